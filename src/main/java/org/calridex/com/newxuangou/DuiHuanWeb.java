/*
 * Shows a server page in a WebView with JavaScript enabled, passing RegisterActivity.idToken as
 * the subId query value, and closes the screen when the back area is tapped.
 */
package org.calridex.com.newxuangou;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;

public class DuiHuanWeb extends Activity {

	WebView homewebView;
	RelativeLayout reBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duihuan_web);
		reBack = (RelativeLayout)findViewById(R.id.dui_back);
		reBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		homewebView = (WebView)findViewById(R.id.rinimahaha);
		homewebView.getSettings().setJavaScriptEnabled(true);
		homewebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The token is concatenated as is, so a null token produces the text subId=null in the
		// query.
		homewebView.loadUrl("http://203.0.113.10:10005/consume/rechargeShopindex?subId="+RegisterActivity.idToken);
	}
	
}
