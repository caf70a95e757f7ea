/*
 * Lets the user type an opening and a closing time as separate hour and minute fields and returns
 * them to the activity that started this one for a result. The confirm button is the only path
 * that sets a result: it checks that all four fields are non-empty, joins each pair as hour:minute
 * and finishes.
 */
package org.calridex.com.mendianset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.liuyi.youpinhui.R;

//打开门店的开门时间设置！
public class SetTime extends Activity{
	EditText stahour,staminute,endhour,endminute;
	Button btnQueRen;
	String startTime,endTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yinyeshijian_new);
		initVariable();		
	}
	public void initVariable() {
		stahour = (EditText) findViewById(R.id.start_hour);
		staminute = (EditText) findViewById(R.id.start_minute);
		endhour = (EditText) findViewById(R.id.end_hour);
		endminute = (EditText) findViewById(R.id.end_minute);
		btnQueRen = (Button) findViewById(R.id.yinye_queren);
		btnQueRen.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only emptiness is checked; nothing is parsed, so text such as 25 or 99 is passed
				// on as typed. Example: 9 and 30 with 18 and 0 give startTime "9:30" and endTime
				// "18:0", with no zero padding.
				boolean ifStart = !stahour.getText().toString().equals("");
				ifStart = ifStart & !staminute.getText().toString().equals("");
				boolean ifEnd = !endhour.getText().toString().equals("");
				ifEnd = ifEnd & !endminute.getText().toString().equals("");
				if(ifStart & ifEnd){
					startTime = stahour.getText().toString() + ":"+ staminute.getText().toString();
					endTime = endhour.getText().toString() + ":"+ endminute.getText().toString();
					Intent iteFinish = new Intent();
					iteFinish.putExtra("startTime", startTime);
					iteFinish.putExtra("endTime", endTime);
					// The caller reads the startTime and endTime extras; setResult has to run
					// before finish for the caller to receive them.
					setResult(RESULT_OK,iteFinish);
					SetTime.this.finish();
				}else{
					Toast.makeText(SetTime.this, "输入框不能为空", Toast.LENGTH_LONG).show();
				}
			}
			
		});
		
	}

}
