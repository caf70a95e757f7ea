/*
 * Lets the user step a start hour and an end hour up or down with four buttons, and returns both
 * when Back is pressed. Each press reads the number shown in the label, changes it by one within 0
 * to 24 and writes it back, so the labels themselves hold the state.
 */
package org.calridex.com.mui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;

public class ChooseTime extends Activity implements View.OnClickListener{
	TextView tvstart,tvend;
	ImageButton jianstart,jiastart,jiaend,jianend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_time);
		tvstart = (TextView) findViewById(R.id.timechoose);
		tvend = (TextView) findViewById(R.id.timechoose1);
		jianstart = (ImageButton) findViewById(R.id.jian_start);
		jianstart.setOnClickListener(this);
		jiastart = (ImageButton) findViewById(R.id.jia_start);
		jiastart.setOnClickListener(this);
		jiaend = (ImageButton) findViewById(R.id.jia_end);
		jiaend.setOnClickListener(this);
		jianend = (ImageButton) findViewById(R.id.jian_end);
		jianend.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.jian_start:
					String text = tvstart.getText().toString();
					// Integer.valueOf throws NumberFormatException unless the label holds a plain
					// integer, so the layout's initial text has to be numeric.
					int timeNow = Integer.valueOf(text);
					// At 0 a decrement is ignored. The increment checks below allow up to 24, e.g.
					// 23 steps to 24 and then stops.
					if(timeNow > 0){
						int newTime = timeNow - 1;
						tvstart.setText(""+newTime);
					}
					break;
				case R.id.jia_start:
					String text1 = tvstart.getText().toString();
					int timeNow1 = Integer.valueOf(text1);
					if(timeNow1 < 24){
						int newTime1 = timeNow1 + 1;
						tvstart.setText(""+newTime1);
					}
					break;
				case R.id.jian_end:
					String text2 = tvend.getText().toString();
					int timeNow2 = Integer.valueOf(text2);
					if(timeNow2 > 0){
						int newTime2 = timeNow2 - 1;
						tvend.setText(""+newTime2);
					}
					break;
				case R.id.jia_end:
					String text3 = tvend.getText().toString();
					int timeNow3 = Integer.valueOf(text3);
					if(timeNow3 < 24){
						int newTime3 = timeNow3 + 1;
						tvend.setText(""+newTime3);
					}
					break;
		}
	}
    @Override
    public void onBackPressed() {

		// Back is how the result gets out: finish is called directly instead of
		// super.onBackPressed, so the RESULT_OK set here with starttime and endtime reaches the
		// caller.
		Intent intent=new Intent();
		intent.putExtra("starttime", tvstart.getText().toString());
		intent.putExtra("endtime", tvend.getText().toString());


		setResult(RESULT_OK, intent);
		//result是结果码   RESULT_OK   RESULT_CANCELED 
		
    	finish();
    }
}
