/*
 * Lets the user write a comment on the product whose id arrives in the "id" extra. The send button
 * rejects blank or whitespace-only text with a toast. Otherwise connectFaBiao sends the subId,
 * product id and text from a background thread and checks the reply's code. On success it shows a
 * toast and finishes; otherwise it shows a retry toast and stays open.
 */
package org.calridex.com.newxuangou;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.liuyi.youpinhui.JsonPost;
import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;

import org.json.JSONObject;

/** Writes a comment on the product of extra "id" (from XuanEr, which reloads its comments on return). */
public class PinTouLunZu extends Activity {
    EditText etPinLun;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pinlun_write);
        // Read once here; connectFaBiao sends it as proId.
        id = getIntent().getStringExtra("id");
        etPinLun = (EditText) findViewById(R.id.plw_text);
        findViewById(R.id.plw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.plw_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pinlun = etPinLun.getText().toString();
                // trim only decides whether the text is empty; the untrimmed text is what gets
                // sent.
                if (pinlun.trim().length() == 0) {
                    Toast.makeText(PinTouLunZu.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    connectFaBiao(pinlun);
                }
            }
        });
    }

    public void connectFaBiao(final String pinlun) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("subId", RegisterActivity.idToken);
                    body.put("proId", id);
                    body.put("assessRemark", pinlun);
                    String response = JsonPost.post("http://203.0.113.10:10005/consume/saveGoodMallAssessInfo", body);
                    // Success means the reply's "code" equals "000000" exactly. A reply without a
                    // code throws inside the try, so no toast appears.
                    final boolean ok = new JSONObject(response).getString("code").equals("000000");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Toasts and finish run on the UI thread. Finishing returns to the
                            // screen that started this one.
                            if (ok) {
                                Toast.makeText(PinTouLunZu.this, "评论成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(PinTouLunZu.this, "评论失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // A network or parse failure is only logged, so the user sees no message and
                    // the screen stays open.
                    e.printStackTrace();
                    Log.i("网络出错了", e.toString());
                }
            }
        }).start();
    }
}
