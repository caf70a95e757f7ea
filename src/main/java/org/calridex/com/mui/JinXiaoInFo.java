/*
 * Shows the signed-in user's profile in a screen with a role, a superior, a region, stock and a
 * deadline. onCreate binds the views, then starts a worker thread that POSTs a JSON body built
 * from RegisterActivity.idToken. The thread parses the reply's "data" object and downloads the
 * picture named by "subPicId" through getPic on that same thread. It then hands the values to the
 * main thread to fill the views. onClick closes the screen or opens FirstGrade or
 * ShenChenYaoQinMa.
 */
package org.calridex.com.mui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.calridex.com.myteam.FirstGrade;

public class JinXiaoInFo extends Activity implements View.OnClickListener {
    Button btnYao,btnChaTeam;
    RelativeLayout reBack;
    CircleImageView yuan;
    /**
     * Written by the worker thread and read by the main-thread runnable it posts afterwards; stays
     * null if the picture download fails, so the avatar is cleared rather than set.
     */
    Bitmap bitmap;
    TextView tvName,tvjiaoType,tvShangName,tvShangMinChen,tvDaliQuYu,tvdlkucun,tvdangerous;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jinxiaosang_xinxi);
        initVariable();
        // Must follow initVariable, because the posted runnable writes into the view fields, which
        // would still be null otherwise.
        surfToBeiDongJie();
    }

    public void initVariable(){
        reBack = (RelativeLayout)findViewById(R.id.daiinfo_back);
        reBack.setOnClickListener(this);

        tvName = (TextView)findViewById(R.id.jxs_xx_name);
        tvjiaoType = (TextView)findViewById(R.id.jxs_xx_jiaotype);
        tvShangName = (TextView)findViewById(R.id.jxs_xx_shangname);
        tvShangMinChen = (TextView)findViewById(R.id.jxs_xx_shang_minchen);
        tvDaliQuYu = (TextView)findViewById(R.id.jinxs_real_dlqy);
        tvdlkucun = (TextView)findViewById(R.id.jxs_xx_real_dk);
        tvdangerous = (TextView)findViewById(R.id.real_dangerous);

        yuan = (CircleImageView)findViewById(R.id.jxs_xx_tou);

        btnChaTeam = (Button)findViewById(R.id.jinxs_cha);
        btnChaTeam.setOnClickListener(this);

        btnYao = (Button)findViewById(R.id.jxs_xx_yao);
        btnYao.setOnClickListener(this);
    }

    public void surfToBeiDongJie(){
        // Network calls run off the main thread, since Android rejects network access on the UI
        // thread.
        new Thread(new Runnable() {
            @Override public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/getMyProxyInfo");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");//设置请求方式
                    // Required before getOutputStream, otherwise no request body can be sent.
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    // Only the connect phase is bounded here; no read timeout is set on this
                    // connection.
                    connection.setConnectTimeout(1000);//请求时间为1000ms
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    JSONObject paramsObject = new JSONObject();
                    paramsObject.put("subId", RegisterActivity.idToken);
                    paramsObject.put("roleCode","0002");
                    // getBytes uses the platform default charset; the body looks like
                    // {"subId":<idToken>,"roleCode":"0002"}.
                    out.write(String.valueOf(paramsObject).getBytes());//写入

                    // getResponseCode sends the request; the status is only logged, and for
                    // statuses of 400 and above getInputStream throws, which lands in the outer
                    // catch so no view changes.
                    int code = connection.getResponseCode();
                    Log.i("返回的状态码是",code+"");
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line JSON reply is joined into one
                    // string before parsing.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据",response.toString());
                    String result = response.toString();
                    JSONObject myresult = new JSONObject(result);
                    // Throws JSONException if "data" is missing or not an object; the outer catch
                    // then skips all view updates. Declared final so the UI runnable can capture
                    // it.
                    final JSONObject jsonData = myresult.getJSONObject("data");

                    final String newUrl = jsonData.getString("subPicId");
                    // Any download failure is swallowed so the text fields are still filled.
                    try{
                        bitmap = getPic(newUrl);
                    }catch (Exception e){

                    }

                    // Views may only be touched on the main thread, so the parsed values are
                    // posted there.
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            // A missing key aborts at that setText; fields set before it keep
                            // their new text and the avatar is not updated.
                            try{
                                tvName.setText(jsonData.getString("subName"));
                                tvjiaoType.setText(jsonData.getString("roleName"));
                                tvShangName.setText("上级"+jsonData.getString("fatherSubName"));
                                tvShangMinChen.setText("上级角色"+jsonData.getString("fatherRoleName"));
                                tvDaliQuYu.setText(jsonData.getString("proxyRegion"));
                                tvdlkucun.setText(jsonData.getString("proxyStock"));
                                tvdangerous.setText(jsonData.getString("deadLine"));
                                yuan.setImageBitmap(bitmap);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了","whatfuck");
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Blocking call, so it must run off the main thread. Returns null when the stream cannot be
     * decoded or an IOException occurs, with a 3000 ms connect timeout.
     */
    public Bitmap getPic(String uriPic){
        URL imageUrl = null;
        Bitmap bitmap=null;
        try {
            // A malformed address leaves imageUrl null; the NullPointerException from
            // openConnection is not an IOException, so it reaches the caller, which catches
            // Exception.
            imageUrl = new URL(uriPic);} catch(MalformedURLException e){
            e.printStackTrace();}
        try {
            HttpURLConnection conn =(HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(3000);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap= BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Ids not matched below are ignored.
     */
    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.daiinfo_back:
                finish();
                break;
            case R.id.jinxs_cha:
                Intent jb = new Intent(JinXiaoInFo.this, FirstGrade.class);
                startActivity(jb);
                break;
            case R.id.jxs_xx_yao:
                Intent yao = new Intent(JinXiaoInFo.this,ShenChenYaoQinMa.class);
                startActivity(yao);
                break;
        }
    }
}
