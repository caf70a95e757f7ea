/*
 * Lets the user set a new password for the account whose id arrives in the launching Intent's
 * "accId" extra. onCreate makes both back controls finish the screen and makes the confirm button
 * compare the two entry fields. Only a match runs surfinternet, which posts accid and zong as JSON
 * from a background thread. zong and accid are shared between the click handler and that thread,
 * so both are filled before the thread starts. The screen closes itself only after the reply
 * carries code "000000"; any other reply, and any exception, leaves it open with just a log line.
 */
package org.calridex.com.accountmanager;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SetPassword extends Activity {
    EditText etSetPassword;
    EditText etSetAgainPassword;
    /**
     * Text of the first password field, refreshed on every confirm click and later sent as the new
     * password.
     */
    String zong;
    /**
     * Text of the repeat field; used only for the equality check against zong.
     */
    String jie;
    ImageView imageButton;
    Button btncomit;
    /**
     * Account id from the launching Intent, posted with the password as accountId.
     */
    String accid;
    RelativeLayout backnew;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setpassword);
        backnew= (RelativeLayout) findViewById(R.id.sp_back_new);
        // Both back controls only finish the activity, so leaving this way sends no request.
        backnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageButton= (ImageView) findViewById(R.id.sp_back);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read once here, before any click is possible, so the request thread started later sees
        // this value.
        accid=getIntent().getStringExtra("accId");
        Log.i("accId是多少？？？",accid);
        btncomit=(Button) findViewById(R.id.are_you_sure);
        etSetPassword=(EditText) findViewById(R.id.shuru_mima);
        etSetAgainPassword=(EditText) findViewById(R.id.shuruagain_mima);
        btncomit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zong=etSetPassword.getText().toString();
                jie=etSetAgainPassword.getText().toString();
                // String.equals is exact and case-sensitive, so trailing spaces count; two empty
                // fields also match and go on to the request.
                if(zong.equals(jie)){
                surfinternet();}
                else{
                Toast.makeText(SetPassword.this,"两次输入密码不一致",Toast.LENGTH_LONG).show();}
            }
        });


    }
    public void surfinternet(){
        // Network I/O runs off the main thread, and the UI is only touched again through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection =null;
                try{
                    URL surl =new URL("http://203.0.113.10:10005/account/modifyApplyPassword");
                    connection=(HttpURLConnection) surl.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type","application/json");
                    // Only the connect phase is limited, to 3 seconds; no read timeout is set
                    // here.
                    connection.setConnectTimeout(3000);
                    DataOutputStream os =new DataOutputStream(connection.getOutputStream());
                    JSONObject body=new JSONObject();
                    body.put("accountId",accid);
                    body.put("password",zong);
                    Log.i("accountId是什么",RegisterActivity.idToken);
                    // writeBytes keeps only the low byte of each char. The body is then sent when
                    // getResponseCode on the next line runs and waits for the reply.
                    os.writeBytes(String.valueOf(body));
                    int responseCode=connection.getResponseCode();
                    Log.i("返回的状态码是的",responseCode+"");
                    // getInputStream throws for HTTP error statuses, so those replies end up in
                    // the catch block below.
                    InputStream is=connection.getInputStream();
                    BufferedReader br=new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb=new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line reply is joined into one string
                    // before JSON parsing.
                    while((line=br.readLine())!=null){
                        sb.append(line);
                    }
                    Log.i("返回的数据a",sb.toString());
                    String resultt=sb.toString();
                    JSONObject resultOfsaninfo=new JSONObject(resultt);
                    String number = resultOfsaninfo.getString("code");
                    // Compared as a string. Only this value shows the success toast and closes the
                    // screen; any other code leaves the screen unchanged.
                    if(number.equals("000000")){
                        // Toast and finish must run on the UI thread, hence the hop back from the
                        // worker.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SetPassword.this,"恭喜你，修改密码成功",Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });

                    }

                }catch(Exception e){
                    e.printStackTrace();
                    Log.i("new Thread出错了","whatfuck");
                }finally{
                    // connection is still null if building the URL or opening it failed, so it is
                    // checked before disconnecting.
                    if(connection !=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
