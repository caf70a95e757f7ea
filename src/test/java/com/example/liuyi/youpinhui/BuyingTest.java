/*
 * These are Robolectric tests of the buyer's path against the test back end. They cover the plus
 * tab's product list with its sort tabs and keyword search, a product's detail with comments and
 * likes, the order form and payment screens, the find tab, and PlusPager's gift purchase. Helpers
 * open the list, start the tapped product's XuanEr, read unpaid orders from the store and pick
 * items in the latest dialog. Several tests hold the store's lock to freeze the back end while the
 * app acts, then release it to check how late replies are applied.
 */
package com.example.liuyi.youpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import backend.BackEnd;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.calridex.com.congzhixuangou.FuMoney;
import org.calridex.com.mui.PlusPager;
import org.calridex.com.newxuangou.LiuYanQiang;
import org.calridex.com.newxuangou.PinTouLunZu;
import org.calridex.com.newxuangou.XuanEr;
import org.calridex.com.newxuangou.XuanHome;
import org.calridex.com.newxuangou.XuanOrXiangQin;
import org.calridex.com.newxuangou.XuanQuCongZhi;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The product list, a product, its comments and likes, the order form, paying. */
public class BuyingTest extends AppTest {

    /** Opens the plus tab's product list. */
    private static ListView productList(MainActivity main) {
        // Tapping the tab starts the list's load. Waiting for six rows and at least one laid-out
        // child makes getChildAt(0) usable.
        main.findViewById(R.id.rtn_plus).performClick();
        ListView lv = main.findViewById(R.id.xuansan_list);
        waitUntil(() -> rows(lv) == 6 && lv.getChildCount() > 0);
        return lv;
    }

    private static String firstName(ListView lv) {
        // Reads the first laid-out row; callers wait for layout first, because getChildAt gives
        // null before that.
        return text(lv.getChildAt(0), R.id.xuan_zi_name);
    }

    /** Taps the list's first row and starts the XuanEr that it asks for, keeping its controller. */
    private static ActivityController<XuanEr> openFirst(Activity main, ListView lv) {
        // Returns the controller rather than the activity, so tests can drive the lifecycle, for
        // example pause then resume to reload.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(XuanEr.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(XuanEr.class, intent).setup();
    }

    private static List<JsonObject> unpaidOrders() {
        // Filters the orders table under the store's lock; an order counts as unpaid when its paid
        // field is false.
        synchronized (BackEnd.store()) {
            return BackEnd.store().rows("orders", c -> !c.get("paid").getAsBoolean());
        }
    }

    /**
     * Clicks a position in the newest AlertDialog's list; used for the region and gift pickers.
     */
    private static void pick(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
    }

    /** Waits, without running the main looper (what they post waits), until those threads are done. */
    private static void threadsDone(Class<?> type) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about ten seconds, like waitUntil. It never idles the
        // looper, so UI updates posted by those threads stay queued.
        for (int i = 0; !running(type).isEmpty(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(20);
        }
    }

    @Test
    public void productListOpensAProduct() {
        MainActivity main = logIn("13800000001", "123456");
        ListView lv = productList(main);
        assertEquals("有机大米 5kg", firstName(lv));
        XuanEr er = openFirst(main, lv).get();
        assertEquals("￥88.00", text(er.getWindow().getDecorView(), R.id.xuangou_spdetail_price));
        assertEquals("已售: 326", text(er.getWindow().getDecorView(), R.id.xuan_yisou));
    }

    @Test
    public void listOrdersAndKeywordSearch() {
        // Four comments on product 6 are added under the lock before login, so every load below
        // sees them.
        synchronized (BackEnd.store()) {
            for (int i = 0; i < 4; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("proId", "6");
                c.addProperty("subId", "SUB0000000003");
                c.addProperty("text", "好" + i);
                c.addProperty("time", "2017-03-0" + (i + 1) + " 10:00:00");
                BackEnd.store().db.getAsJsonArray("comments").add(c);
            }
        }
        MainActivity main = logIn("13800000001", "123456");
        ListView lv = productList(main);
        main.findViewById(R.id.xuansan_menre).performClick();
        // Each tab reloads the list. Waiting for both visibility and the expected first name ties
        // the check to that tab's order rather than the previous one.
        waitUntil(() -> lv.getVisibility() == View.VISIBLE && "手工挂面 2kg".equals(firstName(lv)));
        main.findViewById(R.id.xuansan_huiqiang).performClick();
        waitUntil(() -> lv.getVisibility() == View.VISIBLE && "东北黑木耳 250g".equals(firstName(lv)));
        main.findViewById(R.id.xuansan_sangtui).performClick();
        waitUntil(() -> lv.getVisibility() == View.VISIBLE && "有机大米 5kg".equals(firstName(lv)));

        ((EditText) main.findViewById(R.id.xuansan_guanjian)).setText("茶");
        main.findViewById(R.id.xuansan_search).performClick();
        // Also waiting on the child count shows the list has laid out the rows it now holds. The
        // second search finds nothing and leaves an empty adapter.
        waitUntil(() -> rows(lv) == 2 && lv.getChildCount() == 2 && "山茶油 2L".equals(firstName(lv)));
        ((EditText) main.findViewById(R.id.xuansan_guanjian)).setText("咖啡");
        main.findViewById(R.id.xuansan_search).performClick();
        waitUntil(() -> rows(lv) == 0 && lv.getChildCount() == 0);
    }

