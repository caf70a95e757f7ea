/*
 * Runs the first step of the forgot-password flow: the user types a phone number, and the app
 * checks it with the server before asking the server to send a verification code. surfToSecondYan
 * and sendMessage each do one JSON POST on their own worker thread. The second call is started
 * only from inside the first, and only when the first reply's "success" field equals "000000".
 * When the code arrives, SecondYanZhen is opened with the number and the code. Rejections are
 * shown as a Toast posted through runOnUiThread, while exceptions are only logged.
 */
package com.example.liuyi.youpinhui.forgetpassword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.liuyi.youpinhui.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class FirstInput extends Activity {
    RelativeLayout reBack;//返回
    Button btnNext;//点击下一步
    /**
     * Both worker threads read this field when they build their request body, so each request
     * sends whatever text the field holds at that moment.
     */
    EditText eTPhone;//电话号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);

        reBack=(RelativeLayout)findViewById(R.id.fpwd_back);
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back just closes this screen; no request is in flight unless Next was
                // pressed.
                FirstInput.this.finish();
            }
        });

        btnNext=(Button)findViewById(R.id.fpwd_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network work runs on a new thread because blocking HTTP calls are not
                // allowed on the UI thread; each press starts another independent check.
                surfToSecondYan();

            }
        });
        // Looking the field up after the listeners are attached is fine, because clicks are
        // handled on the main thread only after onCreate returns.
        eTPhone=(EditText)findViewById(R.id.fpw_inputphone);//输入的电话号码
    }

    /**
     * Posts the typed number to the lookup endpoint and reads the whole reply as one JSON object.
     * Its "success" value decides between calling sendMessage and showing the not-found Toast.
     */
    public void surfToSecondYan() {
        //判断该电话号码存不存在
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection=null;
                BufferedReader reader=null;
                try{
                    URL url=new URL("http://203.0.113.10:8081/selectSubByPhone");//访问的地址
                    //开启httpconnection
                    httpURLConnection=(HttpURLConnection)url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    // The 1000 ms limit covers only opening the connection, not reading the reply;
                    // sendMessage allows 3000 ms.
                    httpURLConnection.setConnectTimeout(1000);
                    DataOutputStream outputStream=new DataOutputStream(httpURLConnection.getOutputStream());//请求
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("contactNumber",eTPhone.getText().toString());
                    // For the number 13800000000 the body is {"contactNumber":"13800000000"},
                    // encoded with the platform default charset.
                    outputStream.write(String.valueOf(jsonObject).getBytes());//JSONObject放入到outputStream里
                    // getResponseCode is what sends the request and waits for the status, so the
                    // body must be written before this call.
                    int responseCode = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是",""+responseCode);
                    // For an error status, getInputStream throws an IOException, so control jumps
                    // to the catch and no Toast is shown.
                    InputStream inputStream=httpURLConnection.getInputStream();//getInputStream应该是返回的内容
                    reader= new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder response=new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line reply is joined into one string,
                    // which still parses as JSON.
                    while ((line=reader.readLine())!=null){
                        response.append(line);
                    }
                    Log.i("返回的数据", response.toString());

                    final String resultt=response.toString();
                    JSONObject resultJSON=new JSONObject(resultt);

                        // getString throws when the key is absent, which also ends in the catch.
                        // The value is compared as text, not as a number.
                        String hahh=resultJSON.getString("success");
                        if(hahh.equals("000000")){
                            // Called from this worker thread, sendMessage starts yet another
                            // thread for the code request.
                            sendMessage();//如果存在运行接下来的操作
                        }else{//如果不存在弹出不存在信息
                            // A Toast must be shown on the main thread, so it is posted there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(FirstInput.this,"该用户不存在",Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                }
                catch (Exception e){
                    // Network, parse and missing-key failures all end here and are only logged.
                    e.printStackTrace();
                    Log.i("new Thread出错了","whatfuck");
                }
                finally {
                    // Runs on both the success and failure paths, so the connection is released
                    // either way.
                    if (httpURLConnection!=null){
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();

}

    /**
     * Asks the server to send a code to the same number. On "success" equal to "000000" it passes
     * the number and the reply's "data" value to SecondYanZhen, which does the comparison itself.
     */
    public void sendMessage(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection=null;
                BufferedReader reader=null;
                try{
                    URL url=new URL("http://203.0.113.10:8081/send");//访问的地址
                    //开启httpconnection
                    httpURLConnection=(HttpURLConnection)url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setConnectTimeout(3000);
                    DataOutputStream outputStream=new DataOutputStream(httpURLConnection.getOutputStream());//请求
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("contactNumber",eTPhone.getText().toString());
                    // writeBytes writes one byte per char, keeping only the low eight bits, which
                    // for a digits-only number gives the same bytes as the JSON text.
                    outputStream.writeBytes(String.valueOf(jsonObject));
                    int responseCode = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码",""+responseCode);
                    InputStream inputStream=httpURLConnection.getInputStream();//getInputStream应该是返回的内容
                    reader= new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder response=new StringBuilder();
                    String line;
                    while ((line=reader.readLine())!=null){
                        response.append(line);
                    }

                    final String resultt=response.toString();
                    JSONObject resultJSON=new JSONObject(resultt);
                    String hahh=resultJSON.getString("success");
                    if(hahh.equals("000000")){//如果能返回验证码则代表用户存在，放到下一个布局中
                        Intent inte=new Intent(FirstInput.this,SecondYanZhen.class);
                        inte.putExtra("num",eTPhone.getText().toString());//把电话号码放到intent中
                        // The "num" and "yan" keys must match what SecondYanZhen reads. If "data"
                        // is missing, this throws before the screen is started.
                        inte.putExtra("yan",resultJSON.getString("data"));
                        startActivity(inte);
                        // Finishing here keeps the back button in SecondYanZhen from returning to
                        // this screen.
                        FirstInput.this.finish();
                    }
                    else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FirstInput.this,"发送验证码失败，请稍后再试",Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }
                finally {
                    if (httpURLConnection!=null){
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }
}
