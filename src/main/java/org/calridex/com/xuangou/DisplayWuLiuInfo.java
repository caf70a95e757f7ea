/*
 * Shows shipment tracking for an order: it reads a carrier value and a tracking number from the
 * launching Intent and puts them in the query string of a tracking web page. That page opens in
 * this activity's WebView with JavaScript enabled.
 */
package org.calridex.com.xuangou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.liuyi.youpinhui.R;

public class DisplayWuLiuInfo extends Activity {
    private WebView wlwebView;
    String name, number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_wuliu);
        Intent jie = getIntent();
        name = jie.getStringExtra("kuaidimin");
        number = jie.getStringExtra("kuaidihao");
        Log.i("公司名字", name);
        Log.i("快递单号", number);
        wlwebView = (WebView) findViewById(R.id.web_view);
        wlwebView.getSettings().setJavaScriptEnabled(true);

        //重写WebViewClient类，让链接在当前WebView中打开
        wlwebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the tapped link in the same view and returning true keeps navigation
                // inside this activity instead of handing the link to an external browser.
                view.loadUrl(url);
                return true;
            }
        });

        wlwebView.loadUrl("https://m.kuaidi100.com/index_all.html?type=" + name + "&postid=" + number);
    }

}
