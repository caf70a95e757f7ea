/*
 * Robolectric tests that drive the app's shop screens against the local back end: the shop list on
 * the service tab, the owner's shop settings, the shop picture slots and the ChooseTime hour
 * picker. The private helpers reach each screen the way the app does, by logging in and tapping
 * through MainActivity and FirstMenDianSet. A screen opened for a result is caught by answering,
 * which keeps its intent in the shared field asked, and giveBack later replies to that same
 * intent. Because of this, each answering call must be followed by its giveBack before another
 * answering call. Tests check the screens and also read or change BackEnd.store() directly.
 */
package org.calridex.com.mendianfuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liuyi.youpinhui.AppTest;
import com.example.liuyi.youpinhui.ChangeMenDianService;
import com.example.liuyi.youpinhui.MainActivity;
import com.example.liuyi.youpinhui.R;
import com.google.gson.JsonObject;

import backend.BackEnd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

import org.calridex.com.mendianset.FirstMenDianSet;
import org.calridex.com.mendianset.MenDialog;
import org.calridex.com.mendianset.MenDianService;
import org.calridex.com.mendianset.NewMenDianUpload;
import org.calridex.com.mendianset.SetTime;
import org.calridex.com.mui.ChooseTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop list, the shop settings, the shop pictures, ChooseTime. */
public class ShopsTest extends AppTest {
    /**
     * The toast the settings screen shows when a shop that still has an edit waiting for review is
     * submitted again; submit returns it for comparison.
     */
    static final String UNDER_REVIEW = "当前门店正在审核中、不能重复操作、请耐心等待结果。";
    /**
     * Reassigned by every logIn, so later taps in a test go to the MainActivity of the latest
     * login.
     */
    MainActivity main;
    ListView list;
    /**
     * Set by answering and read by giveBack; a second answering before the first giveBack would
     * make the reply go to the wrong request.
     */
    Intent asked;

    @Test
    public void theShopListShowsShopsTakesLikesAndOpensReviewsAndDetail() throws Exception {
        // Logs in with the user at 13800000003 and waits for the service list, which holds three
        // shops.
        list = shopList("13800000003");
        assertEquals(3, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("芳华美容美发", text(row, R.id.name3));
        assertEquals("09:00至21:00", text(row, R.id.menson_time));
        assertEquals("2", text(row, R.id.menson_renzan));
        // The owner column is compared with the name stored for SUB0000000004 rather than with a
        // fixed string.
        assertEquals(BackEnd.store().user("SUB0000000004").get("subName").getAsString(), text(row, R.id.mendianzhu));
        // The pictures arrive after the row is built, so the test waits until both image views
        // have a drawable.
        waitUntil(() -> ((ImageView) row.findViewById(R.id.dian1)).getDrawable() != null
                && ((ImageView) row.findViewById(R.id.menservice_tou)).getDrawable() != null);

        // The tap adds a header view to the list. The row helper adds the header count, so
        // row(list, 2) still means the third shop.
        main.findViewById(R.id.mendian_paimin).performClick();
        assertEquals(1, list.getHeaderViewsCount());

        // Likes the third shop, which is shop 103 in the store, and waits until the store holds
        // two likes for it.
        row(list, 2).findViewById(R.id.ms_save).performClick();
        waitUntil(() -> BackEnd.store().shop("103").getAsJsonArray("likes").size() == 2);
        // Leaving the tab and coming back reloads the list, so the row shows the like count from
        // the new data.
        main.findViewById(R.id.rtn_home).performClick();
        main.findViewById(R.id.rtn_service).performClick();
        waitUntil(() -> "2".equals(text(row(list, 2), R.id.menson_renzan)));

        row(list, 0).findViewById(R.id.ms_pinlun).performClick();
        MenDianPinLun reviews = next(main, MenDianPinLun.class);
        // The reviews screen loads its page into a WebView, and the test fetches that same URL
        // itself with java.net.URL. The proxy setting BackEnd.start writes sends this fetch to the
        // local server.
        String url = shadowOf((WebView) reviews.findViewById(R.id.men_pinlun_webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("shopInfoId=101"));
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("共2条评论") && page.contains("发型师很专业，剪得很满意"));
        }

        // The first row is kept while row 2 is built after it. The tap then proves that an earlier
        // row still opens its own shop and not the last row built.
        View first = row(list, 0);
        row(list, 2);
        first.findViewById(R.id.dian1).performClick();
        assertEquals("芳华美容美发", shadowOf(main).peekNextStartedActivity().getStringExtra("shopname"));
        // Taken before the detail screen is built and handed to endsWithScreen together with its
        // controller.
        List<Thread> others = running(MendianDetail.class);
        // Builds the detail screen from the intent main started. setup takes it through create,
        // start and resume, so its views are filled.
        ActivityController<MendianDetail> shown = Robolectric.buildActivity(MendianDetail.class, shadowOf(main).getNextStartedActivity()).setup();
        MendianDetail detail = shown.get();
        assertEquals("芳华美容美发", text(detail.getWindow().getDecorView(), R.id.store_name));
        assertEquals("美丽从这里开始", text(detail.getWindow().getDecorView(), R.id.txt_other));
        detail.findViewById(R.id.contactUs).performClick();
        // The contact button starts ACTION_DIAL with a tel: URI holding the shop's hot line.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:075526000001", dial.getDataString());
        endsWithScreen(shown, MendianDetail.class, others);

        // A new login gives a new MainActivity, so the header check runs again on a list that
        // started without a header.
        list = shopList("13800000001");
        main.findViewById(R.id.mendian_paimin).performClick();
        assertEquals(1, list.getHeaderViewsCount());
    }

