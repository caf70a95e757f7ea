// A stand-in of the app's back end, written for the tests and the start:
// goods, comments and likes, orders and their payment (never paid here), and the recharge mall page (/consume/...).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.Store.*;

class Goods {
    static void routes(Map<String, BackEnd.Route> r) {
        r.put("/consume/getRechargeMallTopInfo", (s, in) ->
                o("code", "000000", "msg", "成功", "data", list(s, s.rows("products", p -> p.get("mall").getAsBoolean()))));
        r.put("/consume/showGoodsListByStore", (s, in) -> goods(s, s.rows("products")));
        r.put("/consume/showGoodsListByShopHot", (s, in) -> {
            List<JsonObject> l = s.rows("products");
            l.sort(Comparator.comparing((JsonObject p) -> num(s(p, "sold"))).reversed());
            return goods(s, l);
        });
        r.put("/consume/showGoodsListByAssessHot", (s, in) -> {
            List<JsonObject> l = s.rows("products");
            l.sort(Comparator.comparing((JsonObject p) -> s.rows("comments", c -> s(c, "proId").equals(s(p, "id"))).size()).reversed());
            return goods(s, l);
        });
        r.put("/consume/showGoodsListByHotWord", (s, in) -> {
            String word = s(in, "keyWord").trim();
            return o("code", "000000", "msg", "成功", "data", list(s, s.rows("products", p -> s(p, "proName").contains(word))));
        });

        r.put("/consume/getGoodMallAssessList", (s, in) -> {
            JsonObject p = s.product(s(in, "proId"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : s.rows("comments", c -> s(c, "proId").equals(s(in, "proId")))) {
                JsonObject u = s.user(s(c, "subId"));
                l.add(o("subId", s(c, "subId"), "subName", s(u, "nickName"), "assessRemark", s(c, "text"),
                        "createLevel", s(c, "level"), "picId", s.img(s(u, "avatar")), "createTime", s(c, "time"),
                        "proName", s(p, "proName"), "proId", s(c, "proId")));
            }
            l.sort(Comparator.comparing((JsonObject c) -> s(c, "createTime")).reversed());
            return o("code", "000000", "msg", "成功", "data", arr(l));
        });
        r.put("/consume/saveGoodMallAssessInfo", (s, in) -> {
            if (s.user(s(in, "subId")) == null || s.product(s(in, "proId")) == null || s(in, "assessRemark").trim().isEmpty())
                return o("code", "999999", "msg", "评论失败");
            s.add("comments", o("proId", s(in, "proId"), "subId", s(in, "subId"), "text", s(in, "assessRemark"),
                    "level", "5", "time", now()));
            return o("code", "000000", "msg", "评论成功");
        });
        r.put("/consume/gsGoodsCollectListBySubId", (s, in) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject k : s.rows("likes", k -> s(k, "proId").equals(s(in, "proId"))))
                l.add(o("id", s(k, "id"), "subId", s(k, "subId"), "proId", s(k, "proId"),
                        "picId", s.img(s(s.user(s(k, "subId")), "avatar")), "collectTime", s(k, "time"), "collectStatus", "1"));
            return o("code", "000000", "msg", "成功", "size", String.valueOf(l.size()), "data", arr(l));
        });
        r.put("/consume/saveGoodsCollectInfoBySub", (s, in) -> {
            String sub = s(in, "subId"), pro = s(in, "proId");
            if (s.user(sub) == null || s.product(pro) == null) return o("code", "999999", "msg", "点赞失败");
            if (s.rows("likes", k -> s(k, "subId").equals(sub) && s(k, "proId").equals(pro)).isEmpty())
                s.add("likes", o("id", s.newId("L"), "proId", pro, "subId", sub, "time", now()));
            return o("code", "000000", "msg", "点赞成功");
        });

