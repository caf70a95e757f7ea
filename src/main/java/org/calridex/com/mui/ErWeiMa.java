/*
 * Shows a 480 by 480 pixel QR code of the logged-in user's subId (RegisterActivity.idToken).
 * erWeiMaBitmap turns any text into such a black-on-white bitmap using ZXing's QR writer. An
 * encoding error is only printed and leaves the image view empty.
 */
package org.calridex.com.mui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** The receive-payment QR code: the user's subId. erWeiMaBitmap also draws ShenChenYaoQinMa's code. */
public class ErWeiMa extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erweima_page);
        findViewById(R.id.erweima_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView ivCode = (ImageView) findViewById(R.id.erweima_image);
        try {
            // Reads the static set by a successful login, so the code is only meaningful after
            // login.
            ivCode.setImageBitmap(erWeiMaBitmap(RegisterActivity.idToken, 480));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /** The QR code of text, size by size pixels, black on white. */
    public static Bitmap erWeiMaBitmap(String text, int size) throws WriterException {
        // The matrix is requested at size by size, and each of its cells becomes one pixel below.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels are stored row by row at y * size + x. For size 480, the pixel (3, 2)
                // lands at index 963.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
