package com.example.liuyi.youpinhui.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the WeChat sign-in callback screen. WeChat sign-in is an outside service that is
 * not rebuilt here: this screen only closes itself. nickName and headimgurl are the WeChat user's
 * name and avatar URL that MySelfPager shows after a WeChat login (RegisterActivity.bian == 2),
 * which never happens here.
 */
public class WXEntryActivity extends Activity {
    public static String nickName;
    public static String headimgurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
