/*
 * Runs a withdrawal screen: the user picks a payout channel (Alipay, WeChat or phone credit),
 * enters an account and an amount, and confirms. Confirming sends the typed amount to an
 * availability endpoint on a worker thread. The reply's "data" value is stored in the static
 * realamount. On status "000000" a dialog shows that amount, and accepting it calls
 * connectinternet. connectinternet then posts realamount, the typed amount, the channel index bian
 * and the account as the withdrawal request. So connectinternet depends on wangshangconglang
 * having set realamount first, and both requests take subId from RegisterActivity.idToken.
 */
package org.calridex.com.mui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * One listener serves the confirm button, the back arrow and the three channel labels, and onClick
 * tells them apart by view id; the "all" label has its own anonymous listener.
 */
public class TiXian extends Activity implements View.OnClickListener{
    EditText ezhanghao;
    EditText ejine;
    TextView currentlinqian;
    Button btnQueRen;
    ImageView ivback;
    TextView tvHuaFei;
    TextView tvWeiChat;
    TextView tvZhiFuBao;
    TextView tvall;
    //服务器返回的实际可提现金额
    static String realamount;
    //表示的是选择的标志,0为支付宝，1为微信，2为话费
    int bian=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById call, or the lookups would return
        // null.
        setContentView(R.layout.tixian);

        // Only the confirm button gets its listener here; tvHuaFei and ezhanghao are looked up
        // again in initVariable, which assigns the same views.
        btnQueRen=(Button)findViewById(R.id.tixian_queren);
        btnQueRen.setOnClickListener(this);
        tvHuaFei=(TextView)findViewById(R.id.tixian_huafei);
        ezhanghao=(EditText)findViewById(R.id.tixian_zanghao);


