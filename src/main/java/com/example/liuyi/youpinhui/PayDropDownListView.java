/*
 * Specialises the shared drop-down for FuMoney's gift list. A pick stores its index in this
 * class's own weizhi, shows the gift's name at once, and then shows its picture once a background
 * thread has downloaded it into FuMoney's static image view. The picture lookup relies on
 * FuMoney.pictureId being in the same order as the items and at least as long.
 */
package com.example.liuyi.youpinhui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import org.calridex.com.congzhixuangou.FuMoney;

import java.io.InputStream;
import java.net.URL;

/**
 * The gift drop-down of FuMoney; the chosen index is weizhi. A pick also shows that gift's name
 * and picture (FuMoney.pictureId holds the pictures' URLs in the items' order).
 */
public class PayDropDownListView extends XCDropDownListView {
    /**
     * Separate from XCDropDownListView.weizhi; being static, it holds a single choice shared by
     * every instance.
     */
    public static int weizhi = 0;

    public PayDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setIndex(int position) {
        weizhi = position;
    }

    @Override
    protected void picked(int position) {
        FuMoney.tvXuanProductName.setText(items.get(position));
        final String picUrl = FuMoney.pictureId.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception while downloading is only printed, and the shown picture stays
                    // as it was.
                    InputStream in = new URL(picUrl).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // post runs the update on the UI thread through this view's handler, which is
                    // required for touching the ImageView.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            FuMoney.ivXuanProductImage.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
