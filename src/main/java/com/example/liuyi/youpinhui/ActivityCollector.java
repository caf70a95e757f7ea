package com.example.liuyi.youpinhui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The open screens that logging out (More's 退出) closes all at once. */
public class ActivityCollector {
    public static List<Activity> activi = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activi.add(activity);
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activi)) {
            activity.finish();
        }
        activi.clear();
    }
}
