// A stand-in of the app's back end, written for the tests and the start:
// the agency calls (orders of the products a user sells, their shipping, commission) and the team calls (/consume/...).
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static backend.Store.*;

class Agency {
    static void routes(Map<String, BackEnd.Route> r) {
        r.put("/consume/getAllProxyLogsBySubId", (s, in) -> {
            JsonObject u = s.user(s(in, "subId"));
            if (u == null) return o("code", "999999", "msg", "用户不存在");
            List<JsonObject> pros = new ArrayList<>();
            for (JsonObject p : s.rows("products", p -> s(p, "agent").equals(s(u, "subId")))) pros.add(pro(s, p));
            List<JsonObject> sold = sold(s, in, c -> !s(c, "isReturn").equals("2"));
            return o("code", "000000", "msg", "成功", "roleCode", s(u, "roleCode"), "roleName", s(u, "roleName"),
                    "subName", s(u, "subName"), "subPicId", s.img(s(u, "avatar")), "bilv", bilv(u),
                    "sumAmount", money(commission(u, sold)), "totalCounts", String.valueOf(units(sold)),
                    "fatherSubId", s(u, "parent"), "proLists", arr(pros));
        });
        r.put("/consume/showProxyLogs", (s, in) -> {
            JsonObject u = s.user(s(in, "subId"));
            JsonObject p = s.product(s(in, "proId"));
            if (u == null || p == null) return o("code", "999999", "msg", "没有该商品");
            List<JsonObject> sold = sold(s, in, c -> !s(c, "isReturn").equals("2"));
            return o("code", "000000", "msg", "成功", "proLists", arr(List.of(pro(s, p))), "subPicId", s.img(s(u, "avatar")),
                    "bilv", bilv(u), "totalCounts", String.valueOf(units(sold)), "sumAmount", money(commission(u, sold)));
        });
        r.put("/consume/gsNonSendProductInfo", (s, in) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : sold(s, in, c -> s(c, "isSend").equals("1") && s(c, "isReturn").equals("0")
                    && (s(in, "cusSubId").isEmpty() || s(c, "subId").equals(s(in, "cusSubId")))
                    && (s(in, "chargeId").isEmpty() || s(c, "chargeId").equals(s(in, "chargeId")))
                    && within(s(c, "createTime"), s(in, "startDate"), s(in, "endDate"))))
                l.add(buyer(s, c, "isSend", s(c, "isSend"), "totalCounts", s(c, "count")));
            return o("code", "000000", "msg", "成功", "data", arr(l));
        });
        r.put("/consume/showLogisticsInfo", (s, in) -> o("code", "000000", "msg", "成功", "data", arr(s.rows("logistics"))));
        r.put("/consume/addLogisticsToNonSend", (s, in) -> {
            JsonObject c = s.order(s(in, "chargeId"));
            if (c == null || !Goods.isGoods(c) || !s(s.product(s(c, "proId")), "agent").equals(s(in, "subId"))
                    || !s(c, "isSend").equals("1") || !s(in, "cusSubId").isEmpty() && !s(c, "subId").equals(s(in, "cusSubId"))
                    || s(in, "logisticsNum").trim().isEmpty())
                return o("code", "999999", "msg", "发货失败");
            c.addProperty("isSend", "0");
            c.addProperty("sendTime", now());
            c.addProperty("logisticsNumber", s(in, "logisticsNum").trim());
            c.addProperty("logisticsType", s(in, "logisticsType"));
            return o("code", "000000", "msg", "发货成功");
        });
        r.put("/consume/gsNonTakeOverDeatails", (s, in) -> rows(s, in,
                c -> s(c, "isSend").equals("0") && s(c, "isTake").equals("1") && s(c, "isReturn").equals("0"),
                "sendTime", "logisticsNumber"));
        r.put("/consume/gsTakedOverDeatails", (s, in) -> rows(s, in,
                c -> s(c, "isTake").equals("0") && s(c, "isReturn").equals("0"), "takeTime"));
        r.put("/consume/gsApplyReturnDetails", (s, in) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : sold(s, in, c -> !s(c, "isReturn").equals("0")))
                l.add(buyer(s, c, "return_type", s(c, "returnType"), "ask_for_return_amount", s(c, "returnAmount"),
                        "ask_for_return_time", s(c, "returnTime"), "is_agree_return", s(c, "agreeReturn"),
                        "response_return_time", s(c, "responseTime")));
            return o("code", "000000", "msg", "成功", "data", arr(l));
        });
        r.put("/consume/gsMyCommissionDetails", (s, in) -> {
            JsonObject u = s.user(s(in, "subId"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : sold(s, in, c -> !s(c, "isReturn").equals("2")))
                l.add(buyer(s, c, "totalCounts", s(c, "count"), "amount", money(num(s(c, "amount"))),
                        "sumAmount", money(commission(u, List.of(c)))));
            return o("code", "000000", "msg", "成功", "data", arr(l));
        });
        r.put("/consume/gsFreezeAmountDetails", (s, in) -> {
            // commission stays frozen until seven days after the buyer has received the goods
            JsonObject u = s.user(s(in, "subId"));
            List<JsonObject> data = new ArrayList<>(), pros = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject c : sold(s, in, c -> s(c, "isReturn").equals("0") && (s(c, "isTake").equals("1")
                    || date(s(c, "takeTime")) == null || date(s(c, "takeTime")).plusDays(7).isAfter(LocalDate.now())))) {
                BigDecimal m = commission(u, List.of(c));
                total = total.add(m);
                LocalDate taken = date(s(c, "takeTime"));
                data.add(o("chargeId", s(c, "chargeId"), "sumAmount", money(m),
                        "unFreezeTime", s(c, "isTake").equals("0") && taken != null ? taken.plusDays(7).toString() : "收货后7天"));
                pros.add(pro(s, s.product(s(c, "proId"))));
            }
            return o("code", "000000", "msg", "成功", "totalFreezeAmount", money(total), "data", arr(data), "proLists", arr(pros));
        });

        r.put("/consume/gsMemberTotalIncome", (s, in) -> {
            boolean filtered = in.has("proId") || in.has("startDate") || in.has("endDate");
            BigDecimal sum = BigDecimal.ZERO;
            List<JsonObject> recs = income(s, in);
            for (JsonObject t : recs) sum = sum.add(num(s(t, "amount")));
            List<JsonObject> pros = new ArrayList<>();
            for (JsonObject p : s.rows("products")) pros.add(o("proId", s(p, "id"), "productName", s(p, "proName")));
            JsonObject out = o("code", "000000", "msg", "成功", "proList", arr(pros));
            if (!filtered || !recs.isEmpty()) out.add("data", arr(List.of(o("subId", s(in, "subId"), "sumAmount", money(sum)))));
            return out;
        });
        r.put("/consume/gsMemberIncomeDetails", (s, in) -> {
            List<JsonObject> recs = income(s, in);
            recs.sort(Comparator.comparing((JsonObject t) -> date(s(t, "date"))).thenComparing(t -> s(t, "id")).reversed());
            int page = Math.max(1, (int) num(s(in, "pageNumber")).longValue());
            int pages = Math.max(1, (recs.size() + 4) / 5);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : recs.subList(Math.min(recs.size(), (page - 1) * 5), Math.min(recs.size(), page * 5)))
                l.add(o("proName", s(t, "id") + "-" + s(s.product(s(t, "proId")), "proName"), "subId", s(t, "memberSubId"),
                        "sumAmount", money(num(s(t, "amount"))), "createDate", s(t, "date")));
            JsonObject out = o("code", "000000", "msg", "成功", "totalPages", pages, "totalCounts", recs.size(), "nowSubId", s(in, "subId"));
            if (!l.isEmpty()) out.add("data", arr(l));
            return out;
        });
        r.put("/consume/gsMemberInfoDetails", (s, in) -> {
            JsonObject t = s.rows("teamIncome", x -> s(x, "owner").equals(s(in, "subId")) && s(x, "id").equals(s(in, "proId")))
                    .stream().findFirst().orElse(null);
            if (t == null) return o("code", "999999", "msg", "没有该记录");
            JsonObject m = s.user(s(t, "memberSubId")), p = s.product(s(t, "proId"));
            return o("code", "000000", "msg", "成功",
                    "data", o("memberSubId", s(m, "subId"), "memberSubName", s(m, "subName"), "memberGender", s(m, "gender"),
                            "memberPhone", s(m, "phone"), "memberPicId", s.img(s(m, "avatar")), "joinTime", s(m, "joinTime")),
                    "proLists", o("proId", s(p, "id"), "proName", s(p, "proName"), "price", money(num(s(p, "price"))),
                            "proPicId", s.img(s(p, "bigPic"))));
        });
        r.put("/consume/gsMemberList", (s, in) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : s.rows("users", m -> s(m, "parent").equals(s(in, "subId"))))
                l.add(o("memberSubId", s(m, "subId"), "memberSubName", s(m, "subName"), "memberPicId", s.img(s(m, "avatar")),
                        "memberPhone", s(m, "phone"), "memberGender", s(m, "gender"), "joinTime", s(m, "joinTime")));
            return o("code", "000000", "msg", "成功", "totalPages", "1", "totalCounts", String.valueOf(l.size()),
                    "subId", s(in, "subId"), "data", arr(l));
        });
    }

    /** The paid orders of the products the user sells (of the request's proId when it names one), that pass a test. */
    static List<JsonObject> sold(Store s, JsonObject in, Predicate<JsonObject> test) {
        String sub = s(in, "subId"), pro = s(in, "proId");
        List<JsonObject> l = s.rows("orders", c -> Goods.isGoods(c) && s(s.product(s(c, "proId")), "agent").equals(sub)
                && (pro.isEmpty() || s(c, "proId").equals(pro)) && test.test(c));
        l.sort(Comparator.comparing((JsonObject c) -> s(c, "createTime")).reversed());
        return l;
    }

    /** The team income records of the user, by the request's product and dates. */
    static List<JsonObject> income(Store s, JsonObject in) {
        return s.rows("teamIncome", t -> s(t, "owner").equals(s(in, "subId"))
                && (s(in, "proId").isEmpty() || s(t, "proId").equals(s(in, "proId")))
                && within(s(t, "date"), s(in, "startDate"), s(in, "endDate")));
    }

    /** Rows of the sold orders that pass a test: the buyer and the order's named fields. */
    static JsonObject rows(Store s, JsonObject in, Predicate<JsonObject> test, String... fields) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : sold(s, in, test)) {
            JsonObject row = buyer(s, c);
            for (String f : fields) row.addProperty(f, s(c, f));
            l.add(row);
        }
        return o("code", "000000", "msg", "成功", "data", arr(l));
    }

    /** An order's row: its chargeId and buyer, plus the given pairs. */
    static JsonObject buyer(Store s, JsonObject c, Object... more) {
        JsonObject b = s.user(s(c, "subId"));
        JsonObject row = o("chargeId", s(c, "chargeId"), "subId", s(c, "subId"), "subName", s(b, "subName"),
                "subPicId", s.img(s(b, "avatar")));
        o(more).entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
        return row;
    }

    static JsonObject pro(Store s, JsonObject p) {
        return o("id", s(p, "id"), "productName", s(p, "proName"), "price", money(num(s(p, "price"))), "picId", s.img(s(p, "bigPic")));
    }

    /** The commission rate as a JSON decimal (0.25). */
    static JsonPrimitive bilv(JsonObject u) { return new JsonPrimitive(num(s(u, "bilv")).doubleValue()); }

    static BigDecimal commission(JsonObject u, List<JsonObject> orders) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject c : orders) sum = sum.add(num(s(c, "amount")).multiply(num(s(u, "bilv"))));
        return sum;
    }

    static long units(List<JsonObject> orders) {
        long n = 0;
        for (JsonObject c : orders) n += num(s(c, "count")).longValue();
        return n;
    }
}
