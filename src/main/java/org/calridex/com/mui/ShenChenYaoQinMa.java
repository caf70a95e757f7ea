/*
 * Shows the logged-in user's invite code, read from RegisterActivity.idToken, both as text and as
 * a bitmap that ErWeiMa.erWeiMaBitmap encodes with size argument 480. The back button only
 * finishes the screen.
 */
package org.calridex.com.mui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.google.zxing.WriterException;

/** The user's invite code (the subId), as text and as QR code. */
public class ShenChenYaoQinMa extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yaoqinma_page);
        findViewById(R.id.yaoqinma_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvCode = (TextView) findViewById(R.id.yaoqinma_code);
        tvCode.setText(RegisterActivity.idToken);
        ImageView ivCode = (ImageView) findViewById(R.id.yaoqinma_image);
        try {
            // If encoding throws WriterException, the image stays empty and the text code is still
            // shown; the error is only printed.
            ivCode.setImageBitmap(ErWeiMa.erWeiMaBitmap(RegisterActivity.idToken, 480));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
