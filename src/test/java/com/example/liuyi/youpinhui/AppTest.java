package com.example.liuyi.youpinhui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;

import backend.BackEnd;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Shared setup: the back end on a loopback port (the proxy setting points the app's URLs at it),
 *  a fresh store for each test, and waiting for the app's own network threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startBackEnd() {
        BackEnd.start();
    }

    @Before
    public void freshStore() {
        BackEnd.reset();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the view's text is the given one. */
    public static void waitText(View view, String text) {
        waitUntil(() -> text.contentEquals(((TextView) view).getText()));
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts, as the system would, the Activity that {@code from} asked for last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started",
                intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return open(type, intent);
    }

    /** Opens the Activity that {@code from} started for a result last, lets {@code act} use it,
     *  and gives its result back to {@code from}, as the system would. */
    public static <T extends Activity> T forResult(Activity from, Class<T> type, Consumer<T> act) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertTrue("no " + type.getSimpleName() + " started for a result",
                started != null && type.getName().equals(started.intent.getComponent().getClassName()));
        T to = open(type, started.intent);
        act.accept(to);
        shadowOf(from).receiveResult(started.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        return to;
    }

    /** Logs in through the login screen and opens the main screen that it starts. */
    public static MainActivity logIn(String phone, String password) {
        RegisterActivity login = open(RegisterActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        waitUntil(login::isFinishing);
        return next(login, MainActivity.class);
    }

    /** The threads now running code of the given class's inner classes. */
    public static List<Thread> running(Class<?> type) {
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(type.getName() + "$")))
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    /** Waits for a thread of {@code type} that is not one of {@code before}, destroys the screen,
     *  and waits until the threads of {@code type} that it found have ended. */
    public static void endsWithScreen(ActivityController<?> screen, Class<?> type, List<Thread> before) {
        Set<Thread> started = new HashSet<>();
        waitUntil(() -> {
            started.addAll(running(type));
            started.removeAll(before);
            return !started.isEmpty();
        });
        screen.pause().stop().destroy();
        waitUntil(() -> started.stream().noneMatch(Thread::isAlive));
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rows the list has (not all need be on the screen). */
    public static int rows(ListView lv) {
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
    }
}
