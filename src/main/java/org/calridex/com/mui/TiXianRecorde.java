/*
 * Lists the user's cash withdrawal records. onCreate binds the list view and calls surfinternet,
 * which sends the user's subId from a background thread and parses the JSON reply into TiXianInfo
 * with Gson. Back on the UI thread it stores the result in tiXianInfo and attaches a new
 * MyAdapter. The adapter reads tiXianInfo.data.rows on every call, and qudao and zhuangtai turn
 * the coded channel and status strings into labels.
 */
package org.calridex.com.mui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liuyi.youpinhui.JsonPost;
import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.google.gson.Gson;

import org.json.JSONObject;

/** The user's withdrawal records. */
public class TiXianRecorde extends Activity {
    ListView lv;
    /**
     * Written only on the UI thread, just before the adapter is attached, so getCount and getView
     * never run while it is unset.
     */
    TiXianInfo tiXianInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tixian_recorde);
        findViewById(R.id.txr_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv = (ListView) findViewById(R.id.txr_list);
        surfinternet();
    }

    public void surfinternet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("subId", RegisterActivity.idToken);
                    String response = JsonPost.post("http://203.0.113.10:10005/account/getAppCashInfoList", body);
                    final TiXianInfo info = new Gson().fromJson(response, TiXianInfo.class);
                    // Both the field write and setAdapter run on the UI thread in this order, so
                    // the list cannot ask for rows before the data is there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tiXianInfo = info;
                            lv.setAdapter(new MyAdapter());
                        }
                    });
                } catch (Exception e) {
                    // A network or parse failure is only printed and logged; no adapter is set, so
                    // the list stays empty.
                    e.printStackTrace();
                    Log.i("网络出错了", e.toString());
                }
            }
        }).start();
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tiXianInfo.data.rows.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = View.inflate(TiXianRecorde.this, R.layout.tixian_recorde_item, null);
            // Maps one record to six text fields, in the order the reply lists them. The requested
            // and received amounts get label prefixes, and channel and status go through qudao and
            // zhuangtai.
            TiXianInfo.SecondTi row = tiXianInfo.data.rows.get(position);
            ((TextView) v.findViewById(R.id.txr_date)).setText(row.createDate);
            ((TextView) v.findViewById(R.id.txr_amount)).setText("提现金额：" + row.amount);
            ((TextView) v.findViewById(R.id.txr_fact)).setText("到账金额：" + row.factAmount);
            ((TextView) v.findViewById(R.id.txr_type)).setText(qudao(row.cashThirdType));
            ((TextView) v.findViewById(R.id.txr_account)).setText("账号：" + row.cashThirdAccount);
            ((TextView) v.findViewById(R.id.txr_status)).setText(zhuangtai(row.status));
            return v;
        }
    }

    /** 0 Alipay, 1 WeChat, 2 phone bill, as TiXian sends cashThirdType. */
    String qudao(String type) {
        // An unknown code falls through and is shown as it is, so "3" displays as "3". A null code
        // fails every equals check and returns null.
        if ("0".equals(type)) {
            return "支付宝";
        } else if ("1".equals(type)) {
            return "微信";
        } else if ("2".equals(type)) {
            return "话费";
        }
        return type;
    }

    /** "0" in process, "1" paid out. */
    String zhuangtai(String status) {
        // As in qudao, any status other than "0" or "1", null included, is returned unchanged.
        if ("0".equals(status)) {
            return "处理中";
        } else if ("1".equals(status)) {
            return "已到账";
        }
        return status;
    }
}
