/*
 * Payment-method picker that reports the choice as a string code in the returnData extra: "1" for
 * the Alipay label and "0" for the WeChat label. Both set RESULT_OK before closing, and any other
 * exit returns RESULT_CANCELED.
 */
package org.calridex.com.mui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;

public class DialogToPay extends Activity{
	TextView tvAlipay,tvWeChat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quickdialog);
		tvAlipay = (TextView) findViewById(R.id.quickalipay);
		tvWeChat = (TextView) findViewById(R.id.quickwechat);
		tvAlipay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent alipayIntent = new Intent();
				// The codes are strings, not ints, so the caller has to read them with
				// getStringExtra.
				alipayIntent.putExtra("returnData", "1");
				setResult(RESULT_OK,alipayIntent);
				DialogToPay.this.finish();
			}
			
		});
		tvWeChat.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent wechatIntent = new Intent();
				wechatIntent.putExtra("returnData", "0");
				setResult(RESULT_OK,wechatIntent);
				DialogToPay.this.finish();
			}
			
		});
	}
}