        // Binds the remaining views and listeners, so it must run after setContentView.
        initVariable();
    }





    public void initVariable(){
        ezhanghao=(EditText)findViewById(R.id.tixian_zanghao);
        ejine=(EditText)findViewById(R.id.tixian_jine);
        currentlinqian=(TextView)findViewById(R.id.tixian_real_money);
        // The balance passed in under the "qian" extra is shown as-is and is also captured by the
        // "all" listener below.
        String hh=getIntent().getStringExtra("qian");
        currentlinqian.setText(hh);

        tvall=(TextView)findViewById(R.id.tixian_all);
        tvall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping "all" copies the full balance into the amount field, e.g. a balance of
                // "50" makes the amount "50".
                ejine.setText(hh);
            }
        });
        tvHuaFei=(TextView)findViewById(R.id.tixian_huafei);
        tvWeiChat=(TextView)findViewById(R.id.tixian_wechat);
        tvZhiFuBao=(TextView)findViewById(R.id.tixian_zhifubao);

        // The three channel labels share onClick, which keeps exactly one of them red to match
        // bian.
        tvHuaFei.setOnClickListener(this);
        tvZhiFuBao.setOnClickListener(this);
        tvWeiChat.setOnClickListener(this);

        //默认颜色为红色
        tvZhiFuBao.setTextColor(Color.RED);

        ivback=(ImageView)findViewById(R.id.tixian_back);
        ivback.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // Each channel case does the same four things: set bian, clear the account, swap the hint,
        // and recolour the labels so only the chosen one is red.
        switch (view.getId()){
            case R.id.tixian_back:
                finish();
                break;

            case R.id.tixian_zhifubao:
                // bian is later sent unchanged as cashThirdType: 0, 1 or 2.
                bian=0;
                // Clearing the field keeps an account typed for one channel from being submitted
                // under another.
                ezhanghao.setText("");
                ezhanghao.setHint("请输入支付宝");
                tvZhiFuBao.setTextColor(Color.RED);
                tvWeiChat.setTextColor(Color.BLACK);
                tvHuaFei.setTextColor(Color.BLACK);
                break;

            case R.id.tixian_wechat:
                bian=1;
                ezhanghao.setText("");
                ezhanghao.setHint("请输入微信号");
                tvWeiChat.setTextColor(Color.RED);
                tvHuaFei.setTextColor(Color.BLACK);
                tvZhiFuBao.setTextColor(Color.BLACK);
                break;

            case R.id.tixian_huafei:
                bian=2;
                ezhanghao.setText("");
                ezhanghao.setHint("请输入电话号码");
                tvHuaFei.setTextColor(Color.RED);
                tvWeiChat.setTextColor(Color.BLACK);
                tvZhiFuBao.setTextColor(Color.BLACK);
                break;

            // Confirm does not submit directly. Submission only happens from the dialog that
            // wangshangconglang shows after the server answers.
            case R.id.tixian_queren:

                //提现前先向服务器查询实际可提现金额
                wangshangconglang();
                break;

            default:
                break;
        }

    }

    //确认后向服务器提交提现申请
    public void connectinternet(){
        // Both network calls run on a new thread because Android rejects network I/O on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // This is the endpoint that records the withdrawal request.
                    URL url = new URL("http://203.0.113.10:10005/account/appCashInfo");

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    // setDoOutput(true) is needed to write a JSON body on this POST.
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(5000);
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);
                    jsonObject.put("accountId", "111111111");

                    // newAmount is the server-computed figure stored by wangshangconglang, while
                    // oldAmount is what the user typed; e.g. typing 100 and getting back 95 sends
                    // newAmount 95 and oldAmount 100.
                    jsonObject.put("newAmount", realamount);
                    jsonObject.put("oldAmount", ejine.getText().toString());
                    Log.i("金额", realamount);
                    Log.i("账号", ezhanghao.getText().toString());
                    jsonObject.put("cashThirdType", bian);
                    Log.i("编号", bian+"");
                    jsonObject.put("cashThirdAccount", ezhanghao.getText().toString());
                    out.writeBytes(String.valueOf(jsonObject));

                    // getResponseCode completes the exchange, sending the written body and reading
                    // the status. For error statuses getInputStream then throws, and control jumps
                    // to the catch block.
                    int responseCode=connection.getResponseCode();
                    Log.i("返回的状态码是的a",responseCode+"");
                    InputStream in = connection.getInputStream();


                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined without separators, which is harmless for a JSON body.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    Log.i("返回的数据是", response.toString());
                    String resultt=response.toString();
                    JSONObject myresult = new JSONObject(resultt);
                    // The "success" field carries a status code string. If the key is absent,
                    // getString throws and the catch block runs.
                    String msg=myresult.getString("success");
                    if(msg.equals("000000")){

                    }



                } catch (Exception e) {
                    // Every failure here, whether I/O, HTTP error or bad JSON, is only logged, and
                    // the user sees no message.
                    e.printStackTrace();
                    Log.i("网络出错了","whatfuck");
                } finally {
                    // Disconnecting in finally releases the connection on both the normal and the
                    // exception path.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }




    //向对接平台请求金额
    public void wangshangconglang(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // This endpoint returns the amount that can actually be withdrawn for the
                    // typed amount.
                    URL url = new URL("http://203.0.113.10:10005/account/getAvailableCashAmount");

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(5000);
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());

                    JSONObject jsonObject = new JSONObject();
                    // The amount is sent as the raw field text, so an empty field sends an empty
                    // string.
                    jsonObject.put("amount", ejine.getText().toString());
                    jsonObject.put("subId", RegisterActivity.idToken);
                    jsonObject.put("accountId", "111111111");

                    out.writeBytes(String.valueOf(jsonObject));

                    int responseCode=connection.getResponseCode();
                    Log.i("返回的状态码是",responseCode+"");
                    InputStream in = connection.getInputStream();


                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    Log.i("返回的数据是", response.toString());
                    String resultt=response.toString();
                    JSONObject myresult = new JSONObject(resultt);
                    String msg=myresult.getString("success");

                    // realamount is overwritten before the status is checked, so even a "999999"
                    // reply replaces it. A missing "data" key throws here and neither dialog
                    // appears.
                    realamount=myresult.getString("data");

                    if(msg.equals("000000")){
                        // Dialogs must be built on the UI thread, so each one is posted through
                        // runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder dialog=new AlertDialog.Builder(TiXian.this);
                                dialog.setMessage("  尊敬的客户，根据示例服务平台《用户提现协议》，\n您当前发起的提现操作，实际可提现的金额为："+realamount+"请确定是否提现？？");
                                // A non-cancelable dialog can only be closed with one of its
                                // buttons.
                                dialog.setCancelable(false);
                                // The button labelled 取消 is the positive button and only
                                // dismisses; the one labelled 确定 is the negative button and starts
                                // submission.
                                dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // This is the only caller of connectinternet, so a
                                        // withdrawal is sent only after the user accepts the
                                        // server's amount.
                                        connectinternet();

                                    }
                                });
                                dialog.show();
                            }
                        });


                    }


                    // This is a separate check, not an else branch, so a status other than these
                    // two codes shows no dialog at all.
                    if(msg.equals("999999")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder dialog=new AlertDialog.Builder(TiXian.this);
                                dialog.setMessage("余额不足，请重试");
                                dialog.setCancelable(false);
                                dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                // Both buttons of the insufficient-balance dialog only dismiss it.
                                dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                dialog.show();
                            }
                        });

                    }






                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了","whatfuck");
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
