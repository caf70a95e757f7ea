/*
 * Offers two choices and returns the tapped one to the caller in the return_data extra with
 * RESULT_OK, then closes. The first label returns 男 and the second 女. Leaving any other way sets
 * no result, so the caller gets RESULT_CANCELED.
 */
package org.calridex.com.mui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;

/**
 * 更改性别弹窗
 */

public class DialogChangeSex extends Activity {
    TextView tvMen;
    TextView tvWomen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sex_change_dialog);
		tvMen = (TextView) findViewById(R.id.sex_men);
		tvWomen = (TextView) findViewById(R.id.sex_women);
		tvMen.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent mintent = new Intent();
				mintent.putExtra("return_data", "男");
				// setResult has to come before finish for the caller to receive the choice.
				setResult(RESULT_OK,mintent);
				DialogChangeSex.this.finish();
			}
			
		});
		tvWomen.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent wintent = new Intent();
				wintent.putExtra("return_data", "女");
				setResult(RESULT_OK,wintent);
				DialogChangeSex.this.finish();
			}
			
		});
		
	}
}
