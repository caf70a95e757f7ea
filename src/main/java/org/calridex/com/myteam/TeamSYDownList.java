package org.calridex.com.myteam;

import android.content.Context;
import android.util.AttributeSet;

import com.example.liuyi.youpinhui.XCDropDownListView;

/** The product drop-down of TeamShouYi; the chosen index is weizhi. */
public class TeamSYDownList extends XCDropDownListView {
    public static int weizhi = 0;

    public TeamSYDownList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setIndex(int position) {
        weizhi = position;
    }
}