        r.put("/consume/getBeChoosedProductInfo", (s, in) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : s.rows("products"))
                l.add(o("proId", s(p, "id"), "productName", s(p, "proName"), "price", moneyNum(num(s(p, "price")))));
            return o("code", "000000", "msg", "成功", "father_subId", s(s.user(s(in, "subId")), "parent"), "data", arr(l));
        });
        r.put("/consume/getSendProInfo", (s, in) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : s.rows("products")) l.add(o("proId", s(p, "id"), "proName", s(p, "proName"), "proPicId", s.img(s(p, "pic"))));
            return o("code", "000000", "msg", "成功", "subPicId", s.img(s(s.user(s(in, "subId")), "avatar")), "data", arr(l));
        });

        r.put("/consume/doQuickRecharge", (s, in) -> {
            if (s.user(s(in, "subId")) == null || num(s(in, "amount")).signum() <= 0) return o("code", "999999", "msg", "充值金额不正确");
            boolean alipay = s(in, "applyType").equals("1");
            JsonObject order = o("chargeId", s.newId("R"), "kind", "recharge", "subId", s(in, "subId"),
                    "amount", money(num(s(in, "amount"))), "createTime", now(), "payType", alipay ? "alipay" : "wechat", "paid", false);
            s.add("orders", order);
            return pay(order, alipay, "余额充值");
        });
        r.put("/consume/getAliPayOrderStr", (s, in) -> buy(s, in, true));
        r.put("/consume/wxpay", (s, in) -> buy(s, in, false));

        r.put("/consume/showRechargeLogs", (s, in) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : s.rows("orders", c -> isGoods(c) && s(c, "subId").equals(s(in, "subId")))) {
                JsonObject p = s.product(s(c, "proId"));
                l.add(o("chargeId", s(c, "chargeId"), "proId", s(c, "proId"), "proPicId", s.img(s(p, "pic")),
                        "proName", s(p, "proName"), "amount", moneyNum(num(s(c, "amount"))), "totalCounts", s(c, "count"),
                        "isSend", s(c, "isSend"), "isTake", s(c, "isTake"), "isReturn", s(c, "isReturn"),
                        "logisticsNumber", s(c, "logisticsNumber"), "logisticsType", s(c, "logisticsType"),
                        "subId", s(c, "subId"), "createTime", s(c, "createTime")));
            }
            l.sort(Comparator.comparing((JsonObject c) -> s(c, "createTime")).reversed());
            return o("code", "000000", "msg", "成功", "data", arr(l));
        });
        r.put("/consume/confirmGetGoods", (s, in) -> {
            JsonObject c = mine(s, in);
            if (c == null || !s(c, "isSend").equals("0") || !s(c, "isTake").equals("1")) return o("code", "999999", "msg", "失败");
            c.addProperty("isTake", "0");
            c.addProperty("takeTime", now());
            return o("code", "000000", "msg", "成功");
        });
        r.put("/consume/confirmReturnGoods", (s, in) -> {
            JsonObject c = mine(s, in);
            if (c == null || !s(c, "isReturn").equals("0")) return o("code", "999999", "msg", "失败");
            c.addProperty("isReturn", "1");
            c.addProperty("returnType", s(c, "isSend").equals("0") ? "退货" : "退款");
            c.addProperty("returnAmount", money(in.has("returnSumAmount") ? num(s(in, "returnSumAmount")) : num(s(c, "amount"))));
            c.addProperty("returnTime", now());
            c.addProperty("agreeReturn", "0");
            c.addProperty("responseTime", "");
            return o("code", "000000", "msg", "成功");
        });

        r.put("/consume/getMyProxyInfo", (s, in) -> {
            JsonObject u = s.user(s(in, "subId"));
            if (u == null) return o("code", "999999", "msg", "用户不存在");
            JsonObject f = s.user(s(u, "parent"));
            return o("code", "000000", "msg", "成功", "data", o("subPicId", s.img(s(u, "avatar")), "subName", s(u, "subName"),
                    "roleName", s(u, "roleName"), "fatherSubName", f == null ? "无" : s(f, "subName"),
                    "fatherRoleName", f == null ? "无" : s(f, "roleName"), "proxyRegion", s(u, "proxyRegion"),
                    "proxyStock", s(u, "proxyStock"), "deadLine", s(u, "deadLine")));
        });

        r.put("/consume/rechargeShopindex", (s, in) -> {
            JsonObject u = s.user(s(in, "subId"));
            JsonObject a = s.account(s(in, "subId"));
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>兑换商城</title></head><body><h2>兑换商城</h2>");
            if (u != null)
                h.append("<p>").append(esc(s(u, "nickName"))).append(" 可兑换零钱：").append(esc(money(num(s(a, "chargeAmount"))))).append("</p>");
            h.append("<ul>");
            for (JsonObject p : s.rows("products", p -> p.get("mall").getAsBoolean()))
                h.append("<li><img src=\"").append(s.img(s(p, "pic"))).append("\" width=\"80\" height=\"80\" alt=\"\">")
                        .append("<b>").append(esc(s(p, "proName"))).append("</b> ￥").append(money(num(s(p, "price"))))
                        .append("<p>").append(esc(s(p, "proDesc"))).append("</p></li>");
            return h.append("</ul></body></html>").toString();
        });
    }

    static boolean isGoods(JsonObject c) { return !s(c, "kind").equals("recharge") && c.get("paid").getAsBoolean(); }

    /** One product as the lists read it (InfoXuanHome.ZiInfo). */
    static JsonObject product(Store s, JsonObject p) {
        JsonArray details = new JsonArray();
        int rank = 0;
        for (JsonElement d : p.getAsJsonArray("details"))
            details.add(o("id", s(p, "id") + "-" + (++rank), "proId", s(p, "id"), "path", s.img(d.getAsString()),
                    "rank", String.valueOf(rank), "status", "1", "createTime", s(p, "createTime")));
        return o("id", s(p, "id"), "proName", s(p, "proName"), "proDesc", s(p, "proDesc"), "price", moneyNum(num(s(p, "price"))),
                "picId", s.img(s(p, "bigPic")), "picPath", s.img(s(p, "pic")), "tatalCounts", s(p, "sold"),
                "goodstock", s(p, "stock"), "proStatus", "1", "goodsType", p.get("mall").getAsBoolean() ? "1" : "0",
                "detailPath", details.isEmpty() ? "" : s(details.get(0).getAsJsonObject(), "path"), "detailLists", details);
    }

    static JsonArray list(Store s, List<JsonObject> products) {
        JsonArray a = new JsonArray();
        for (JsonObject p : products) a.add(product(s, p));
        return a;
    }

    /** A product list that answers data "" when there is none. */
    static JsonObject goods(Store s, List<JsonObject> products) {
        return products.isEmpty() ? o("code", "000000", "msg", "暂无商品", "data", "")
                : o("code", "000000", "msg", "成功", "data", list(s, products));
    }

    /** An unpaid order of a product (getAliPayOrderStr, wxpay), answered with what the payment needs. */
    static JsonObject buy(Store s, JsonObject in, boolean alipay) {
        List<JsonObject> all = s.rows("products");
        JsonObject p = s.product(s(in, "proId"));
        if (p == null) p = s.find("products", "proName", s(in, "proName"));
        int gift = in.has("sendProId") ? (int) num(s(in, "sendProId")).longValue() : -1;
        if (p == null && gift >= 0 && gift < all.size()) p = all.get(gift);
        BigDecimal amount = num(s(in, "amount"));
        if (s.user(s(in, "subId")) == null || p == null || amount.signum() <= 0) return o("code", "999999", "msg", "下单失败");
        long count = Math.max(1, num(s(in, "totalCounts")).longValue());
        JsonObject order = o("chargeId", s.newId("C"), "kind", "goods", "subId", s(in, "subId"), "proId", s(p, "id"),
                "count", String.valueOf(count), "amount", money(amount), "createTime", now(), "paid", false,
                "payType", alipay ? "alipay" : "wechat", "phone", s(in, "boundPhone"), "fatherSubId", s(in, "fatherSubId"),
                "takeBySelf", s(in, "istakebyself"), "address", s(in, "takeAddress"),
                "giftProId", gift >= 0 && gift < all.size() ? s(all.get(gift), "id") : "",
                "isSend", "1", "isTake", "1", "isReturn", "0", "sendTime", "", "takeTime", "",
                "logisticsNumber", "", "logisticsType", "");
        s.add("orders", order);
        return pay(order, alipay, s(p, "proName"));
    }

    /** The Alipay order string, or the WeChat payment fields, of an order. */
    static JsonObject pay(JsonObject order, boolean alipay, String subject) {
        String id = s(order, "chargeId"), amount = s(order, "amount");
        long time = System.currentTimeMillis() / 1000;
        if (alipay) {
            String str = "app_id=YOUR_ALIPAY_APP_ID&biz_content={\"out_trade_no\":\"" + id + "\",\"total_amount\":\"" + amount
                    + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}&charset=utf-8"
                    + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + time + "&version=1.0";
            // The sign here is the hex SHA-256 digest of the string above, made with no key.
            // Alipay's RSA2 sign is different: it is a Base64 RSA signature over SHA-256, made
            // with the merchant's private key, and Alipay verifies it. This value only fills the
            // place of that sign.
            return o("code", "000000", "msg", "成功", "data", str + "&sign=" + digest(str));
        }
        JsonObject w = o("appId", "YOUR_WECHAT_APP_ID", "partnerId", "YOUR_PARTNER_ID", "prepayId", "wx" + id + time,
                "packageValue", "Sign=WXPay", "nonceStr", UUID.randomUUID().toString().replace("-", ""),
                "timeStamp", String.valueOf(time));
        // The sign here is the first 32 hex digits of a SHA-256 digest of this object's JSON text,
        // uppercased, and no merchant key goes into it. WeChat Pay instead signs the sorted
        // key=value fields together with the merchant's API key. This value matches such a sign
        // only in length and case.
        w.addProperty("sign", digest(w.toString()).substring(0, 32).toUpperCase());
        return o("code", "000000", "msg", "成功", "data", w);
    }

    private static String digest(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The paid order the request names, when the user bought it. */
    private static JsonObject mine(Store s, JsonObject in) {
        JsonObject c = s.order(s(in, "chargeId"));
        return c != null && isGoods(c) && s(c, "subId").equals(s(in, "subId")) ? c : null;
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
