/*
 * Checks the myself-tab pages for the member, distributor and shop owner, the My data edit round
 * trip, the distributor info page and the invite code. Helpers log in with the shared password,
 * wait for the header fields, and edit rows through forResult. stored reads user fields from the
 * back end under the store lock, so edits are confirmed where they are saved. A fresh MySelfData
 * is then opened to show that the values come back.
 */
package com.example.liuyi.youpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;

import backend.BackEnd;

import org.calridex.com.consumerecord.BillDetail;
import org.calridex.com.mui.DialogChangeSex;
import org.calridex.com.mui.JinXiaoInFo;
import org.calridex.com.mui.SetAddress;
import org.calridex.com.mui.ShenChenYaoQinMa;
import org.junit.Test;

/** The member, distributor and shop owner pages, My data, the distributor info and the invite code. */
public class ProfileTest extends AppTest {

    /** What the gallery answers to the avatar pick. */
    private static final Uri PICKED = Uri.parse("android.resource://com.example.liuyi.youpinhui/mipmap/huangou");

    /** Logs in and opens the "myself" tab. */
    private static MainActivity myself(String phone) {
        MainActivity main = logIn(phone, "123456");
        main.findViewById(R.id.rtn_myself).performClick();
        return main;
    }

    /** Waits until the page shows the name and signature and an avatar has been set. */
    private static void waitHeader(Activity a, int name, int signature, int photo, String nick, String sign) {
        waitText(a.findViewById(name), nick);
        waitText(a.findViewById(signature), sign);
        // The avatar appears later than the text, so a non-null drawable is taken as the sign that
        // it has loaded.
        waitUntil(() -> ((ImageView) a.findViewById(photo)).getDrawable() != null);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a row of My data that opens the text editor, types the text and saves it. */
    private static void edit(MySelfData data, int row, Class<? extends EditMySelfData> editor, String text) {
        data.findViewById(row).performClick();
        // The editor type is bounded by EditMySelfData, so SetAddress, as a subclass, goes through
        // the same path. The lambda fills edit_value and taps edit_save inside the editor screen.
        forResult(data, editor, e -> {
            ((EditText) e.findViewById(R.id.edit_value)).setText(text);
            e.findViewById(R.id.edit_save).performClick();
        });
    }

    private static String stored(String subId, String key) {
        synchronized (BackEnd.store()) {
            // Fields are read as strings, so gender comes back as "1" rather than a number.
            return BackEnd.store().user(subId).get(key).getAsString();
        }
    }

    @Test
    public void memberPageShowsProfileAndOpensItsRows() {
        MainActivity main = myself("13800000001");
        waitHeader(main, R.id.msp_myname, R.id.msp_signture, R.id.msp_user_photo, "小红", "爱生活，爱分享");
        main.findViewById(R.id.myself_data).performClick();
        next(main, MySelfData.class);
        main.findViewById(R.id.myself_recorde).performClick();
        next(main, BillDetail.class);
    }

    @Test
    public void myDataChangesAreSavedAndShownAgain() {
        MainActivity main = myself("13800000003");
        main.findViewById(R.id.myself_data).performClick();
        MySelfData data = next(main, MySelfData.class);
        waitText(data.findViewById(R.id.nichen), "阿强");
        // The starting gender is read once the nickname has shown, which assumes both are filled
        // in the same load.
        assertEquals("男", text(data, R.id.xin_bie));

        edit(data, R.id.xin_nichen, EditMySelfData.class, "强哥");
        edit(data, R.id.xin_name, EditMySelfData.class, "陈强");
        edit(data, R.id.xin_gongsiminchen, EditMySelfData.class, "强盛科技");
        edit(data, R.id.xin_gsdizhi, SetAddress.class, "江苏省常州市天宁区红梅路9号");
        edit(data, R.id.xin_qianmin, EditMySelfData.class, "每天进步一点");
        data.findViewById(R.id.xin_xingbie).performClick();
        // Picking the women option updates the label at once, while the store keeps the value as
        // 1. The wait covers the save of both gender and the last edited signature.
        forResult(data, DialogChangeSex.class, d -> d.findViewById(R.id.sex_women).performClick());
        assertEquals("女", text(data, R.id.xin_bie));
        waitUntil(() -> stored("SUB0000000003", "gender").equals("1")
                && stored("SUB0000000003", "signature").equals("每天进步一点"));

        ImageView avatar = (ImageView) data.findViewById(R.id.touxiang);
        waitUntil(() -> avatar.getDrawable() != null);
        // The drawable is captured after it has loaded, so the later assertNotSame shows that the
        // picked image replaced it.
        Drawable loaded = avatar.getDrawable();
        data.findViewById(R.id.change_touxiang).performClick();
        // Inside DisplayTouXiang, the test answers the request that screen started with RESULT_OK
        // and the PICKED uri, standing in for the gallery.
        forResult(data, DisplayTouXiang.class, d -> shadowOf(d).receiveResult(
                shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(PICKED)));
        assertNotNull(avatar.getDrawable());
        assertNotSame(loaded, avatar.getDrawable());

        // A new MySelfData instance is opened directly, so the values it shows are reloaded rather
        // than left over from the edited screen.
        MySelfData again = open(MySelfData.class);
        waitText(again.findViewById(R.id.nichen), "强哥");
        assertEquals("陈强", text(again, R.id.real_name));
        assertEquals("强盛科技", text(again, R.id.company_name));
        assertEquals("江苏省常州市天宁区红梅路9号", text(again, R.id.company_address));
        assertEquals("每天进步一点", text(again, R.id.gexin_qianmin));
        assertEquals("女", text(again, R.id.xin_bie));
    }

    @Test
    public void distributorPageAndInfo() {
        MainActivity main = myself("13800000002");
        waitHeader(main, R.id.jinxiaosang_myname, R.id.jinxiaosang_qianmin, R.id.jinxiaosang_user_photo, "明哥", "好货不怕比");
        main.findViewById(R.id.jinxiao_xin_daixinxi).performClick();
        JinXiaoInFo info = next(main, JinXiaoInFo.class);
        // Only real_dangerous is waited on; the remaining fields are then read without waiting,
        // which assumes the same load fills them all.
        waitText(info.findViewById(R.id.real_dangerous), "2018-06-30");
        assertEquals("李明", text(info, R.id.jxs_xx_name));
        assertEquals("二级经销商", text(info, R.id.jxs_xx_jiaotype));
        assertEquals("上级王建国", text(info, R.id.jxs_xx_shangname));
        assertEquals("广东省深圳市", text(info, R.id.jinxs_real_dlqy));
        assertEquals("200", text(info, R.id.jxs_xx_real_dk));
        waitUntil(() -> ((ImageView) info.findViewById(R.id.jxs_xx_tou)).getDrawable() != null);
    }

    @Test
    public void inviteCodeShowsTheUsersCode() {
        MainActivity main = myself("13800000002");
        main.findViewById(R.id.jinxiao_xin_yaoqinma).performClick();
        ShenChenYaoQinMa code = next(main, ShenChenYaoQinMa.class);
        // The invite code shown is the session's idToken, which for this user equals its subId.
        assertEquals(RegisterActivity.idToken, text(code, R.id.yaoqinma_code));
        assertEquals("SUB0000000002", RegisterActivity.idToken);
        assertNotNull(((ImageView) code.findViewById(R.id.yaoqinma_image)).getDrawable());
    }

    @Test
    public void shopOwnerPageShowsProfile() {
        // A shop owner's tab shows the mendian header, and its data row opens the same MySelfData
        // editor.
        MainActivity main = myself("13800000004");
        waitHeader(main, R.id.mendian_myname, R.id.mendian_qianmin, R.id.mendian_user_photo, "芳姐", "美丽从这里开始");
        main.findViewById(R.id.mendian_xin_data).performClick();
        next(main, MySelfData.class);
    }
}
