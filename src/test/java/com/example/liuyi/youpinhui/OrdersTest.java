/*
 * Checks the buyer's order list: following logistics, confirming receipt, reminding the seller,
 * and refunding or returning an order. Every action is answered through the latest AlertDialog.
 * The helpers work on child views of the ListView, not adapter positions, so only rows that are
 * laid out can be touched. state reads a row's status label, and isReturn reads the stored flag
 * under the store lock.
 */
package com.example.liuyi.youpinhui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import backend.BackEnd;

import org.calridex.com.xuangou.DisplayWuLiuInfo;
import org.calridex.com.xuangou.XuanFirst;
import org.calridex.com.xuangou.XuanSecond;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My purchases, the buyer's side of the orders. */
public class OrdersTest extends AppTest {

    /** Logs in as the member 0001 and opens My purchases from the member page; waits for its rows. */
    private static ListView myPurchases() {
        MainActivity main = logIn("13800000001", "123456");
        main.findViewById(R.id.rtn_myself).performClick();
        main.findViewById(R.id.myself_xuan_detail).performClick();
        XuanSecond orders = next(main, XuanSecond.class);
        ListView lv = orders.findViewById(R.id.lv_jj);
        // Needs all six rows and at least three laid-out children, so getChildAt(0) and
        // getChildAt(1) are not null when the tests use them.
        waitUntil(() -> rows(lv) == 6 && lv.getChildCount() > 2);
        return lv;
    }

    private static String state(ListView lv, int row) {
        return text(lv.getChildAt(row), R.id.xuangou_first);
    }

    /** Taps a row's action and answers its dialog with the given button. */
    private static void act(ListView lv, int row, int action, int button) {
        lv.getChildAt(row).findViewById(action).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the button click posted, so the dialog's listener
        // has acted before any state is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String isReturn(String chargeId) {
        synchronized (BackEnd.store()) {
            // getAsString turns the stored flag into text, so callers compare it with "0" or "1"
            // as strings.
            return BackEnd.store().order(chargeId).get("isReturn").getAsString();
        }
    }

    @Test
    public void confirmReceiptAndRefundChangeTheOrder() {
        ListView lv = myPurchases();
        // row 1: C0007, sent: its logistics, then confirm receipt
        assertEquals("已发货", state(lv, 1));
        lv.getChildAt(1).findViewById(R.id.xuan_second).performClick();
        // The row's context is the XuanSecond activity. On a shipped row the logistics button
        // starts DisplayWuLiuInfo with the tracking number as the kuaidihao extra.
        Intent track = shadowOf((XuanSecond) lv.getContext()).getNextStartedActivity();
        assertEquals(DisplayWuLiuInfo.class.getName(), track.getComponent().getClassName());
        assertEquals("YT1234500001", track.getStringExtra("kuaidihao"));
        // On a shipped row, the positive answer to xuan_disan confirms receipt.
        act(lv, 1, R.id.xuan_disan, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "已收货".equals(state(lv, 1)));
        // row 0: C0011, unsent: remind, then refund
        assertEquals("未发货", state(lv, 0));
        lv.getChildAt(0).findViewById(R.id.xuan_second).performClick();
        assertEquals("已提醒商家发货", ShadowToast.getTextOfLatestToast());
        // On an unsent row, the negative answer to the same xuan_disan button asks for a refund,
        // which sets isReturn to 1 in the store.
        act(lv, 0, R.id.xuan_disan, DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> "退订中".equals(state(lv, 0)));
        assertEquals("1", isReturn("C0011"));
    }

    @Test
    public void orderStatesActions() {
        ListView lv = myPurchases();
        // the dialogs' other buttons change nothing
        act(lv, 1, R.id.xuan_disan, DialogInterface.BUTTON_NEGATIVE);
        act(lv, 1, R.id.xuan_disi, DialogInterface.BUTTON_POSITIVE);
        act(lv, 0, R.id.xuan_disan, DialogInterface.BUTTON_POSITIVE);
        assertEquals("已发货", state(lv, 1));
        assertEquals("0", isReturn("C0007"));
        assertEquals("0", isReturn("C0011"));
        // a sent order refunded
        act(lv, 1, R.id.xuan_disi, DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> "退订中".equals(state(lv, 1)));
        assertEquals(android.view.View.INVISIBLE, lv.getChildAt(1).findViewById(R.id.xuan_disan).getVisibility());
        // a received order (C0009, the last row) returned
        lv.setSelection(5);
        waitUntil(() -> lv.getLastVisiblePosition() == 5);
        int last = 5 - lv.getFirstVisiblePosition();
        assertEquals("已收货", state(lv, last));
        act(lv, last, R.id.xuan_disan, DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> "1".equals(isReturn("C0009")));
        // A return of a received order stores its returnType as well as the isReturn flag.
        synchronized (BackEnd.store()) {
            assertEquals("退货", BackEnd.store().order("C0009").get("returnType").getAsString());
        }
    }

    @Test
    public void xuanFirstOpensMyPurchases() {
        // Opens XuanFirst on its own; its tiao_second button must lead to XuanSecond.
        XuanFirst first = open(XuanFirst.class);
        first.findViewById(R.id.tiao_second).performClick();
        next(first, XuanSecond.class);
    }
}
