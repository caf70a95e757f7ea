package com.example.liuyi.youpinhui;

import android.content.Context;
import android.util.AttributeSet;

/** The shop service type drop-down of MenDianService; the chosen index is weizhi. */
public class serviceDropDown extends XCDropDownListView {
    public static int weizhi = 0;

    public serviceDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setIndex(int position) {
        weizhi = position;
    }
}
