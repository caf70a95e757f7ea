package com.example.liuyi.youpinhui;

import android.app.Activity;
import android.os.Bundle;

import org.calridex.com.fragment.ContentFragment;

/**
 * The main screen after login: it holds ContentFragment (the five tabs). userNum is the user's
 * role code ("0004" shop owner, "0002"/"0003" distributor, others member), set at login.
 */
public class MainActivity extends Activity {
    public static String userNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityCollector.addActivity(this);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.main_content, new ContentFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.activi.remove(this);
    }
}
