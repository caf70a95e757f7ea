/*
 * Runs the three-step password reset (phone, then code, then new password) and checks the happy
 * path and each refusal. The code typed in step two is read from BackEnd.lastCode for that phone,
 * so the test never has to know it in advance. The refusal test reads the stored password under
 * the store lock to show that a refusal leaves it unchanged.
 */
package com.example.liuyi.youpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.example.liuyi.youpinhui.forgetpassword.FirstInput;
import com.example.liuyi.youpinhui.forgetpassword.SecondYanZhen;
import com.example.liuyi.youpinhui.forgetpassword.ThirdSet;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;

import backend.BackEnd;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The password reset in three steps, from the login screen. */
public class PasswordResetTest extends AppTest {

    /** Types the phone on the first step and taps next. */
    private static void askCode(FirstInput first, String phone) {
        ((EditText) first.findViewById(R.id.fpw_inputphone)).setText(phone);
        first.findViewById(R.id.fpwd_next).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Toasts after a request may appear later than the click, so this waits until the latest toast
     * has exactly this text.
     */
    private static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resetThroughThreeStepsThenLogIn() {
        RegisterActivity login = open(RegisterActivity.class);
        login.findViewById(R.id.login_forget).performClick();
        FirstInput first = next(login, FirstInput.class);
        askCode(first, "13800000003");
        // FirstInput finishes itself when it moves on, so waiting for isFinishing ensures
        // SecondYanZhen has been started before it is fetched.
        waitUntil(first::isFinishing);
        SecondYanZhen second = next(first, SecondYanZhen.class);
        type(second, R.id.fyz_inputyan, BackEnd.lastCode("13800000003"));
        second.findViewById(R.id.fyz_next).performClick();
        ThirdSet third = next(second, ThirdSet.class);
        type(third, R.id.fspwd_shunew, "qwe789");
        type(third, R.id.fspwd_zai, "qwe789");
        third.findViewById(R.id.fspwd_save).performClick();
        waitToast("恭喜你，密码设置成功");

        // Logging in with the new password must now succeed, and the session's userNum is checked
        // as in the sign-in test.
        logIn("13800000003", "qwe789");
        assertEquals("0001", MainActivity.userNum);
    }

    @Test
    public void unknownPhoneWrongCodeAndDifferentPasswordsSaySo() {
        FirstInput first = open(FirstInput.class);
        // An unknown phone gets the not-found toast and starts no activity.
        askCode(first, "13900000099");
        waitToast("该用户不存在");
        assertNull(shadowOf(first).getNextStartedActivity());

        askCode(first, "13800000001");
        waitUntil(first::isFinishing);
        SecondYanZhen second = next(first, SecondYanZhen.class);
        String code = BackEnd.lastCode("13800000001");
        // Chooses a code that is sure to differ from the real one: 000000, or 111111 when the real
        // code is 000000.
        type(second, R.id.fyz_inputyan, code.equals("000000") ? "111111" : "000000");
        second.findViewById(R.id.fyz_next).performClick();
        // Checked right after the click with no wait, so the wrong code is expected to be rejected
        // synchronously and to start no screen.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(second).getNextStartedActivity());

        type(second, R.id.fyz_inputyan, code);
        second.findViewById(R.id.fyz_next).performClick();
        ThirdSet third = next(second, ThirdSet.class);
        type(third, R.id.fspwd_shunew, "abc111");
        type(third, R.id.fspwd_zai, "abc112");
        // Mismatched passwords are refused, and the stored password keeps its earlier value.
        third.findViewById(R.id.fspwd_save).performClick();
        assertEquals("两次密码不同", ShadowToast.getTextOfLatestToast());
        synchronized (BackEnd.store()) {
            assertEquals("123456", BackEnd.store().userByPhone("13800000001").get("password").getAsString());
        }
    }
}