    @Test
    public void productListReloads() throws InterruptedException {
        JsonArray products;
        synchronized (BackEnd.store()) {
            products = BackEnd.store().db.getAsJsonArray("products");
            // The products table is swapped for an empty array, and the original is kept to put
            // back later, so the first load finds nothing.
            BackEnd.store().db.add("products", new JsonArray());
        }
        MainActivity main = logIn("13800000001", "123456");
        main.findViewById(R.id.rtn_plus).performClick();
        ListView lv = main.findViewById(R.id.xuansan_list);
        // INVISIBLE is how the list shows a load that found no products.
        waitUntil(() -> lv.getVisibility() == View.INVISIBLE);
        // the first load found none; a tab tapped once there are products shows them
        synchronized (BackEnd.store()) {
            BackEnd.store().db.add("products", products);
        }
        main.findViewById(R.id.xuansan_menre).performClick();
        waitUntil(() -> lv.getVisibility() == View.VISIBLE && rows(lv) == 6 && lv.getChildCount() > 0);

        // the tab chosen again reloads; the list lays out before it is given the new rows
        synchronized (BackEnd.store()) {
            // Removing the sixth product and switching tabs while the lock is held stalls the
            // reload; the wait ensures exactly one XuanHome loading thread has started.
            products.remove(5);
            main.findViewById(R.id.rtn_home).performClick();
            main.findViewById(R.id.rtn_plus).performClick();
            waitUntil(() -> running(XuanHome.class).size() == 1);
        }
        // Lets that thread finish without idling the looper, so its result is posted but not yet
        // applied when the list lays out below.
        threadsDone(XuanHome.class);
        // Forcing a layout with a one-pixel shift before the new rows are applied checks that the
        // list then moves cleanly from 6 rows to 5.
        lv.layout(lv.getLeft(), lv.getTop() + 1, lv.getRight(), lv.getBottom() + 1);
        waitUntil(() -> rows(lv) == 5);
    }

    @Test
    public void productDetailCommentsAndLikes() throws InterruptedException {
        MainActivity main = logIn("13800000003", "123456");
        ActivityController<XuanEr> controller = openFirst(main, productList(main));
        XuanEr er = controller.get();
        ListView comments = er.findViewById(R.id.shao_pinlun);
        // The detail shows two comments, while the full wall below lists three.
        waitUntil(() -> comments.getChildCount() == 2);
        assertEquals("回购第三次了，家里人都爱吃", text(comments.getChildAt(0), R.id.pindetaile_pinlun));
        waitText(er.findViewById(R.id.zan_renshu), "5");

        // a like by a user who had none raises the count
        synchronized (BackEnd.store()) {
            // Removing the second like record and resuming drops the count from 5 to 4. A tap then
            // adds this user's like, bringing product 1 back to five likes.
            BackEnd.store().db.getAsJsonArray("likes").remove(1);
        }
        // Pausing and then resuming makes XuanEr reload its comments and likes.
        controller.pause().resume();
        waitText(er.findViewById(R.id.zan_renshu), "4");
        er.findViewById(R.id.dianzan).performClick();
        waitUntil(() -> {
            synchronized (BackEnd.store()) {
                return BackEnd.store().rows("likes", k -> k.get("proId").getAsString().equals("1")).size() == 5;
            }
        });

        // all comments, then a comment of one's own
        er.findViewById(R.id.to_morepin).performClick();
        LiuYanQiang wall = next(er, LiuYanQiang.class);
        ListView all = wall.findViewById(R.id.liuyan1iang_list);
        waitUntil(() -> rows(all) == 3);
        // The comment screen is started from the detail. When it finishes, the resumed detail
        // shows the new comment first.
        er.findViewById(R.id.xuan_sp_pinlun).performClick();
        PinTouLunZu write = next(er, PinTouLunZu.class);
        ((EditText) write.findViewById(R.id.plw_text)).setText("第一次买，米粒很饱满");
        write.findViewById(R.id.plw_send).performClick();
        waitUntil(write::isFinishing);
        controller.pause().resume();
        waitUntil(() -> "第一次买，米粒很饱满".equals(text(comments.getChildAt(0), R.id.pindetaile_pinlun)));
        // The count of 5 includes the like added above.
        waitText(er.findViewById(R.id.zan_renshu), "5");

        // back once more after all but one comment are gone; the list lays out before it gets them
        synchronized (BackEnd.store()) {
            JsonArray table = BackEnd.store().db.getAsJsonArray("comments");
            // Walks backwards so that a removal never shifts indexes still to be visited. Index 0
            // is never removed, so product 1 keeps at most one comment.
            for (int i = table.size() - 1; i > 0; i--) {
                if (table.get(i).getAsJsonObject().get("proId").getAsString().equals("1")) table.remove(i);
            }
            controller.pause().resume();
            // The resume starts at least three XuanEr loading threads, all stalled on the lock.
            waitUntil(() -> running(XuanEr.class).size() >= 3);
        }
        threadsDone(XuanEr.class);
        // The same forced layout as in productListReloads, done before the one-comment reply is
        // applied.
        comments.layout(comments.getLeft(), comments.getTop() + 1, comments.getRight(), comments.getBottom() + 1);
        waitUntil(() -> comments.getChildCount() == 1);
    }

