// Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView, written from the app's callers
// (no registry serves a JVM-usable Fresco). An ImageView that loads an http image on a plain thread.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleDraweeView extends ImageView {

    private String current;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        setImageURI(uri == null ? null : uri.toString());
    }

    public void setImageURI(final String uri) {
        current = uri;
        setImageDrawable(null);
        if (uri == null || uri.isEmpty()) {
            return;
        }
        // Unlike Fresco, which caches decoded images in memory and on disk and also loads file,
        // res and asset URIs, this stub downloads over HTTP on a new thread on every call, with no
        // cache; a URI that does not open an HTTP connection is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(uri).openConnection();
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    InputStream in = connection.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // a later setImageURI wins over an older load
                            if (uri.equals(current)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.w("SimpleDraweeView", "图片加载失败 " + uri, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
