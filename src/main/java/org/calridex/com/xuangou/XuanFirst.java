/*
 * When the screen is created, a background thread POSTs the current subId as JSON and keeps the
 * raw response text in gg. Tapping the order button passes that text to XuanSecond under the extra
 * "lanzi", and the back button finishes the activity. gg is written by the request thread and read
 * by the click handler. A tap before the response has been stored therefore passes null.
 */
package org.calridex.com.xuangou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

//选购
public class XuanFirst extends Activity implements View.OnClickListener {
    ImageButton ibTiaoSecond;

    ImageButton ibback;
    String gg; //返回的json

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_xuangou);


        initVariable();
        // The request starts only after the listeners are set, so the buttons respond while the
        // request is still running.
        surfToTuiHuo();

    }

    protected void initVariable() {
        ibTiaoSecond = findViewById(R.id.tiao_second);
        ibTiaoSecond.setOnClickListener(this);

        //返回键监听
        ibback = findViewById(R.id.ib_xuanfir_back);
        ibback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XuanFirst.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击订单跳转到选购2界面
          case R.id.tiao_second:
                Intent intent = new Intent(XuanFirst.this, XuanSecond.class);
                //传到第二个界面的全部json数据
                intent.putExtra("lanzi", gg);
                startActivity(intent);
                break;
            default:
        }
    }
    //第一次进入界面，请求订单数据并保存返回的json
    public void surfToTuiHuo() {
        // Network I/O has to run off the main thread on Android. This thread is not tied to the
        // activity's lifecycle and keeps running if the screen is closed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    //访问的链接
                                URL url = new URL("http://203.0.113.10:10005/consume/showRechargeLogs");
                                httpURLConnection = (HttpURLConnection) url.openConnection();
                                httpURLConnection.setRequestMethod("POST");
                                //设置可写
                                httpURLConnection.setDoOutput(true);
                                //设置可读
                                httpURLConnection.setDoInput(true);
                                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                                //设置连接超时
                                httpURLConnection.setConnectTimeout(1000);
                                //请求的正文参数、数据流
                                DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                                JSONObject jsonObject = new JSONObject();
                                // The body is a single-key object. For example, if idToken holds
                                // 42, the body is {"subId":"42"}. Whatever that static field holds
                                // at this moment is sent.
                                jsonObject.put("subId", RegisterActivity.idToken);

                                // getBytes() uses the platform default charset. The later
                                // getResponseCode() call completes the request and blocks until
                                // the server's status line arrives.
                                dataOutputStream.write(String.valueOf(jsonObject).getBytes());
                                //得到请求的返回码
                                int code = httpURLConnection.getResponseCode();
                                Log.i("返回的状态码是", code + "");
                                //得到返回的正文数据
                                InputStream in = httpURLConnection.getInputStream();
                                // For status codes of 400 and above, getInputStream throws instead
                                // of returning a stream. Control then goes to the catch below and
                                // gg keeps its earlier value.
                                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                                StringBuilder response = new StringBuilder();
                                String line;
                                // readLine drops line terminators, so a multi-line body is joined
                                // into one string with no newlines. JSON parses the same way
                                // without them.
                                while ((line = reader.readLine()) != null) {
                                    response.append(line);
                                }
                                //打印返回的全部正文数据
                                Log.i("返回的数据", response.toString());
                                gg = response.toString();

                        }catch(Exception e){
                                    // A connection error, timeout, JSON error or read failure is
                                    // only logged here, and nothing is shown to the user.
                                    e.printStackTrace();
                                    Log.i("new Thread出错了", "whatfuck");
                                } finally {
                                    // The connection may still be null if opening it failed, so it
                                    // is checked before disconnect releases it on both paths.
                                    if (httpURLConnection != null) {
                                        httpURLConnection.disconnect();
                                    }
                                }

                }
        }).start();
    }
}