    /** The order form of the first product, reached through its big picture. */
    private static XuanOrXiangQin orderForm(MainActivity main) {
        XuanEr er = openFirst(main, productList(main)).get();
        er.findViewById(R.id.iv_av).performClick();
        return next(er, XuanOrXiangQin.class);
    }

    @Test
    public void orderFormTotalsQuantityAndRegion() {
        MainActivity main = logIn("13800000001", "123456");
        XuanOrXiangQin form = orderForm(main);
        form.findViewById(R.id.xuan_xiangqin).performClick();
        ListView pictures = form.findViewById(R.id.xiang_chang_lv);
        assertEquals(2, rows(pictures));
        form.findViewById(R.id.xuan_xuangou).performClick();
        ((EditText) form.findViewById(R.id.xuan_detail_phone)).setText("13912345678");
        form.findViewById(R.id.xuan_setaddress).performClick();
        // Three picks in a row choose province, city and district, and the label joins them with
        // dashes.
        pick(0);
        pick(1);
        pick(0);
        assertEquals("江苏省-常州市-天宁区", text(form.getWindow().getDecorView(), R.id.xuan_huiaddress));
        ((EditText) form.findViewById(R.id.xuan_detail_address)).setText("延陵西路8号");
        form.findViewById(R.id.xuan_plus).performClick();
        form.findViewById(R.id.xuan_plus).performClick();
        // Two taps of plus raise the count from 1 to 3; at 88.00 each that makes 264.00.
        assertEquals("264.00", text(form.getWindow().getDecorView(), R.id.xuan_price));
        form.findViewById(R.id.xuan_qucongzhi).performClick();
        XuanQuCongZhi pay = next(form, XuanQuCongZhi.class);
        assertEquals("￥264.00", text(pay.getWindow().getDecorView(), R.id.xuan_xian_qian));
        // Waits until the pay screen has loaded the payee name.
        waitText(pay.findViewById(R.id.xuan_pay_name), "小红");
        pay.findViewById(R.id.xuan_pay).performClick();
        // Paying with the default choice creates one unpaid order with the total, the joined
        // address and the default payment type.
        waitUntil(() -> unpaidOrders().size() == 1);
        JsonObject order = unpaidOrders().get(0);
        assertEquals("264.00", order.get("amount").getAsString());
        assertEquals("江苏省-常州市-天宁区延陵西路8号", order.get("address").getAsString());
        assertEquals("wechat", order.get("payType").getAsString());
    }

