/*
 * Shows the scanned text passed in the "zhi" extra in a single text view, with a back button that
 * only closes the screen. A missing extra leaves the text empty.
 */
package org.calridex.com.mui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;

/** Shows what was scanned (extra "zhi", from AccountManager's scan). */
public class ErHuiXian extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erhuixian_page);
        findViewById(R.id.erhuixian_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvText = (TextView) findViewById(R.id.erhuixian_text);
        tvText.setText(getIntent().getStringExtra("zhi"));
    }
}
