/*
 * Builds the search page view for a host activity. The button posts the typed keyword with the
 * user's subId to the hot-word goods endpoint on a worker thread. Gson parses the reply into
 * InfoXuanHome, and back on the UI thread the result goes into searchInfo and a fresh adapter is
 * set. Tapping a row fills XuanHome's static detail fields from that goods entry and starts XuanEr
 * with its id, count, picture id and price. initView hands the inflated view to whatever hosts the
 * tab.
 */
package org.calridex.com.mui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liuyi.youpinhui.JsonPost;
import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.calridex.com.newxuangou.InfoXuanHome;
import org.calridex.com.newxuangou.XuanEr;
import org.calridex.com.newxuangou.XuanHome;
import org.json.JSONObject;

/**
 * The find tab: goods whose names hold a keyword, in XuanHome's rows (xuangou_ziview); a row opens
 * XuanEr the way XuanHome's rows do.
 */
public class SearchPager {
    /**
     * The host activity, used to inflate rows, post to the UI thread and start XuanEr.
     */
    Activity mactivity;
    View view;
    EditText etKeyWord;
    ListView lv;
    /**
     * Replaced only on the UI thread when a search completes; both the adapter and the row clicks
     * read it.
     */
    InfoXuanHome searchInfo;

    public SearchPager(Activity activity) {
        mactivity = activity;
        view = View.inflate(activity, R.layout.search_pager, null);
        etKeyWord = (EditText) view.findViewById(R.id.search_keyword);
        lv = (ListView) view.findViewById(R.id.search_list);
        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new request, and replies replace the list in the order they
                // arrive.
                connectGuanjian(etKeyWord.getText().toString());
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                InfoXuanHome.ZiInfo goods = searchInfo.data.get(position);
                // A new list is made on each tap so the previous goods' detail pictures are not
                // kept. Goods without detailLists leave it empty.
                XuanHome.detailUri = new ArrayList<>();
                if (goods.detailLists != null) {
                    for (InfoXuanHome.ZiInfo.XiangQinTu tu : goods.detailLists) {
                        XuanHome.detailUri.add(Uri.parse(tu.path));
                    }
                }
                XuanHome.detailPath = goods.detailPath;
                XuanHome.proName = goods.proName;
                Intent iteToEr = new Intent(mactivity, XuanEr.class);
                iteToEr.putExtra("id", goods.id);
                iteToEr.putExtra("count", goods.tatalCounts);
                iteToEr.putExtra("picId", goods.picId);
                // The price is formatted to two decimals, so a price of 12.5 is passed as "12.50".
                iteToEr.putExtra("price", String.format("%.2f", Double.valueOf(goods.price)));
                mactivity.startActivity(iteToEr);
            }
        });
    }

    public View initView() {
        return view;
    }

    public void connectGuanjian(final String guanjian) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("subId", RegisterActivity.idToken);
                    obj.put("keyWord", guanjian);
                    String response = JsonPost.post("http://203.0.113.10:10005/consume/showGoodsListByHotWord", obj);
                    // Gson maps the reply's fields onto InfoXuanHome by name. A reply that is not
                    // valid JSON throws into the catch, and the previous list stays.
                    final InfoXuanHome info = new Gson().fromJson(response, InfoXuanHome.class);
                    mactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Assigning on the UI thread keeps searchInfo from changing while the
                            // list is being drawn.
                            searchInfo = info;
                            // A fresh adapter makes the list redraw from the new result.
                            lv.setAdapter(new MyAdapter());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了", e.toString());
                }
            }
        }).start();
    }

    /** Fills xuangou_ziview rows as XuanHome's list does. */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return searchInfo.data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is offered instead of inflating a new one for every
            // item.
            View v = convertView != null ? convertView : View.inflate(mactivity, R.layout.xuangou_ziview, null);
            InfoXuanHome.ZiInfo goods = searchInfo.data.get(i);
            SimpleDraweeView ivTu = (SimpleDraweeView) v.findViewById(R.id.xuan_zi_dizhi);
            // FIT_XY stretches the picture to fill the image view, ignoring its aspect ratio.
            ivTu.setScaleType(ImageView.ScaleType.FIT_XY);
            ((TextView) v.findViewById(R.id.xuan_zi_name)).setText(goods.proName);
            ((TextView) v.findViewById(R.id.ziview_desc)).setText(goods.proDesc);
            if (goods.picPath != null) {
                ivTu.setImageURI(Uri.parse(goods.picPath));
            }
            return v;
        }
    }
}
