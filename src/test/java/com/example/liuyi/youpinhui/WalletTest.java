package com.example.liuyi.youpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import backend.BackEnd;

import org.calridex.com.accountmanager.SetPassword;
import org.calridex.com.consumerecord.BillDetail;
import org.calridex.com.mui.AccountManager;
import org.calridex.com.mui.ErHuiXian;
import org.calridex.com.mui.ErWeiMa;
import org.calridex.com.mui.More;
import org.calridex.com.mui.TiXian;
import org.calridex.com.mui.TiXianRecorde;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Account safety, withdrawal and its records, withdrawal password, codes, scan, bills. */
public class WalletTest extends AppTest {

    /** Logs in, opens More from the home tab, then account safety, and waits for the balance. */
    private static AccountManager wallet(String phone, String balance) {
        MainActivity main = logIn(phone, "123456");
        main.findViewById(R.id.to_more).performClick();
        More more = next(main, More.class);
        more.findViewById(R.id.account_safe).performClick();
        AccountManager account = next(more, AccountManager.class);
        waitText(account.findViewById(R.id.tg), balance);
        return account;
    }

    private static String account(String subId, String key) {
        synchronized (BackEnd.store()) {
            return BackEnd.store().account(subId).get(key).getAsString();
        }
    }

    /** Types the amount, taps 确认 and waits for the server's answer in a dialog. */
    private static AlertDialog quote(TiXian tixian, String amount) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) tixian.findViewById(R.id.tixian_jine)).setText(amount);
        tixian.findViewById(R.id.tixian_queren).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** The texts of the given views inside v, joined by a space. */
    private static String texts(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(s.length() > 0 ? " " : "").append(text(v, id));
        return s.toString();
    }

    /** What a list's row shows. */
    private static String row(ListView list, int position, int... ids) {
        return texts(list.getAdapter().getView(position, null, list), ids);
    }

    private static BillDetail billsWhenLoaded(BillDetail bills, int rows) {
        ListView list = (ListView) bills.findViewById(R.id.bill_lv_lie);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return bills;
    }

    @Test
    public void accountSafetyShowsBalanceAndChange() {
        AccountManager account = wallet("13800000002", "3650.50");
        assertEquals("120.00", text(account.getWindow().getDecorView(), R.id.real_duihuanlinqian));
    }

    @Test
    public void withdrawalLowersBalanceAndIsRecorded() {
        AccountManager account = wallet("13800000001", "520.00");
        account.findViewById(R.id.ibtn_linqian).performClick();
        TiXian tixian = next(account, TiXian.class);
        assertEquals("520.00", text(tixian.getWindow().getDecorView(), R.id.tixian_real_money));
        tixian.findViewById(R.id.tixian_wechat).performClick();
        ((EditText) tixian.findViewById(R.id.tixian_zanghao)).setText("xiaohong_wx");
        AlertDialog dialog = quote(tixian, "100");
        assertTrue(message(dialog), message(dialog).contains("99.00"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> account("SUB0000000001", "amount").equals("420.00"));

        AccountManager again = open(AccountManager.class);
        waitText(again.findViewById(R.id.tg), "420.00");
        again.findViewById(R.id.acc_to_txrecode).performClick();
        TiXianRecorde records = next(again, TiXianRecorde.class);
        ListView list = (ListView) records.findViewById(R.id.txr_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("提现金额：100.00 到账金额：99.00 微信 账号：xiaohong_wx 处理中",
                row(list, 0, R.id.txr_amount, R.id.txr_fact, R.id.txr_type, R.id.txr_account, R.id.txr_status));

        BillDetail bills = billsWhenLoaded(open(BillDetail.class), 5);
        bills.findViewById(R.id.bill_zhichu).performClick();
        ListView billList = (ListView) bills.findViewById(R.id.bill_lv_lie);
        waitUntil(() -> billList.getAdapter().getCount() == 3);
        assertEquals("提现到微信 -100.00", row(billList, 0, R.id.bd_type, R.id.bd_money));
    }

    @Test
    public void quoteOfTooMuchSaysBalanceTooSmallAndRecordsNothing() {
        MainActivity.userNum = "0001";
        RegisterActivity.idToken = "SUB0000000001";
        TiXian tixian = open(TiXian.class, new Intent().putExtra("qian", "520.00"));
        tixian.findViewById(R.id.tixian_all).performClick();
        assertEquals("520.00", text(tixian.getWindow().getDecorView(), R.id.tixian_jine));
        AlertDialog dialog = quote(tixian, "520.01");
        assertEquals("余额不足，请重试", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("520.00", account("SUB0000000001", "amount"));
        synchronized (BackEnd.store()) {
            assertTrue(BackEnd.store().rows("withdrawals", w -> w.get("subId").getAsString().equals("SUB0000000001")).isEmpty());
        }
    }

    @Test
    public void accountSafetyRowsFollowTheRole() {
        RegisterActivity.idToken = "SUB0000000006";
        String[][] roles = {
                // role, then shown (1) or hidden (0): acc_mydaili, acc_tixiannew, acc_gao, ibtn_shoufukuan, acc_myxuangou
                {"0005", "00001"}, {"0001", "11000"}, {"0003", "11000"}, {"0004", "11110"}};
        int[] ids = {R.id.acc_mydaili, R.id.acc_tixiannew, R.id.acc_gao, R.id.ibtn_shoufukuan, R.id.acc_myxuangou};
        for (String[] role : roles) {
            MainActivity.userNum = role[0];
            AccountManager account = open(AccountManager.class);
            StringBuilder shown = new StringBuilder();
            for (int id : ids) shown.append(account.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
            assertEquals(role[0], role[1], shown.toString());
            account.findViewById(R.id.ibtn_linqian).performClick();
            assertEquals(role[0], !role[0].equals("0005"),
                    shadowOf(account).getNextStartedActivity() != null);
        }
    }

    @Test
    public void withdrawalPasswordChanges() {
        AccountManager account = wallet("13800000001", "520.00");
        account.findViewById(R.id.acc_to_updatepwd).performClick();
        SetPassword set = next(account, SetPassword.class);
        ((EditText) set.findViewById(R.id.shuru_mima)).setText("135790");
        ((EditText) set.findViewById(R.id.shuruagain_mima)).setText("135791");
        set.findViewById(R.id.are_you_sure).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("888888", account("SUB0000000001", "password"));
        ((EditText) set.findViewById(R.id.shuruagain_mima)).setText("135790");
        set.findViewById(R.id.are_you_sure).performClick();
        waitUntil(set::isFinishing);
        assertEquals("恭喜你，修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("135790", account("SUB0000000001", "password"));
    }

    @Test
    public void receivePaymentCodeHoldsTheUser() throws Exception {
        AccountManager account = wallet("13800000004", "1860.00");
        account.findViewById(R.id.ibtn_shoufukuan).performClick();
        ErWeiMa code = next(account, ErWeiMa.class);
        Bitmap b = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.erweima_image)).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)));
        assertEquals("SUB0000000004", new QRCodeReader().decode(read).getText());
    }

    @Test
    public void scannedTextShows() {
        AccountManager account = wallet("13800000002", "3650.50");
        account.findViewById(R.id.acc_shaomiao).performClick();
        forResult(account, CaptureActivity.class, scan -> {
            ((EditText) scan.findViewById(R.id.capture_text)).setText("http://pay.example/p?id=88");
            scan.findViewById(R.id.capture_ok).performClick();
        });
        ErHuiXian shown = next(account, ErHuiXian.class);
        assertEquals("http://pay.example/p?id=88", text(shown.getWindow().getDecorView(), R.id.erhuixian_text));
    }

    @Test
    public void billsFromTheMemberPageWithARowsDetail() {
        MainActivity main = logIn("13800000001", "123456");
        main.findViewById(R.id.rtn_myself).performClick();
        main.findViewById(R.id.myself_recorde).performClick();
        BillDetail bills = billsWhenLoaded(next(main, BillDetail.class), 4);
        ListView list = (ListView) bills.findViewById(R.id.bill_lv_lie);
        assertEquals("购买 山茶油 2L -168.00 2017-03-01 10:00:00", row(list, 0, R.id.bd_type, R.id.bd_money, R.id.bd_time));
        list.performItemClick(null, 0, 0);
        assertEquals("-168.00 购买 山茶油 2L 2017-03-01 10:00:00 B0000007",
                texts(bills.getWindow().getDecorView(), R.id.brd_money, R.id.brd_jiaotype, R.id.brd_jiaotime, R.id.brd_liuishui));
    }

    @Test
    public void billTypesAllIncomeExpense() {
        RegisterActivity.idToken = "SUB0000000002";
        BillDetail bills = billsWhenLoaded(open(BillDetail.class), 5);
        ListView list = (ListView) bills.findViewById(R.id.bill_lv_lie);
        bills.findViewById(R.id.bill_shouru).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("团队收益 +30.00", row(list, 0, R.id.bd_type, R.id.bd_money));
        bills.findViewById(R.id.bill_zhichu).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("提现到支付宝 -500.00", row(list, 0, R.id.bd_type, R.id.bd_money));
        assertEquals("购买 手工挂面 2kg -96.00", row(list, 1, R.id.bd_type, R.id.bd_money));
        bills.findViewById(R.id.bill_all).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 5);
    }
}