    @Test
    public void payingAnswersNotPaid() {
        MainActivity main = logIn("13800000001", "123456");
        XuanOrXiangQin form = orderForm(main);
        ((EditText) form.findViewById(R.id.xuan_detail_phone)).setText("13912345678");
        // Self pickup leaves the order's address empty, as checked below.
        form.findViewById(R.id.xuan_isziti).performClick();
        form.findViewById(R.id.xuan_plus).performClick();
        form.findViewById(R.id.xuan_qucongzhi).performClick();
        XuanQuCongZhi pay = next(form, XuanQuCongZhi.class);
        // This payment option only shows a coming-soon toast and sends nothing.
        pay.findViewById(R.id.xuan_zhaoren).performClick();
        pay.findViewById(R.id.xuan_pay).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.xuan_alipay).performClick();
        pay.findViewById(R.id.xuan_pay).performClick();
        // This option creates an order but reports failure. The order stays unpaid, with one plus
        // tap giving count 2 and 2 × 88.00 = 176.00.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = unpaidOrders().get(0);
        assertEquals("176.00", order.get("amount").getAsString());
        assertEquals("2", order.get("count").getAsString());
        assertEquals("1", order.get("proId").getAsString());
        assertEquals("", order.get("address").getAsString());
        pay.findViewById(R.id.xuan_wechat_pay).performClick();
        // A third try creates a second unpaid order rather than reusing the first one.
        pay.findViewById(R.id.xuan_pay).performClick();
        waitUntil(() -> unpaidOrders().size() == 2);
    }

    @Test
    public void findTabSearchesAndOpensAProduct() {
        MainActivity main = logIn("13800000001", "123456");
        main.findViewById(R.id.rtn_serarch).performClick();
        ((EditText) main.findViewById(R.id.search_keyword)).setText("蜂蜜");
        main.findViewById(R.id.search_button).performClick();
        ListView lv = main.findViewById(R.id.search_list);
        waitUntil(() -> rows(lv) == 1 && lv.getChildCount() == 1);
        assertEquals("野生蜂蜜 500g", firstName(lv));
        XuanEr er = openFirst(main, lv).get();
        assertEquals("￥58.00", text(er.getWindow().getDecorView(), R.id.xuangou_spdetail_price));
    }

    @Test
    public void plusPagerBuysAGiftProduct() {
        MainActivity main = logIn("13800000001", "123456");
        // The pager's view is built directly, with the main activity as its context.
        View page = new PlusPager(main).initView();
        TextView total = page.findViewById(R.id.edit_money);
        // Waits until the total is shown, which happens once the pager's load has returned.
        waitUntil(() -> total.getText().length() > 0);
        page.findViewById(R.id.jiafa).performClick();
        ((EditText) page.findViewById(R.id.pp_phone)).setText("13912345678");
        page.findViewById(R.id.btn_tijiao).performClick();
        FuMoney fu = next(main, FuMoney.class);
        assertEquals("17.6", text(fu.getWindow().getDecorView(), R.id.real_zengdian));
        ViewGroup gifts = fu.findViewById(R.id.xuan_xiala);
        waitUntil(() -> "有机大米 5kg".equals(((TextView) gifts.getChildAt(0)).getText().toString()));
        gifts.performClick();
        // Position 2 in the gift list is the third product; the order records it as giftProId "3".
        pick(2);
        assertEquals("野生蜂蜜 500g", text(fu.getWindow().getDecorView(), R.id.xuan_productname));
        fu.findViewById(R.id.fuqian_tijiao).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the menu item, as a tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.zhifubao));
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = unpaidOrders().get(0);
        assertEquals("176.00", order.get("amount").getAsString());
        assertEquals("3", order.get("giftProId").getAsString());
        // the same order paid by WeChat
        fu.findViewById(R.id.fuqian_tijiao).performClick();
        PopupMenu again = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(again).getOnMenuItemClickListener().onMenuItemClick(again.getMenu().findItem(R.id.weixin));
        waitUntil(() -> unpaidOrders().size() == 2);
        // Submitting again sends the same fields, so both orders match on every listed key.
        for (String key : new String[] {"proId", "count", "amount", "giftProId", "takeBySelf", "address"}) {
            assertEquals(key, order.get(key), unpaidOrders().get(1).get(key));
        }
    }

    @Test
    public void plusPagerWithoutProductsSellsNothing() {
        MainActivity main = logIn("13800000001", "123456");
        View page;
        // With the lock held, the pager's product load goes unanswered, so these taps come before
        // any products exist. The products table is emptied before the lock is released.
        synchronized (BackEnd.store()) {
            page = new PlusPager(main).initView();
            // taps before the products come, which then come as none
            page.findViewById(R.id.jiafa).performClick();
            page.findViewById(R.id.btn_tijiao).performClick();
            BackEnd.store().db.add("products", new JsonArray());
        }
        // This text appearing marks the pager's load as finished.
        waitText(page.findViewById(R.id.fathersub), "SUB0000000002");
        page.findViewById(R.id.jiafa).performClick();
        page.findViewById(R.id.btn_tijiao).performClick();
        // With no products, the count stays at 1 and submitting starts no activity.
        assertEquals("1", text(page, R.id.count));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
