// Stand-in for libzxing's com.xys.libzxing.zxing.activity.CaptureActivity, written from the app's callers.
// The camera is a device and is not rebuilt: the user types the code's text and taps 确定;
// it goes back as extra "result" with RESULT_OK.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.liuyi.youpinhui.R;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_standin);
        final EditText text = (EditText) findViewById(R.id.capture_text);
        findViewById(R.id.capture_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("result", text.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