    @Test
    public void theOwnerEditsHisShopAndASecondSubmitWaitsForTheReview() {
        // Opens the settings of shop 101 as its owner, 13800000004.
        MenDianService set = settings();
        edit(set, R.id.meninfo_name, "芳华造型工作室");
        edit(set, R.id.meninfo_phone, "075526009999");
        // An edited phone number shows on the settings screen at once, before anything is
        // submitted.
        assertEquals("075526009999", text(set.getWindow().getDecorView(), R.id.menfu_hui_dianhua));
        setHours(set);
        // The screen shows the hours joined by a hyphen, but the pending record stores them joined
        // by 至 (see the check on businessTime below).
        assertEquals("08:30-22:00", text(set.getWindow().getDecorView(), R.id.menfu_hui_end));
        set.findViewById(R.id.fr).performClick();
        // Picks item 2 of the service-type dialog, which the pending record then holds as
        // serverCode "03".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

        // The edits go into the shop's "pending" object and not into its live fields.
        assertEquals("提交成功,请等待平台审核", submit(set));
        JsonObject pending = BackEnd.store().shop("101").getAsJsonObject("pending");
        assertEquals("芳华造型工作室", pending.get("shopName").getAsString());
        assertEquals("075526009999", pending.get("hotLine").getAsString());
        assertEquals("08:30至22:00", pending.get("businessTime").getAsString());
        assertEquals("03", pending.get("serverCode").getAsString());
        // The address was not edited, so it is carried over into the pending record from the
        // loaded shop.
        assertEquals("广东省深圳市南山区南油大道88号", pending.get("instAddress").getAsString());
        // A second submit while the first is still pending is refused.
        assertEquals(UNDER_REVIEW, submit(set));
    }

