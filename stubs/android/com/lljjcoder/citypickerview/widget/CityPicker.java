// Stand-in for com.lljjcoder.citypickerview.widget.CityPicker, written from the app's callers.
// show() lets the user pick province, city and district in three successive lists from RegionTable.
// The Builder's style settings are accepted and ignored; the title is shown.
package com.lljjcoder.citypickerview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);
    }

    private final Context context;
    private final String title;
    private OnCityItemClickListener listener;

    private CityPicker(Builder builder) {
        context = builder.context;
        title = builder.title;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        pick(0, new String[4]);
    }

    // level 0 province, 1 city, 2 district; chosen holds the picks so far and then the zip code
    private void pick(final int level, final String[] chosen) {
        final List<String> items = new ArrayList<String>();
        for (String[] row : RegionTable.ROWS) {
            boolean matches = true;
            for (int i = 0; i < level; i++) {
                matches = matches && row[i].equals(chosen[i]);
            }
            if (matches && !items.contains(row[level])) {
                items.add(row[level]);
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosen[level] = items.get(which);
                        if (level < 2) {
                            pick(level + 1, chosen);
                            return;
                        }
                        for (String[] row : RegionTable.ROWS) {
                            if (row[0].equals(chosen[0]) && row[1].equals(chosen[1]) && row[2].equals(chosen[2])) {
                                chosen[3] = row[3];
                            }
                        }
                        listener.onSelected(chosen);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static class Builder {
        private final Context context;
        private String title = "地址选择";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int size) {
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            return this;
        }

        public Builder confirTextColor(String color) {
            return this;
        }

        public Builder cancelTextColor(String color) {
            return this;
        }

        /**
         * The starting province, city and district are ignored here, and the lists always offer
         * every row, while the library's wheels open on these defaults.
         */
        public Builder province(String province) {
            return this;
        }

        public Builder city(String city) {
            return this;
        }

        public Builder district(String district) {
            return this;
        }

        public Builder textColor(int color) {
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder itemPadding(int padding) {
            return this;
        }

        /**
         * Ignored here: the stub always asks for all three levels and returns the zip code too,
         * whereas the library leaves out the district when this is true.
         */
        public Builder onlyShowProvinceAndCity(boolean only) {
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
