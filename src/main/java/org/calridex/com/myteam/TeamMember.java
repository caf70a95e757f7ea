/*
 * Lists the user's team members. onCreate binds the list and calls surfinternet, which sends the
 * subId from RegisterActivity.idToken from a background thread and parses the reply into
 * MemberInfo with Gson. On the UI thread it stores the result and attaches a MyAdapter. Each row
 * shows one member's name, phone, gender, join time and avatar from memberInfo.data.
 */
package org.calridex.com.myteam;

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
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import org.json.JSONObject;

/** The user's team members (from FirstGrade, no extras). */
public class TeamMember extends Activity {
    ListView lv;
    /**
     * Set only inside the runOnUiThread block, right before the adapter is attached, so the
     * adapter can always read it.
     */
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
                try {
                    JSONObject body = new JSONObject();
                    body.put("subId", RegisterActivity.idToken);
                    String response = JsonPost.post("http://203.0.113.10:10005/consume/gsMemberList", body);
                    final MemberInfo info = new Gson().fromJson(response, MemberInfo.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            memberInfo = info;
                            lv.setAdapter(new MyAdapter());
                        }
                    });
                } catch (Exception e) {
                    // Failures are printed and logged only; no adapter is set, so the list stays
                    // empty.
                    e.printStackTrace();
                    Log.i("网络出错了", e.toString());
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
            // One member per row, in reply order. A gender of "0" shows as male and anything else,
            // null included, as female. The avatar is loaded by SimpleDraweeView from memberPicId
            // as a URI.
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
