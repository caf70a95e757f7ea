package com.example.liuyi.youpinhui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A drop-down: shows the chosen item; a tap lists the items of setItemsData in a dialog, and a
 * pick shows it and stores its index in weizhi (0 until a pick; setItemsData starts again at the
 * first item). The other drop-downs of the app are this view with their own index (setIndex).
 */
public class XCDropDownListView extends LinearLayout {
    public static int weizhi = 0;

    protected ArrayList<String> items = new ArrayList<>();
    TextView tvChosen;

    public XCDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvChosen = new TextView(context);
        tvChosen.setText("请选择");
        tvChosen.setSingleLine(true);
        addView(tvChosen, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView tvArrow = new TextView(context);
        tvArrow.setText("▼");
        addView(tvArrow);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItems();
            }
        });
    }

    public void setItemsData(ArrayList<String> list) {
        items = list;
        if (list.size() > 0) {
            tvChosen.setText(list.get(0));
        }
        setIndex(0);
    }

    void showItems() {
        new AlertDialog.Builder(getContext())
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvChosen.setText(items.get(which));
                        setIndex(which);
                        picked(which);
                    }
                })
                .show();
    }

    /** Stores the chosen index where this drop-down's caller reads it. */
    protected void setIndex(int position) {
        weizhi = position;
    }

    /** Called after a pick, once the index is stored. */
    protected void picked(int position) {
    }
}
