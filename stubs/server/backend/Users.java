// A stand-in of the app's back end, written for the tests and the start:
// sign-in and password reset, the profile (/auth/...) and the wallet (/account/...).
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static backend.Store.*;

class Users {
    private static final Random RANDOM = new Random();

    static void routes(Map<String, BackEnd.Route> r) {
        r.put("/login", (s, in) -> {
            JsonObject u = s.userByPhone(s(in, "contactNumber"));
            if (u == null || !s(u, "password").equals(s(in, "password")))
                return o("success", "999999", "msg", "手机号或密码错误");
            return o("success", "000000", "msg", "登录成功",
                    "data", o("subId", s(u, "subId"), "token", s(u, "token"), "roleCode", s(u, "roleCode")));
        });
        r.put("/selectSubByPhone", (s, in) -> s.userByPhone(s(in, "contactNumber")) != null
                ? o("success", "000000", "msg", "用户存在") : o("success", "999999", "msg", "该用户不存在"));
        r.put("/send", (s, in) -> {
            String phone = s(in, "contactNumber");
            if (!phone.matches("1[0-9]{10}")) return o("success", "999999", "msg", "手机号不正确");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.codes.put(phone, code);
            System.out.println("text message to " + phone + ": code " + code);
            return o("success", "000000", "msg", "发送成功", "data", code);
        });
        r.put("/forgotPassword", (s, in) -> {
            String phone = s(in, "contactNumber");
            JsonObject u = s.userByPhone(phone);
            // the reset follows a code sent to that phone (the app compares the typed code with it)
            if (u == null || s.codes.remove(phone) == null || s(in, "password").isEmpty())
                return o("success", "999999", "msg", "重置密码失败");
            u.addProperty("password", s(in, "password"));
            return o("success", "000000", "msg", "重置密码成功");
        });

        BackEnd.Route profile = (s, in) -> {
            JsonObject u = s.user(s(in, "subId"));
            if (u == null) return o("code", "999999", "msg", "用户不存在");
            return o("code", "000000", "msg", "成功", "data", o("subId", s(u, "subId"), "subName", s(u, "subName"),
                    "nickName", s(u, "nickName"), "gender", s(u, "gender"), "companyName", s(u, "companyName"),
                    "companyAddress", s(u, "companyAddress"), "signature", s(u, "signature"),
                    "picId", s.img(s(u, "avatar")), "roleCode", s(u, "roleCode"), "roleName", s(u, "roleName")));
        };
        r.put("/auth/getSubUserRole", profile);
        r.put("/getSubUserRole", profile);
        for (String field : new String[]{"nickName", "subName", "companyName", "companyAddress", "signature", "gender"}) {
            String path = "/auth/update" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
            r.put(path, (s, in) -> {
                JsonObject u = s.user(s(in, "subId"));
                if (u == null || !s(u, "token").equals(s(in, "token")) || !in.has(field))
                    return o("code", "999999", "msg", "修改失败");
                u.addProperty(field, s(in, field));
                return o("code", "000000", "msg", "修改成功");
            });
        }

        r.put("/account/getAccountList", (s, in) -> {
            JsonObject a = s.account(s(in, "subId"));
            List<JsonObject> l = new ArrayList<>();
            if (a != null) l.add(o("id", s(a, "id"), "subId", s(a, "subId"), "amount", money(num(s(a, "amount"))),
                    "chargeAmount", money(num(s(a, "chargeAmount")))));
            return o("code", "000000", "msg", "成功", "data", arr(l));
        });
        r.put("/account/getAvailableCashAmount", (s, in) -> {
            JsonObject a = cashAccount(s, in);
            if (a == null) return o("success", "999999", "msg", "账户不存在", "data", "0.00");
            BigDecimal balance = num(s(a, "amount")), amount = num(s(in, "amount"));
            if (amount.signum() <= 0 || amount.compareTo(balance) > 0)
                return o("success", "999999", "msg", "余额不足", "data", money(balance));
            BigDecimal fee = amount.multiply(num(s(a, "feeRate")));
            return o("success", "000000", "msg", "成功", "data", money(amount.subtract(fee)));
        });
        r.put("/account/appCashInfo", (s, in) -> {
            JsonObject a = cashAccount(s, in);
            BigDecimal old = num(s(in, "oldAmount"));
            if (a == null || old.signum() <= 0 || old.compareTo(num(s(a, "amount"))) > 0)
                return o("success", "999999", "msg", "余额不足");
            BigDecimal fact = old.subtract(old.multiply(num(s(a, "feeRate"))));
            a.addProperty("amount", money(num(s(a, "amount")).subtract(old)));
            String id = s.newId("W"), now = now();
            s.add("withdrawals", o("id", id, "createDate", now, "handelTime", "", "subId", s(a, "subId"),
                    "accountId", s(a, "id"), "status", "0", "factAmount", money(fact), "amount", money(old),
                    "cashThirdAccount", s(in, "cashThirdAccount"), "cashThirdType", s(in, "cashThirdType")));
            String[] ways = {"支付宝", "微信", "话费"};
            int way = (int) num(s(in, "cashThirdType")).longValue();
            s.add("bills", o("id", s.newId("B"), "subId", s(a, "subId"), "type", "2",
                    "item", "提现到" + ways[way >= 0 && way < 3 ? way : 0], "date", now, "amount", money(old)));
            return o("success", "000000", "msg", "提现申请已提交");
        });
        r.put("/account/getAppCashInfoList", (s, in) -> {
            List<JsonObject> l = s.rows("withdrawals", w -> s(w, "subId").equals(s(in, "subId")));
            l.sort(Comparator.comparing((JsonObject w) -> s(w, "createDate")).reversed());
            return o("success", "000000", "errCode", "", "msg", "成功", "data", o("total", String.valueOf(l.size()),
                    "pageSize", String.valueOf(Math.max(l.size(), 1)), "pageCount", "1", "curPage", "1", "beginPos", "0",
                    "rows", arr(l)));
        });
        r.put("/account/modifyApplyPassword", (s, in) -> {
            JsonObject a = s.find("accounts", "id", s(in, "accountId"));
            if (a == null || s(in, "password").isEmpty()) return o("code", "999999", "msg", "修改失败");
            a.addProperty("password", s(in, "password"));
            return o("code", "000000", "msg", "修改成功");
        });
        r.put("/account/getAllBillDetails", (s, in) -> {
            String type = s(in, "type");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject b : s.rows("bills", b -> s(b, "subId").equals(s(in, "subId"))
                    && (type.isEmpty() || type.equals("0") || s(b, "type").equals(type))))
                l.add(o("operatorId", s(b, "id"), "operatorType", s(b, "type"), "operatorItem", s(b, "item"),
                        "operatorDate", s(b, "date"), "operatorAmount", (s(b, "type").equals("2") ? "-" : "+") + s(b, "amount")));
            l.sort(Comparator.comparing((JsonObject b) -> s(b, "operatorDate")).reversed());
            return o("code", "000000", "msg", "成功", "data", arr(l));
        });
    }

    /** The account a withdrawal names, or else the user's own (the withdrawal screen sends a fixed account id). */
    private static JsonObject cashAccount(Store s, JsonObject in) {
        JsonObject a = s.find("accounts", "id", s(in, "accountId"));
        return a != null && s(a, "subId").equals(s(in, "subId")) ? a : s.account(s(in, "subId"));
    }
}