    @Test
    public void aPictureUploadedToTheFirstSlotShowsInTheShopDetail() throws Exception {
        NewMenDianUpload upload = upload();
        ImageView first = upload.findViewById(R.id.upload_first);
        // Waits for the slot's 64-pixel-wide picture from the server, so the later width of 7
        // proves the picture was replaced.
        waitUntil(() -> width(first) == 64);
        choose(upload, R.id.upload_first, R.id.men_xiangce);
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/1");
        // Registers a 7×5 PNG under the content URI, so the screen reads these bytes when it opens
        // the picked picture.
        shadowOf(upload.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png(7, 5)));
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, width(first));

        main.findViewById(R.id.rtn_service).performClick();
        ListView list = main.findViewById(R.id.lst_service);
        waitUntil(() -> list.getAdapter() != null);
        row(list, 0).findViewById(R.id.dian1).performClick();
        MendianDetail detail = next(main, MendianDetail.class);
        // In the detail screen, the first picture is the new 7-wide upload and the second is still
        // the 64-wide server picture.
        waitUntil(() -> width(detail.tuJi.get(0)) == 7 && width(detail.tuJi.get(1)) == 64);
    }

    @Test
    public void chooseTimeCountsHoursWithinADayAndBackReturnsThem() {
        ChooseTime choose = open(ChooseTime.class);
        // Twenty taps drive the start hour up and the end hour down. The test expects them to rest
        // at 24 and 0.
        for (int i = 0; i < 20; i++) {
            choose.findViewById(R.id.jia_start).performClick();
            choose.findViewById(R.id.jian_end).performClick();
        }
        assertEquals("24", text(choose.getWindow().getDecorView(), R.id.timechoose));
        assertEquals("0", text(choose.getWindow().getDecorView(), R.id.timechoose1));
        // One step back from each end gives 23 and 1, which the back press returns as extras
        // starttime and endtime with RESULT_OK.
        choose.findViewById(R.id.jian_start).performClick();
        choose.findViewById(R.id.jia_end).performClick();
        choose.onBackPressed();
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("23", shadowOf(choose).getResultIntent().getStringExtra("starttime"));
        assertEquals("1", shadowOf(choose).getResultIntent().getStringExtra("endtime"));
    }

    @Test
    public void anEditWaitsForItsReviewAndAnUnchangedSubmitKeepsTheHours() {
        MenDianService set = settings();
        edit(set, R.id.meninfo_introduce, "新店装修完毕");
        assertEquals("提交成功,请等待平台审核", submit(set));
        JsonObject shop = BackEnd.store().shop("101");
        // Only the introduction was edited, yet the pending record still holds the shop's current
        // hours, 09:00至21:00.
        assertEquals("09:00至21:00", shop.getAsJsonObject("pending").get("businessTime").getAsString());
        // The live description stays unchanged until the edit is approved.
        assertEquals("专业烫染造型，资深发型师一对一服务", shop.get("shopDesc").getAsString());
        assertEquals(UNDER_REVIEW, submit(set));

        BackEnd.store().approveShop("101");
        // The JsonObject read before approval now holds the new text, so approveShop changes the
        // stored shop object in place.
        assertEquals("新店装修完毕", shop.get("shopDesc").getAsString());
        ListView list = shopList("13800000001");
        assertEquals("新店装修完毕", text(row(list, 0), R.id.content));
        // Once the edit is approved, nothing is pending, so a new submit is accepted again.
        assertEquals("提交成功,请等待平台审核", submit(set));
    }

    @Test
    public void aShopPictureTakenWithTheCameraCanBeDeleted() throws Exception {
        NewMenDianUpload upload = upload();
        ImageView third = upload.findViewById(R.id.upload_third);
        waitUntil(() -> width(third) == 64);
        choose(upload, R.id.upload_third, R.id.men_paizhao);
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 9×4 bitmap sent in the "data" extra stands for the picture the camera returns.
        Bitmap photo = Bitmap.createBitmap(9, 4, Bitmap.Config.ARGB_8888);
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String name = BackEnd.store().shop("101").get("thirdPic").getAsString();
        // The stored name for slot 3 of shop 101 starts with shop101_3_.
        assertTrue(name, name.startsWith("shop101_3_"));

        choose(upload, R.id.upload_third, R.id.men_delete);
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // A width of -1 means the slot no longer shows a bitmap.
        assertEquals(-1, width(third));
        // Deleting slot 3 stores shop_blank for that slot only; secondPic keeps s101_2.
        assertEquals("shop_blank", BackEnd.store().shop("101").get("thirdPic").getAsString());
        assertEquals("s101_2", BackEnd.store().shop("101").get("secondPic").getAsString());
    }

    // ---- the ways in, as the app joins the screens ----

    private ListView shopList(String phone) {
        main = logIn(phone, "123456");
        main.findViewById(R.id.rtn_service).performClick();
        ListView list = main.findViewById(R.id.lst_service);
        // The list loads after the tab switch, so the test waits until it has an adapter.
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private FirstMenDianSet ownerSettings() {
        main = logIn("13800000004", "123456");
        main.findViewById(R.id.rtn_myself).performClick();
        main.findViewById(R.id.mendian_xin_service).performClick();
        return next(main, FirstMenDianSet.class);
    }

    private MenDianService settings() {
        FirstMenDianSet first = ownerSettings();
        first.findViewById(R.id.menset_torealset).performClick();
        MenDianService set = next(first, MenDianService.class);
        // Waits for the loaded shop name, and then for the service-type row to leave its 请选择
        // prompt, so each test starts from the loaded values.
        waitText(set.findViewById(R.id.menfu_hui_minchen), "芳华美容美发");
        waitUntil(() -> !"请选择".contentEquals(((TextView) ((ViewGroup) set.findViewById(R.id.fr)).getChildAt(0)).getText()));
        return set;
    }

    private NewMenDianUpload upload() {
        FirstMenDianSet first = ownerSettings();
        first.findViewById(R.id.menset_totupian).performClick();
        return next(first, NewMenDianUpload.class);
    }

    /** Taps a text row of the settings and saves the value on the ChangeMenDianService it opens. */
    private void edit(MenDianService set, int rowId, String value) {
        set.findViewById(rowId).performClick();
        ChangeMenDianService change = answering(set, ChangeMenDianService.class);
        ((EditText) change.findViewById(R.id.edit_value)).setText(value);
        change.findViewById(R.id.edit_save).performClick();
        giveBack(set, change);
    }

    /** Taps the hours row and sets 08:30 to 22:00 on SetTime. */
    private void setHours(MenDianService set) {
        set.findViewById(R.id.meninfo_time).performClick();
        SetTime time = answering(set, SetTime.class);
        int[] ids = {R.id.start_hour, R.id.start_minute, R.id.end_hour, R.id.end_minute};
        String[] values = {"08", "30", "22", "00"};
        for (int i = 0; i < 4; i++) ((EditText) time.findViewById(ids[i])).setText(values[i]);
        time.findViewById(R.id.yinye_queren).performClick();
        giveBack(set, time);
    }

    /** Taps a picture slot and a choice of the MenDialog it opens. */
    private void choose(NewMenDianUpload upload, int slotId, int choiceId) {
        upload.findViewById(slotId).performClick();
        MenDialog dialog = answering(upload, MenDialog.class);
        dialog.findViewById(choiceId).performClick();
        giveBack(upload, dialog);
    }

    private String submit(MenDianService set) {
        // Clears earlier toasts, so a toast left by a previous submit is not read as this submit's
        // answer.
        ShadowToast.reset();
        set.findViewById(R.id.submit_to).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private <T extends Activity> T answering(Activity from, Class<T> type) {
        asked = shadowOf(from).getNextStartedActivityForResult().intent;
        // Checks that the started intent names the expected screen before opening that screen with
        // it.
        assertEquals(type.getName(), asked.getComponent().getClassName());
        return open(type, asked);
    }

    private void giveBack(Activity from, Activity to) {
        // The screen must have finished, which means it has already set the result that is passed
        // back below.
        assertTrue(to.isFinishing());
        // Replies to the caller with the finished screen's result code and intent, as Android
        // would when that screen closes.
        shadowOf(from).receiveResult(asked, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    private static View row(ListView list, int position) {
        // The adapter counts header views as positions. With one header, row(list, 0) asks the
        // adapter for position 1.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static int width(ImageView view) {
        // Gives -1 when the view has no drawable or its drawable is not a BitmapDrawable, as
        // happens after a delete.
        Bitmap shown = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
        return shown == null ? -1 : shown.getWidth();
    }

    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank w×h RGB image as PNG bytes with the JVM's ImageIO.
        ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
