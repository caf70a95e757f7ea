/*
 * Checks login, refusal of a wrong password, the five bottom tabs, the myself page chosen by role,
 * and logout. Login state is read from the static fields RegisterActivity.idToken and
 * MainActivity.userNum once logIn returns. Tab checks read the top compound drawable of each
 * RadioButton and look up a marker view in the fl_bg container.
 */
package com.example.liuyi.youpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;

import org.calridex.com.mui.More;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in, the five tabs and the myself page by role, log out. */
public class SignInTest extends AppTest {
    @Test
    public void logInOpensTheMainScreenAndAWrongPasswordIsRefused() {
        RegisterActivity login = open(RegisterActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("654321");
        login.findViewById(R.id.login_button).performClick();
        // Waits for any toast to appear, then requires it to be the wrong-credentials message.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());

        logIn("13800000001", "123456");
        assertEquals("SUB0000000001", RegisterActivity.idToken);
        assertEquals("0001", MainActivity.userNum);
    }

    @Test
    public void eachTabShowsItsPageWithItsIconRed() {
        MainActivity main = logIn("13800000002", "123456");
        // Each row holds the tab button, the mipmap its top icon must come from once checked, and
        // a view id found only on that tab's page. Home comes last, so the loop ends with it
        // selected.
        int[][] tabs = {
                {R.id.rtn_service, R.mipmap.redfuwu, R.id.lst_service},
                {R.id.rtn_plus, R.mipmap.huangou, R.id.xuansan_list},
                {R.id.rtn_serarch, R.mipmap.redfind, R.id.search_keyword},
                {R.id.rtn_myself, R.mipmap.redgeren, R.id.jinxiao_xin_data},
                {R.id.rtn_home, R.mipmap.redhome, R.id.to_more}};
        FrameLayout page = main.findViewById(R.id.fl_bg);
        for (int[] tab : tabs) {
            RadioButton button = main.findViewById(tab[0]);
            button.performClick();
            // Index 1 of getCompoundDrawables is the top drawable; its shadow reports the resource
            // it was created from.
            assertEquals(tab[1], shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId());
            assertNotNull(page.findViewById(tab[2]));
        }
        RadioButton home = main.findViewById(R.id.rtn_home);
        // Once home is selected, the search tab's icon falls back to newfind, and home stays
        // checked.
        assertEquals(R.mipmap.newfind, shadowOf(((RadioButton) main.findViewById(R.id.rtn_serarch))
                .getCompoundDrawables()[1]).getCreatedFromResId());
        assertTrue(home.isChecked());
    }

    @Test
    public void theMyselfPageFollowsTheRole() {
        // Each pair is a phone and the id name of a view that only that role's myself page
        // contains; ids are resolved by name through getIdentifier.
        String[][] roles = {{"13800000004", "mendian_xin_data"}, {"13800000010", "jinxiao_xin_data"},
                {"13800000006", "myself_data"}};
        for (String[] role : roles) {
            MainActivity main = logIn(role[0], "123456");
            main.findViewById(R.id.rtn_myself).performClick();
            int id = main.getResources().getIdentifier(role[1], "id", main.getPackageName());
            // The phone is used as the assertion message, so a failure names the login that
            // failed.
            assertNotNull(role[0], ((FrameLayout) main.findViewById(R.id.fl_bg)).findViewById(id));
        }
    }

    @Test
    public void logOutClosesEveryScreenAndShowsTheLogin() {
        MainActivity main = logIn("13800000001", "123456");
        main.findViewById(R.id.to_more).performClick();
        More more = next(main, More.class);
        more.findViewById(R.id.more_exit).performClick();
        // Exit finishes both the main screen and More, and the login screen is started from More.
        assertTrue(main.isFinishing());
        assertTrue(more.isFinishing());
        next(more, RegisterActivity.class);
    }
}
