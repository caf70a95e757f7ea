/*
 * These are Robolectric tests of the distributor's agency screens, run against the test back end.
 * summary and oil log in as a distributor and walk to the agency summary and one product's detail.
 * list taps a button, starts the screen it opened and waits for a given row count, and order reads
 * a copy of one order from the back-end store. The tests check the summary figures, sending an
 * unsent order with a courier, the sent-orders hub's lists and the unsent-order filter.
 */
package com.example.liuyi.youpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;

import backend.BackEnd;
import com.google.gson.JsonObject;

import org.calridex.com.agency.AgencyDetail;
import org.calridex.com.agency.BeiDongJie;
import org.calridex.com.agency.DaiLiDetailRecord;
import org.calridex.com.agency.DialogToWuLiu;
import org.calridex.com.agency.DialogWei;
import org.calridex.com.agency.HadFaHuo;
import org.calridex.com.agency.HadShouHuo;
import org.calridex.com.agency.MyAgencyRecoed;
import org.calridex.com.agency.TuiHuo;
import org.calridex.com.agency.WeiShouHuo;
import org.calridex.com.agency.weifahuo;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The orders of the products the distributor sells. */
public class AgencyTest extends AppTest {

    /** Logs in as the distributor 0003 and opens the agency summary from the distributor page. */
    private static MyAgencyRecoed summary() {
        // Each click must start the next activity: the distributor page's button records an intent
        // for MyAgencyRecoed, and next() checks that intent and builds the activity from it.
        MainActivity main = logIn("13800000002", "123456");
        main.findViewById(R.id.rtn_myself).performClick();
        main.findViewById(R.id.jinxiao_xin_daili).performClick();
        MyAgencyRecoed agency = next(main, MyAgencyRecoed.class);
        // Waiting for this total means the summary's network load has returned before callers read
        // other fields.
        waitText(agency.findViewById(R.id.nmdl_realzongshouyi), "343.75");
        return agency;
    }

    /** The summary's product row 山茶油 2L (the second), opened. */
    private static AgencyDetail oil() {
        MyAgencyRecoed agency = summary();
        ListView lv = agency.findViewById(R.id.gg);
        // At least two rows must be laid out, because the click targets the second row at index 1.
        waitUntil(() -> lv.getChildCount() > 1);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        return next(agency, AgencyDetail.class);
    }

    /**
     * next() checks that the click started an activity of the given type. The wait makes the
     * returned list loaded with exactly the given number of rows; rows gives -1 while no adapter
     * is set.
     */
    private static <T extends Activity> ListView list(Activity from, int button, Class<T> type, int listId, int rows) {
        from.findViewById(button).performClick();
        T screen = next(from, type);
        ListView lv = screen.findViewById(listId);
        waitUntil(() -> rows(lv) == rows);
        return lv;
    }

    private static JsonObject order(String chargeId) {
        // Reading under the store's lock keeps the back end from changing the order mid-read, and
        // deepCopy keeps the returned value fixed while it is asserted.
        synchronized (BackEnd.store()) {
            return BackEnd.store().order(chargeId).deepCopy();
        }
    }

    @Test
    public void summaryOpensAProduct() {
        MyAgencyRecoed agency = summary();
        assertEquals("11", text(agency.getWindow().getDecorView(), R.id.nmdl_realzongshulianhg));
        assertEquals("25.0%", text(agency.getWindow().getDecorView(), R.id.nmdl_baifenbi));
        AgencyDetail detail = oil();
        waitText(detail.findViewById(R.id.md_proname), "山茶油 2L");
        assertEquals("252.00", text(detail.getWindow().getDecorView(), R.id.md_agencyshouyi));
        assertEquals("6", text(detail.getWindow().getDecorView(), R.id.md_agencyshuliang));
        assertEquals("25.0%", text(detail.getWindow().getDecorView(), R.id.md_baifenbi));
    }

