/*
 * Runs the last step of the flow: the user enters the new password twice, and when both entries
 * match, it is posted on a worker thread together with the number from the "dianhua" extra. Any
 * parsed reply, successful or not, shows a Toast and closes the screen. Exceptions only print a
 * stack trace and leave the screen open. FirstInput and SecondYanZhen have already finished
 * themselves, so closing here ends the whole flow.
 */
package com.example.liuyi.youpinhui.forgetpassword;

import android.app.Activity;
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

public class ThirdSet extends Activity {
    RelativeLayout reBack;//返回
    EditText eTmi;//第一次输入的密码
    EditText etSecond;//第二次输入的密码
    String phone;//电话号码
    Button btnSave;//保存按钮
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_setpwd);
        initVariable();
    }
    protected void initVariable(){
        reBack=(RelativeLayout)findViewById(R.id.tir_forget);
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdSet.this.finish();
            }
        });

        // The key must match the one SecondYanZhen uses when it starts this screen.
        phone=getIntent().getStringExtra("dianhua");//拿到电话号码
        eTmi=(EditText)findViewById(R.id.fspwd_shunew);//输入的密码
        etSecond=(EditText)findViewById(R.id.fspwd_zai);//再一次输入的密码
        btnSave=(Button)findViewById(R.id.fspwd_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    String first=eTmi.getText().toString();
                    String second=etSecond.getText().toString();
                // This is an exact text comparison, so two empty fields also count as equal and
                // pass on to changePassword.
                if(first.equals(second)){//两次密码相同上传新密码
                    changePassword();
                }
                else{
                    Toast.makeText(ThirdSet.this,"两次密码不同",Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Sends the password from eTmi, read again at request time, together with the stored phone
     * number. The reply's "success" field decides which Toast is shown; both outcomes finish the
     * activity on the main thread.
     */
    public void changePassword(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection=null;
                BufferedReader reader=null;
                try{
                    URL url=new URL("http://203.0.113.10:8081/forgotPassword");//访问的地址
                    //开启httpconnection
                    httpURLConnection=(HttpURLConnection)url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    // The 3000 ms limit applies only to opening the connection.
                    httpURLConnection.setConnectTimeout(3000);
                    DataOutputStream outputStream=new DataOutputStream(httpURLConnection.getOutputStream());//请求
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("password",eTmi.getText().toString());
                    jsonObject.put("contactNumber",phone);
                    // writeBytes keeps only the low eight bits of each char of the JSON text.
                    outputStream.writeBytes(String.valueOf(jsonObject));
                    // This call sends the request and reads the status, so writing the body must
                    // come first.
                    int responseCode = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码",""+responseCode);
                    // An error status makes getInputStream throw, which skips straight to the
                    // catch without any Toast.
                    InputStream inputStream=httpURLConnection.getInputStream();//getInputStream应该是返回的内容
                    reader= new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder response=new StringBuilder();
                    String line;
                    while ((line=reader.readLine())!=null){
                        response.append(line);
                    }
                    Log.i("返回的数据", response.toString());

                    final String resultt=response.toString();
                    JSONObject resultJSON=new JSONObject(resultt);
                    // A missing "success" key throws and also ends in the catch.
                    String hahh=resultJSON.getString("success");
                    if(hahh.equals("000000")){//最终通过后立即修改
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ThirdSet.this,"恭喜你，密码设置成功",Toast.LENGTH_LONG).show();

                                // finish is called inside the posted Runnable, so it runs on the
                                // main thread after the Toast is queued.
                                ThirdSet.this.finish();

                            }
                        });
                    }
                    else{

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ThirdSet.this,"重置密码失败，请稍后再试",Toast.LENGTH_LONG).show();
                                // A failed reset also closes the screen, so the user has to
                                // restart the flow from the beginning to retry.
                                ThirdSet.this.finish();
                            }
                        });

                    }

                }
                catch (Exception e){
                    // Connection, status and parse errors land here; the user sees no message and
                    // can press Save again.
                    e.printStackTrace();
                }
                finally {
                    if (httpURLConnection!=null){
                        // The connection is released on every path.
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }
}
