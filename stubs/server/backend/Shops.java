// A stand-in of the app's back end, written for the tests and the start:
// shops (/shop/...), their likes, settings awaiting review, uploaded pictures (/updateShopPhotoPic) and the reviews page.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static backend.Store.*;

class Shops {
    static final String UNDER_REVIEW = "当前门店正在审核中、不能重复操作、请耐心等待结果。";
    /** The shop's settings that /shop/addShopInfo sends. */
    static final String[] FIELDS = {"shopName", "instAddress", "other", "serverCode", "shopDesc", "businessTime", "hotLine"};
    /** The pictures of a shop, by the number (picNum) /updateShopPhotoPic names them with: 0 its front, 1 to 3 its service pictures. */
    static final String[] PICS = {"homePic", "firstPic", "secondPic", "thirdPic"};

    static void routes(Map<String, BackEnd.Route> r) {
        r.put("/shop/ShowAllShopInfo", (s, in) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject shop : s.rows("shops", x -> x.get("approved").getAsBoolean())) {
                JsonObject owner = s.user(s(shop, "subId"));
                l.add(o("shopInfoId", s(shop, "shopInfoId"), "shopId", s(shop, "shopInfoId"), "subId", s(shop, "subId"),
                        "shopName", s(shop, "shopName"), "shopDesc", s(shop, "shopDesc"), "subName", s(owner, "subName"),
                        "businessTime", s(shop, "businessTime"), "instAddress", s(shop, "instAddress"),
                        "counts", String.valueOf(shop.getAsJsonArray("likes").size()), "sum", s(shop, "sum"),
                        "hotLine", s(shop, "hotLine"), "other", s(shop, "other"), "serverCode", s(shop, "serverCode"),
                        "status", "1", "createDate", s(shop, "createDate"), "picId", s.img(s(shop, "pic")),
                        "homePicPath", s.img(s(shop, "homePic")), "firstServerPicPath", s.img(s(shop, "firstPic")),
                        "secondServerPicPath", s.img(s(shop, "secondPic")), "thirdServerPicPath", s.img(s(shop, "thirdPic"))));
            }
            return o("code", "000000", "msg", "成功", "data", arr(l));
        });
        r.put("/shop/collectShopBySubId", (s, in) -> {
            JsonObject shop = s.shop(s(in, "shopInfoId"));
            JsonObject u = s.user(s(in, "subId"));
            if (shop == null || u == null) return o("code", "999999", "msg", "点赞失败");
            JsonArray likes = shop.getAsJsonArray("likes");
            if (!likes.contains(u.get("subId"))) likes.add(s(u, "subId"));
            return o("code", "000000", "msg", "点赞成功", "data", pictures(s, List.of(shop)));
        });
        r.put("/shop/getServerTypeList", (s, in) -> o("code", "000000", "msg", "成功", "data", arr(s.rows("serverTypes"))));
        r.put("/shop/getShopInfoBySubId", (s, in) -> {
            JsonObject shop = s.shopOf(s(in, "subId"));
            if (shop == null) return o("code", "999999", "msg", "暂无门店", "data", new JsonObject());
            JsonObject d = o("shopInfoId", s(shop, "shopInfoId"), "status", shop.has("pending") ? "0" : "1");
            for (String f : FIELDS) d.addProperty(f, s(shop.has("pending") && shop.getAsJsonObject("pending").has(f)
                    ? shop.getAsJsonObject("pending") : shop, f));
            return o("code", "000000", "msg", "成功", "data", d);
        });
        r.put("/shop/addShopInfo", (s, in) -> {
            JsonObject u = s.userByToken(s(in, "token"));
            if (u == null) return o("code", "999999", "data", "请重新登录");
            JsonObject shop = s.shop(s(in, "shopInfoId"));
            if (shop == null || !s(shop, "subId").equals(s(u, "subId"))) shop = s.shopOf(s(u, "subId"));
            if (shop == null) {
                shop = o("shopInfoId", s.newId(""), "subId", s(u, "subId"), "approved", false, "sum", "0", "createDate", now(),
                        "pic", s(u, "avatar"), "homePic", "shop_blank", "firstPic", "shop_blank", "secondPic", "shop_blank",
                        "thirdPic", "shop_blank", "likes", new JsonArray());
                s.add("shops", shop);
            }
            if (shop.has("pending")) return o("code", "999999", "data", UNDER_REVIEW);
            JsonObject pending = new JsonObject();
            for (String f : FIELDS) if (in.has(f)) pending.addProperty(f, s(in, f));
            shop.add("pending", pending);
            return o("code", "000000", "data", "提交成功,请等待平台审核");
        });
        r.put("/updateShopPhotoPic", (s, in) -> {
            JsonObject u = s.user(s(in, "subId"));
            if (u == null || !s(u, "token").equals(s(in, "token"))) u = s.userByToken(s(in, "token"));
            JsonObject shop = u == null ? null : s.shopOf(s(u, "subId"));
            int slot = slot(s(in, "picNum"));
            if (shop == null || slot < 0) return o("code", "999999", "msg", "上传失败");
            String data = s(in, "picData").trim();
            String name = "shop_blank";
            if (!data.isEmpty()) {
                name = "shop" + s(shop, "shopInfoId") + "_" + slot + "_" + s.newId("");
                s.images.put(name, Base64.getMimeDecoder().decode(data.replaceFirst("^data:[^,]*,", "")));
            }
            shop.addProperty(PICS[slot], name);
            return o("code", "000000", "msg", data.isEmpty() ? "删除成功" : "上传成功", "data", s.img(name));
        });
        r.put("/shop/toShowAllShopAssessInfo", (s, in) -> {
            JsonObject shop = s.shop(s(in, "shopInfoId"));
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>门店评论</title></head><body>");
            if (shop == null) return h.append("<p>没有该门店</p></body></html>").toString();
            List<JsonObject> reviews = s.rows("shopReviews", v -> s(v, "shopInfoId").equals(s(shop, "shopInfoId")));
            reviews.sort((a, b) -> s(b, "time").compareTo(s(a, "time")));
            h.append("<h2>").append(Goods.esc(s(shop, "shopName"))).append("</h2><p>共").append(reviews.size()).append("条评论</p>");
            if (reviews.isEmpty()) h.append("<p>暂无评论</p>");
            h.append("<ul>");
            for (JsonObject v : reviews) {
                JsonObject who = s.user(s(v, "subId"));
                h.append("<li><img src=\"").append(s.img(s(who, "avatar"))).append("\" width=\"40\" height=\"40\" alt=\"\">")
                        .append("<b>").append(Goods.esc(s(who, "nickName"))).append("</b> ")
                        .append("★".repeat((int) num(s(v, "level")).longValue())).append(" <small>").append(Goods.esc(s(v, "time")))
                        .append("</small><p>").append(Goods.esc(s(v, "text"))).append("</p></li>");
            }
            return h.append("</ul></body></html>").toString();
        });
        // calls of the shop list's unused methods
        r.put("/shop/getShopInfoList", (s, in) -> o("code", "000000", "msg", "成功",
                "data", pictures(s, s.rows("shops", x -> x.get("approved").getAsBoolean()))));
        r.put("/shop/showShopImageLists", (s, in) -> {
            JsonObject shop = s.shop(s(in, "id"));
            return o("code", "000000", "msg", "成功", "data", pictures(s, shop == null ? List.of() : List.of(shop)));
        });
    }

    static JsonArray pictures(Store s, List<JsonObject> shops) {
        JsonArray a = new JsonArray();
        for (JsonObject shop : shops)
            for (String p : PICS) a.add(o("shopInfoId", s(shop, "shopInfoId"), "shopBigPic", s.img(s(shop, p))));
        return a;
    }


    /** A picture's number: 0 to 3, or its name (home, first, second, third). */
    private static int slot(String which) {
        String[] names = {"home", "first", "second", "third"};
        for (int i = 0; i < 4; i++) if (which.trim().equals(String.valueOf(i)) || which.trim().equalsIgnoreCase(names[i])) return i;
        return -1;
    }
}
