package org.calridex.com.myteam;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/** The user's team members (from FirstGrade, no extras). */
public class TeamMember extends Activity {
    ListView lv;
    MemberInfo memberInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_member);
        findViewById(R.id.tm_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv = (ListView) findViewById(R.id.tm_list);
        surfinternet();
    }

    public void surfinternet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/gsMemberList");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(3000);
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    JSONObject body = new JSONObject();
                    body.put("subId", RegisterActivity.idToken);
                    out.write(String.valueOf(body).getBytes("UTF-8"));
                    Log.i("返回的状态码是", connection.getResponseCode() + "");
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据是", response.toString());
                    final MemberInfo info = new Gson().fromJson(response.toString(), MemberInfo.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            memberInfo = info;
                            lv.setAdapter(new MyAdapter());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了", e.toString());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return memberInfo.data.size();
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
            View v = View.inflate(TeamMember.this, R.layout.team_member_item, null);
            MemberInfo.MemberInfoDetail member = memberInfo.data.get(position);
            ((TextView) v.findViewById(R.id.tm_name)).setText(member.memberSubName);
            ((TextView) v.findViewById(R.id.tm_phone)).setText(member.memberPhone);
            ((TextView) v.findViewById(R.id.tm_gender)).setText("0".equals(member.memberGender) ? "男" : "女");
            ((TextView) v.findViewById(R.id.tm_join)).setText("加入时间：" + member.joinTime);
            ((SimpleDraweeView) v.findViewById(R.id.tm_avatar)).setImageURI(member.memberPicId);
            return v;
        }
    }
}