    @Test
    public void logisticsMoveAnUnsentOrderToAwaitingReceipt() {
        AgencyDetail detail = oil();
        ListView unsent = list(detail, R.id.mdl_weifahuo, weifahuo.class, R.id.weifahuo_lv, 2);
        assertEquals("C0002", text(unsent.getChildAt(0), R.id.weifa_real_xuanhao));
        // The list's context is the weifahuo activity, which is where the item click starts the
        // dialog.
        Activity weifa = (Activity) unsent.getContext();
        unsent.performItemClick(unsent.getChildAt(0), 0, 0);
        DialogToWuLiu dialog = next(weifa, DialogToWuLiu.class);
        assertEquals("SUB0000000003", text(dialog.getWindow().getDecorView(), R.id.weiwuliu_usernumber));
        // the company list loads; pick 圆通速递, type the number, submit
        ViewGroup companies = dialog.findViewById(R.id.wuliu_gongshi);
        // The first company name appearing shows that the company list has loaded; before that
        // there would be nothing to pick.
        waitUntil(() -> "顺丰速运".equals(((TextView) companies.getChildAt(0)).getText().toString()));
        // The click opens an AlertDialog list, and position 1 picks the second company.
        companies.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((EditText) dialog.findViewById(R.id.weiwuliu_shunumber)).setText("YT2017000999");
        dialog.findViewById(R.id.weiwuliu_btncomit).performClick();
        // isSend changes from "1" to "0" once the tracking number is saved.
        waitUntil(() -> order("C0002").get("isSend").getAsString().equals("0"));
        assertEquals("yuantong", order("C0002").get("logisticsType").getAsString());

        // awaiting receipt now lists it first, with its tracking number
        ListView waiting = list(hub(detail), R.id.had_weishouhuo, WeiShouHuo.class, R.id.lv_weishou, 2);
        // The same detail screen leads to a fresh hub. The awaiting-receipt list now has two rows,
        // with the newly sent order first.
        assertEquals("C0002", text(waiting.getChildAt(0), R.id.weishou_real_xuanhao));
        assertEquals("YT2017000999", text(waiting.getChildAt(0), R.id.weishou_real_wuliu));
    }

    @Test
    public void logisticsDialogClosesOnlyOnceTheNumberIsSaved() {
        ListView unsent = list(oil(), R.id.mdl_weifahuo, weifahuo.class, R.id.weifahuo_lv, 2);
        unsent.performItemClick(unsent.getChildAt(0), 0, 0);
        DialogToWuLiu dialog;
        // Holding the store's lock stalls the back end, so the dialog's company request goes
        // unanswered. A commit with no company loaded must neither send anything nor close the
        // dialog.
        synchronized (BackEnd.store()) {
            // the back end is busy, so the company list is not in yet: commit sends nothing and the dialog stays
            dialog = next((Activity) unsent.getContext(), DialogToWuLiu.class);
            ((EditText) dialog.findViewById(R.id.weiwuliu_shunumber)).setText("YT2017000999");
            dialog.findViewById(R.id.weiwuliu_btncomit).performClick();
            assertFalse(dialog.isFinishing());
        }
        ViewGroup companies = dialog.findViewById(R.id.wuliu_gongshi);
        waitUntil(() -> "顺丰速运".equals(((TextView) companies.getChildAt(0)).getText().toString()));
        assertEquals("1", order("C0002").get("isSend").getAsString());
        // no number: the back end refuses it and the dialog stays; with the number it is saved and the dialog closes
        ((EditText) dialog.findViewById(R.id.weiwuliu_shunumber)).setText("");
        dialog.findViewById(R.id.weiwuliu_btncomit).performClick();
        assertFalse(dialog.isFinishing());
        ((EditText) dialog.findViewById(R.id.weiwuliu_shunumber)).setText("SF2017000999");
        dialog.findViewById(R.id.weiwuliu_btncomit).performClick();
        // The dialog finishes only after a successful save. No company was picked, so the first
        // company in the list is recorded.
        waitUntil(dialog::isFinishing);
        assertEquals("shunfeng", order("C0002").get("logisticsType").getAsString());
    }

    /**
     * Each call clicks the detail's sent-orders button and builds a fresh HadFaHuo.
     */
    private static HadFaHuo hub(AgencyDetail detail) {
        detail.findViewById(R.id.mdl_yifahuo).performClick();
        return next(detail, HadFaHuo.class);
    }

