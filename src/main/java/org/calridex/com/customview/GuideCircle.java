/*
 * Custom view that fills a red circle of fixed 200-pixel radius, centered in its own bounds, on
 * every draw; both constructors only pass through to View.
 */
package org.calridex.com.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class GuideCircle extends View  {
    private LinearLayout llPointGroup;
    private View viewRedPoint;
    private int mPointWidth;
    public GuideCircle(Context context) {
        super(context);
    }

    public GuideCircle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint huabi=new Paint();
        huabi.setColor(Color.RED);
        huabi.setStyle(Paint.Style.FILL);
        huabi.setStrokeWidth(8);
        // The center is half the view's width and height, so on a 400x400 view it sits at
        // (200,200) and the circle touches all four edges.
        canvas.drawCircle(getWidth()/2,getHeight()/2,200,huabi);
    }
}
