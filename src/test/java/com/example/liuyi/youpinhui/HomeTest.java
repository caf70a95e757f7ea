/*
 * Drives the home tab, quick recharge and the More screen after a login, checking both what the
 * screens show and the rows the back end stores. Each test clicks views by id and picks up the
 * next started activity through the AppTest helpers. The recharge test reads orders from
 * BackEnd.store() while holding the store's monitor, so its reads do not interleave with other
 * code that synchronizes on the same store.
 */
package com.example.liuyi.youpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liuyi.youpinhui.forgetpassword.FirstInput;
import com.google.gson.JsonObject;

import backend.BackEnd;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.calridex.com.mui.AccountManager;
import org.calridex.com.mui.DialogToPay;
import org.calridex.com.mui.More;
import org.calridex.com.mui.QuickCongZhi;
import org.calridex.com.newxuangou.DuiHuanWeb;
import org.calridex.com.newxuangou.HomePager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The home tab (banner, recharge mall list, web mall), quick recharge, More. */
public class HomeTest extends AppTest {

    /** The recharge orders of a user that the back end holds. */
    private static List<JsonObject> recharges(String subId) {
        // Locks the store object itself so the filter runs as one step against any other block
        // synchronized on it; kept rows are those whose kind is recharge and whose subId matches.
        synchronized (BackEnd.store()) {
            return BackEnd.store().rows("orders", o -> o.get("kind").getAsString().equals("recharge")
                    && o.get("subId").getAsString().equals(subId));
        }
    }

    /**
     * Expects three mall rows and three banner pages, then waits for the banner to reach page 1
     * with no input from the test, which shows that it advances by itself.
     */
    @Test
    public void homeShowsBannerAndMallListThatOpenTheWebMall() throws Exception {
        MainActivity main = logIn("13800000001", "123456");
        ListView list = (ListView) main.findViewById(R.id.home_lv);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("有机大米 5kg", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.xuan_zi_name)).getText().toString());
        ViewPager banner = (ViewPager) main.findViewById(R.id.my_viewpager);
        assertEquals(3, banner.getAdapter().getCount());
        waitUntil(() -> banner.getCurrentItem() == 1);

        // Clicking position 2 opens the web mall. Its URL must carry the logged-in member's subId,
        // and the page at that URL is fetched directly to check that it lists the member's balance
        // and one product but leaves another out.
        list.performItemClick(null, 2, 0);
        DuiHuanWeb web = next(main, DuiHuanWeb.class);
        String url = shadowOf((WebView) web.findViewById(R.id.rinimahaha)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/consume/rechargeShopindex?subId=SUB0000000001"));
        String page;
        // Try-with-resources closes the stream even if reading throws.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("小红 可兑换零钱：30.00") && page.contains("野生蜂蜜 500g"));
        assertFalse(page.contains("山茶油"));

        // The separate exchange button on the home tab must open the same web mall screen.
        main.findViewById(R.id.home_duihuan).performClick();
        next(main, DuiHuanWeb.class);
    }

    /**
     * The thread snapshot is taken before the activity is built, so it reflects the state without
     * this screen; endsWithScreen receives both the set-up screen and the snapshot.
     */
    @Test
    public void bannerStopsWhenTheMainScreenIsDestroyed() {
        List<Thread> before = running(HomePager.class);
        endsWithScreen(Robolectric.buildActivity(MainActivity.class).setup(), HomePager.class, before);
    }

    /**
     * Covers the typed amount and the preset button, each followed by a pay dialog returned
     * through forResult.
     */
    @Test
    public void quickRechargeReachesPaymentThatSaysNotPaid() {
        MainActivity main = logIn("13800000001", "123456");
        main.findViewById(R.id.quck_congzhi).performClick();
        QuickCongZhi quick = next(main, QuickCongZhi.class);
        waitText(quick.findViewById(R.id.quick_min), "小红");
        waitUntil(() -> ((ImageView) quick.findViewById(R.id.fg_touxiang)).getDrawable() != null);

        ((EditText) quick.findViewById(R.id.quick_edit)).setText("66");
        assertEquals("66", ((TextView) quick.findViewById(R.id.quick_cong)).getText().toString());
        quick.findViewById(R.id.quick_submit).performClick();
        // Choosing Alipay ends in the failure toast, yet a recharge row is still stored. Its
        // amount is formatted to two decimals, so 66 is stored as 66.00, and paid is false.
        forResult(quick, DialogToPay.class, d -> d.findViewById(R.id.quickalipay).performClick());
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> orders = recharges("SUB0000000001");
        assertEquals(1, orders.size());
        assertEquals("66.00", orders.get(0).get("amount").getAsString());
        assertFalse(orders.get(0).get("paid").getAsBoolean());

        // The preset 500 button bypasses the edit box. Choosing WeChat adds a second row, read at
        // index 1, with amount 500.00 and payType wechat.
        quick.findViewById(R.id.quick500).performClick();
        forResult(quick, DialogToPay.class, d -> d.findViewById(R.id.quickwechat).performClick());
        waitUntil(() -> recharges("SUB0000000001").size() == 2);
        assertEquals("500.00", recharges("SUB0000000001").get(1).get("amount").getAsString());
        assertEquals("wechat", recharges("SUB0000000001").get(1).get("payType").getAsString());
    }

    /**
     * Every row is clicked from the same More instance. The service row starts a dial intent
     * rather than an app screen, and the version and settings rows only show toasts.
     */
    @Test
    public void moreOpensItsRows() {
        MainActivity main = logIn("13800000001", "123456");
        main.findViewById(R.id.to_more).performClick();
        More more = next(main, More.class);
        more.findViewById(R.id.more_people_info).performClick();
        next(more, MySelfData.class);
        more.findViewById(R.id.account_safe).performClick();
        next(more, AccountManager.class);
        more.findViewById(R.id.more_uppwd).performClick();
        next(more, FirstInput.class);
        more.findViewById(R.id.more_dizhi).performClick();
        next(more, GaoDeMap.class);
        more.findViewById(R.id.more_kefu).performClick();
        Intent dial = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        more.findViewById(R.id.more_banben).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        more.findViewById(R.id.more_set).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }
}
