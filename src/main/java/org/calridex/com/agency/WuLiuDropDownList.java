package org.calridex.com.agency;

import android.content.Context;
import android.util.AttributeSet;

import com.example.liuyi.youpinhui.XCDropDownListView;

/** The logistics company drop-down of DialogToWuLiu; the chosen index goes to DialogToWuLiu.statue. */
public class WuLiuDropDownList extends XCDropDownListView {

    public WuLiuDropDownList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setIndex(int position) {
        DialogToWuLiu.statue = position;
    }
}