    @Test
    public void sentOrdersHubListsTheProductsOrders() {
        HadFaHuo hub = hub(oil());
        // Each list call from the same hub opens a separate screen. The expected counts 5, 3, 1, 1
        // and 2 are this product's orders in each state in the reset store.
        ListView commission = list(hub, R.id.hadfa_toagencydetail, DaiLiDetailRecord.class, R.id.dldr_lv, 5);
        assertEquals("C0002", text(commission.getChildAt(0), R.id.agencyre_real_xuangoubianhao));
        assertEquals("84", text(commission.getChildAt(0), R.id.agencyre_real_shouyi));
        ListView frozen = list(hub, R.id.icedetail, BeiDongJie.class, R.id.bdj_lv, 3);
        assertEquals("收货后7天", text(frozen.getChildAt(0), R.id.bdj_jietime));
        assertEquals("C0002", text(frozen.getChildAt(0), R.id.bdj_real_xuannumber));
        assertEquals("84.00", text(frozen.getChildAt(0), R.id.bdj_real_linqian));
        ListView waiting = list(hub, R.id.had_weishouhuo, WeiShouHuo.class, R.id.lv_weishou, 1);
        assertEquals("SF1002003001", text(waiting.getChildAt(0), R.id.weishou_real_wuliu));
        ListView taken = list(hub, R.id.yishouhuo, HadShouHuo.class, R.id.hadshou_lv, 1);
        assertEquals("C0004", text(taken.getChildAt(0), R.id.hadshou_real_xuanhao));
        ListView returns = list(hub, R.id.shenqintuihuo, TuiHuo.class, R.id.tuihuo_lv, 2);
        assertEquals("退货", text(returns.getChildAt(0), R.id.tuihuo_real_type));
    }

    /** DialogWei's fields typed and sent back to the unsent list, as the system returns a result. */
    private static void filter(weifahuo weifa, String user, String order, String start, String end) {
        // DialogWei is started for a result and built from that intent. Its four fields are set,
        // and the query button sets its result, which receiveResult then delivers to weifa as the
        // system would. Blank fields impose no condition: the final call with all four blank
        // brings back both rows.
        weifa.findViewById(R.id.weifa_cha).performClick();
        Intent asked = shadowOf(weifa).getNextStartedActivityForResult().intent;
        DialogWei form = open(DialogWei.class, asked);
        ((EditText) form.findViewById(R.id.xuanfu_userid)).setText(user);
        ((EditText) form.findViewById(R.id.xuanfu_xuanid)).setText(order);
        ((EditText) form.findViewById(R.id.xuanfu_start)).setText(start);
        ((EditText) form.findViewById(R.id.xuanfu_end)).setText(end);
        form.findViewById(R.id.btn_chaxun).performClick();
        shadowOf(weifa).receiveResult(asked, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void unsentFilter() throws InterruptedException {
        ListView lv = list(oil(), R.id.mdl_weifahuo, weifahuo.class, R.id.weifahuo_lv, 2);
        weifahuo weifa = (weifahuo) lv.getContext();
        filter(weifa, "SUB0000000001", "", "", "");
        // the filtered answer is in while the list still shows C0002 first: a tap there opens C0002
        Thread.sleep(1000);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals("C0002", shadowOf(weifa).getNextStartedActivity().getStringExtra("second"));
        // Idling now applies the filtered answer: only C0001 belongs to that user.
        waitUntil(() -> rows(lv) == 1);
        assertEquals("C0001", text(lv.getChildAt(0), R.id.weifa_real_xuanhao));
        filter(weifa, "", "C0002", "", "");
        waitUntil(() -> rows(lv) == 1 && "C0002".equals(text(lv.getChildAt(0), R.id.weifa_real_xuanhao)));
        filter(weifa, "", "", "2017-3-2", "2017-3-31");
        waitUntil(() -> rows(lv) == 1 && "C0002".equals(text(lv.getChildAt(0), R.id.weifa_real_xuanhao)));
        filter(weifa, "", "C9999", "", "");
        // An order number with no match leaves an adapter with zero rows, unlike the -1 that means
        // no adapter.
        waitUntil(() -> rows(lv) == 0);
        filter(weifa, "", "", "", "");
        // All fields blank again brings back both unsent orders.
        waitUntil(() -> rows(lv) == 2);
    }
}
