/*
 * Logs the user in by phone number and password. The button sends both to the login endpoint on a
 * worker thread. On success code "000000", the returned sub id, token and role code are stored in
 * statics, MainActivity opens and this screen closes. Later pages read those statics for their
 * requests, so the values are valid only after a login has succeeded. A rejected login shows a
 * toast; a network or parse failure is only logged, and the user sees nothing.
 */
package com.example.liuyi.youpinhui.loginandregister;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liuyi.youpinhui.MainActivity;
import com.example.liuyi.youpinhui.JsonPost;
import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.forgetpassword.FirstInput;

import org.json.JSONObject;

/**
 * The login screen (the launcher). A phone login fills the statics that the pages read:
 * idToken (subId), whatToken (token), jie (role code). bian tells how the user came in
 * (0 phone; 1 and 2 are the other sign-ins that MySelfPager reads tou/min or WXEntryActivity for).
 */
public class RegisterActivity extends Activity {
    /**
     * Filled by a successful denglu; later requests send it as subId.
     */
    public static String idToken;
    /**
     * Filled by a successful denglu; later requests send it as token.
     */
    public static String whatToken;
    public static String jie;
    public static int bian;
    public static String tou;
    public static String min;

    EditText etPhone, etPassword;
    Button btnLogin;
    TextView tvForget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_page);
        etPhone = (EditText) findViewById(R.id.login_phone);
        etPassword = (EditText) findViewById(R.id.login_password);
        btnLogin = (Button) findViewById(R.id.login_button);
        tvForget = (TextView) findViewById(R.id.login_forget);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read on the UI thread before the worker thread starts, because
                // views should not be touched from the worker.
                denglu(etPhone.getText().toString(), etPassword.getText().toString());
            }
        });
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterActivity.this, FirstInput.class));
            }
        });
    }

    /**
     * Runs on a new thread because JsonPost blocks. All UI work comes back through runOnUiThread.
     */
    public void denglu(final String phone, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("contactNumber", phone);
                    body.put("password", password);
                    String response = JsonPost.post("http://203.0.113.10:8081/login", body);
                    JSONObject result = new JSONObject(response);
                    // Any code other than "000000" counts as a wrong phone or password. A reply
                    // without "success" throws into the catch, where it is only logged.
                    if (result.getString("success").equals("000000")) {
                        JSONObject data = result.getJSONObject("data");
                        idToken = data.getString("subId");
                        whatToken = data.getString("token");
                        jie = data.getString("roleCode");
                        bian = 0;
                        // MainActivity reads userNum as the role code, so it is set before
                        // MainActivity is started below.
                        MainActivity.userNum = jie;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                                // finish takes the login screen off the back stack, so Back from
                                // MainActivity does not return here.
                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RegisterActivity.this, "手机号或密码错误", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了", e.toString());
                }
            }
        }).start();
    }
}
