/*
 * Shows every review of one shop in an embedded WebView, loading a server page built from the
 * stored login values and the shop id passed in by the starting Intent.
 */
package org.calridex.com.mendianfuwu;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;

public class MenDianPinLun extends Activity{
    WebView webView;
    String sid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.men_pinlun);
        // Stays null when the "shopInfoId" extra is absent, and string concatenation then puts the
        // text "null" into the query.
        sid = getIntent().getStringExtra("shopInfoId");
        webView = (WebView)findViewById(R.id.men_pinlun_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without this client, tapping a link would hand the URL to another app instead of loading
        // it here.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法
                // 表明在这个view中点击了链接之后在当前打开，不设置则系统会找别的浏览器打开或提示
                view.loadUrl(url);
                return true;
            }
        });
        // Token and subId come from static fields on RegisterActivity, so they must be set before
        // this screen opens.
        webView.loadUrl("http://203.0.113.10:10005/shop/toShowAllShopAssessInfo?token="+ RegisterActivity.whatToken+"&subId=" + RegisterActivity.idToken + "&shopInfoId=" + sid);
    }
}
