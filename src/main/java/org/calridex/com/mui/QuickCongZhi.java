/*
 * Runs a quick top-up screen: the user taps a preset amount or types one, picks WeChat or Alipay
 * in a DialogToPay activity, and the matching payment SDK is launched. On creation it binds the
 * views and, on a worker thread, loads the user's nickname and avatar from the server. A click
 * opens DialogToPay with a request code, and onActivityResult reads the "returnData" choice and
 * calls quickWeChat or quickAlipay with the amount. Both POST the amount with
 * RegisterActivity.idToken and RegisterActivity.jie to the same recharge endpoint, differing only
 * in applyType, then pass the server's "data" to the matching SDK. Alipay's outcome returns
 * through mHandler as a toast, while the WeChat path only sends the request.
 */
package org.calridex.com.mui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * One onClick method serves the back area, the six preset tiles and the submit button, and it
 * dispatches by view id.
 */
public class QuickCongZhi extends Activity implements View.OnClickListener {

    RelativeLayout reBack;
    SimpleDraweeView simpleDraweeView;  //头像
    TextView tvName;
    Button btnCommit;

    /**
     * Its text is the amount used on the submit path, request code 10000, and it is read only when
     * the dialog result arrives.
     */
    EditText etCong;//可输入值充钱的输入框

    /**
     * tvHuan and tvLinQian both mirror etCong's text on every change, through the TextWatcher set
     * in initVariable.
     */
    TextView tvHuan;
    TextView tvLinQian;

    /**
     * Preset amount tiles, each of which uses its own amount as the request code, so
     * onActivityResult can recover the amount from the code alone.
     */
    RelativeLayout re300;
    RelativeLayout re500;
    RelativeLayout re1000;
    RelativeLayout re2000;
    RelativeLayout re3000;
    RelativeLayout re5000;
    /**
     * Message.what tag that routes the Alipay result from the payment thread to mHandler, and any
     * other what value falls to the default case.
     */
    private static final int SDK_PAY_FLAG = 1001;

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and handleMessage can show toasts even though the message is sent from a worker
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj carries the Map returned by PayTask.payV2, which is why the cast is
                    // unchecked.
                    @SuppressWarnings("unchecked")
                    final PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    // Only the status string decides which toast appears, and resultInfo is just
                    // logged.
                    String resultStatus = payResult.getResultStatus();
                    Log.i("Pay", "Pay:" + resultInfo);

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(QuickCongZhi.this, "支付成功a", Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(QuickCongZhi.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        }
    };


    //**************************************************微信支付开始************************************************

    private IWXAPI iwxapi;


    /**
     * The arguments come from quickWeChat in the order sign, prepayId, partnerId, appId,
     * packageValue, timeStamp, nonceStr, and they are matched by position, so swapping two
     * callers' arguments would put values in the wrong PayReq fields.
     */
    private void toWXPay(final String signdd, final String prepayIddd, final String partndd, final String appdd, final String pacdd, final String timedd, final String nondd) {

        // The API is created and registered before the request thread starts, so the iwxapi field
        // is already set when the runnable reads it.
        iwxapi = WXAPIFactory.createWXAPI(this, null); //初始化微信api
        iwxapi.registerApp("YOUR_WECHAT_APP_ID"); //注册appid  appid可以在开发平台获取

        Runnable payRunnable = new Runnable() {  //这里注意要放在子线程
            @Override
            public void run() {
                PayReq request = new PayReq(); //调起微信APP的对象
                //注意参数名必须和服务器返回的一致
                request.appId =appdd;
                request.partnerId = partndd;
                request.prepayId= prepayIddd;
                request.packageValue = pacdd;
                request.nonceStr= nondd;
                request.timeStamp= timedd;
                request.sign= signdd;
                // Sending hands the signed request to the WeChat app, and nothing in this activity
                // waits for or reads its outcome.
                iwxapi.sendReq(request);//发送调起微信的请求
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    //**************************************************微信支付结束*********************************************


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set first because every findViewById call in initVariable looks up
        // ids inside quickcongzhi.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quickcongzhi);

        // initVariable runs before initsurf, so simpleDraweeView and tvName are already bound when
        // the background load posts its result to them.
        initVariable();
        initsurf();
    }

    public void initVariable() {
        reBack = (RelativeLayout) findViewById(R.id.qc_back);
        reBack.setOnClickListener(this);
        tvName=(TextView)findViewById(R.id.quick_min);
        simpleDraweeView=(SimpleDraweeView) findViewById(R.id.fg_touxiang);
        btnCommit=(Button) findViewById(R.id.quick_submit);
        re300 = (RelativeLayout) findViewById(R.id.quick300);
        re500 = (RelativeLayout) findViewById(R.id.quick500);
        re1000 = (RelativeLayout) findViewById(R.id.quick1000);
        re2000 = (RelativeLayout) findViewById(R.id.quick2000);
        re3000 = (RelativeLayout) findViewById(R.id.quick3000);
        re5000 = (RelativeLayout) findViewById(R.id.quick5000);

        // The submit button and the six tiles share this activity's onClick with the back area.
        btnCommit.setOnClickListener(this);
        re300.setOnClickListener(this);
        re500.setOnClickListener(this);
        re1000.setOnClickListener(this);
        re2000.setOnClickListener(this);
        re3000.setOnClickListener(this);
        re5000.setOnClickListener(this);

        etCong=(EditText)findViewById(R.id.quick_edit);      //编辑框
        tvHuan=(TextView)findViewById(R.id.quick_huan);
        tvLinQian=(TextView)findViewById(R.id.quick_cong);
        etCong.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both labels are rewritten on every keystroke, so they always show exactly the
                // field's text, and they become empty when the field is cleared.
                tvHuan.setText(etCong.getText().toString());
                tvLinQian.setText(etCong.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Request codes 300 to 5000 equal the tile's amount, and 10000 marks the typed amount, so
        // a new tile needs a matching case in both this switch and onActivityResult. For example,
        // tapping quick1000 starts DialogToPay with code 1000, and choosing WeChat later calls
        // quickWeChat("1000").
        switch (v.getId()) {
            case R.id.qc_back:
                finish();
                break;
            case R.id.quick300://点击充值代金值300弹出对话框
                Intent iteToDialog300 = new Intent(QuickCongZhi.this, DialogToPay.class);
                startActivityForResult(iteToDialog300, 300);
                break;
            case R.id.quick500://点击充值代金值500弹出对话框
                Intent ite500 = new Intent(QuickCongZhi.this, DialogToPay.class);
                startActivityForResult(ite500, 500);
                break;
            case R.id.quick1000://点击充值代金值1000弹出对话框
                Intent ite1000 = new Intent(QuickCongZhi.this, DialogToPay.class);
                startActivityForResult(ite1000, 1000);
                break;
            case R.id.quick2000://点击充值代金值2000弹出对话框
                Intent ite2000 = new Intent(QuickCongZhi.this, DialogToPay.class);
                startActivityForResult(ite2000, 2000);
                break;
            case R.id.quick3000://点击充值代金值3000弹出对话框
                Intent ite3000 = new Intent(QuickCongZhi.this, DialogToPay.class);
                startActivityForResult(ite3000, 3000);
                break;
            case R.id.quick5000://点击充值代金值5000弹出对话框
                Intent ite5000 = new Intent(QuickCongZhi.this, DialogToPay.class);
                startActivityForResult(ite5000, 5000);
                break;
            case R.id.quick_submit://点击提交方法
                Intent iteCommit = new Intent(QuickCongZhi.this, DialogToPay.class);
                startActivityForResult(iteCommit, 10000);
                break;
            default:
                break;
        }
    }


    /**
     * Acts only when DialogToPay returns RESULT_OK. A returnData of "0" picks WeChat, "1" picks
     * Alipay, and any other value or a cancelled dialog leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 300:
                if (resultCode == RESULT_OK) {
                    if (data.getStringExtra("returnData").equals("0")) {
                        quickWeChat("300");
                    } else if (data.getStringExtra("returnData").equals("1")) {
                        quickAlipay("300");
                    }
                }
                break;

            case 500:
                if (resultCode == RESULT_OK) {
                    if (data.getStringExtra("returnData").equals("0")) {
                        quickWeChat("500");
                    } else if (data.getStringExtra("returnData").equals("1")) {
                        quickAlipay("500");
                    }
                }
                break;
            case 1000:
                if (resultCode == RESULT_OK) {
                    if (data.getStringExtra("returnData").equals("0")) {
                        quickWeChat("1000");
                    } else if (data.getStringExtra("returnData").equals("1")) {
                        quickAlipay("1000");
                    }
                }
                break;
            case 2000:
                if (resultCode == RESULT_OK) {
                    if (data.getStringExtra("returnData").equals("0")) {
                        quickWeChat("2000");
                    } else if (data.getStringExtra("returnData").equals("1")) {
                        quickAlipay("2000");
                    }
                }
                break;
            case 3000:
                if (resultCode == RESULT_OK) {
                    if (data.getStringExtra("returnData").equals("0")) {
                        quickWeChat("3000");
                    } else if (data.getStringExtra("returnData").equals("1")) {
                        quickAlipay("3000");
                    }
                }
                break;
            case 5000:
                if (resultCode == RESULT_OK) {
                    if (data.getStringExtra("returnData").equals("0")) {
                        quickWeChat("5000");
                    } else if (data.getStringExtra("returnData").equals("1")) {
                        quickAlipay("5000");
                    }
                }
                break;
            case 10000:
                if (resultCode == RESULT_OK) {
                    // The typed amount is read when the result arrives, not when submit was
                    // clicked, and it is passed on as text, so typing 88 sends the amount "88".
                    final String qian=etCong.getText().toString();
                    if (data.getStringExtra("returnData").equals("0")) {
                        quickWeChat(qian);
                    } else if (data.getStringExtra("returnData").equals("1")) {
                        quickAlipay(qian);
                    }
                }
                break;
            default:
                break;
        }
    }

    //************************************************阿里快速充值开始************************************************************

    public  void quickAlipay(final String money) {
        // The network call runs on a new thread because Android forbids blocking network I/O on
        // the main thread, and the result reaches the UI only through runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/doQuickRecharge");//请求地址
                    httpURLConnection = (HttpURLConnection) url.openConnection();//打开地址链接
                    httpURLConnection.setRequestMethod("POST");//请求方式POST

                    httpURLConnection.setDoOutput(true);  //作输出
                    httpURLConnection.setDoInput(true);   //作输入
                    httpURLConnection.setRequestProperty("Content-Type", "application/json"); //设置json形式
                    httpURLConnection.setConnectTimeout(3000);//设置连接超时3000毫秒
                    DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());

                    JSONObject jsonObject = new JSONObject();   //添加数据，依据接口文档

                    // subId and roleCode are read from static fields on RegisterActivity at
                    // request time, so they carry whatever values those fields hold at that
                    // moment.
                    jsonObject.put("subId", RegisterActivity.idToken);                //用户的ID
                    jsonObject.put("amount", money); //充值的金额
                    jsonObject.put("applyType","1");//1是支付宝支付，0是微信支付
                    jsonObject.put("roleCode", RegisterActivity.jie);//判断会员的身份
                    // String.valueOf yields the compact JSON text, such as
                    // {"amount":"300","applyType":"1",...}, where the amount is sent as a string
                    // and key order is not fixed by JSONObject.
                    out.writeBytes(String.valueOf(jsonObject));//接口整合一对象

                    // Requesting the status code completes sending the body. The code is only
                    // logged, and for error statuses getInputStream throws, which lands in the
                    // catch.
                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是的a", code + "");

                    InputStream inputStream = httpURLConnection.getInputStream();//获取返回参数
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line body is joined into one string,
                    // which still parses as the same JSON.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    Log.i("返回的数据是a", stringBuilder.toString());//返回参数
                    String resultt = stringBuilder.toString();
                    JSONObject shuju = new JSONObject(resultt);
                    // For Alipay the data field must be a string, the signed order info passed
                    // unchanged to payV2, whereas the WeChat path expects an object.
                    final String j8 = shuju.getString("data"); //支付宝订单信息
                    Log.i("返回的resultt是", resultt + "");
                    //开启客户端支付宝
                    QuickCongZhi.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //在子线程中调用支付请求，成功，失败，在handleMessage中进行处理
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // payV2 blocks until the Alipay flow ends, so it runs on its
                                    // own thread, and runOnUiThread above only starts that thread.
                                    PayTask alipay = new PayTask(QuickCongZhi.this);
                                    Map<String, String> result = alipay.payV2(j8, true);
                                    // The result map travels in msg.obj and is unpacked by
                                    // mHandler's SDK_PAY_FLAG case on the main thread.
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    });
                } catch (Exception e) {
                    // Any I/O, HTTP error status or JSON failure, including a missing data key,
                    // ends here, where it is logged and no payment is started.
                    e.printStackTrace();
                    Log.i("网络出错了", "whatfuck");
                } finally {
                    // Runs on both success and failure, and the null check covers a failure raised
                    // before openConnection returned.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    //************************************************阿里快速充值结束*******************************


    //************************************************微信快速充值开始************************************************************

    public  void quickWeChat(final String money) {
        // Sends the same request as quickAlipay but with applyType "0", and differs only in how
        // the response's data is read.
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/doQuickRecharge");//请求地址
                    httpURLConnection = (HttpURLConnection) url.openConnection();//打开地址链接
                    httpURLConnection.setRequestMethod("POST");//请求方式POST


                    httpURLConnection.setDoOutput(true);  //作输出
                    httpURLConnection.setDoInput(true);   //作输入
                    httpURLConnection.setRequestProperty("Content-Type", "application/json"); //设置json形式
                    httpURLConnection.setConnectTimeout(3000);//设置连接超时3000毫秒
                    DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());

                    JSONObject jsonObject = new JSONObject();   //添加数据，依据接口文档

                    jsonObject.put("subId", RegisterActivity.idToken);                //用户的ID
                    jsonObject.put("amount", money); //充值的金额
                    jsonObject.put("applyType","0");//1是支付宝支付，0是微信支付
                    jsonObject.put("roleCode", RegisterActivity.jie);//判断会员的身份
                    out.writeBytes(String.valueOf(jsonObject));//接口整合一对象

                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是的a", code + "");

                    InputStream inputStream = httpURLConnection.getInputStream();//获取返回参数
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    Log.i("返回的数据是a", stringBuilder.toString());//返回参数
                    String resultt = stringBuilder.toString();
                    JSONObject shuju = new JSONObject(resultt);
                    // Here data must be a JSON object, and if the server returns a string instead
                    // the cast throws and the catch absorbs it.
                    final JSONObject j8 = (JSONObject) shuju.get("data"); //微信支付参数

                    // All seven fields are required, because getString throws on any missing key,
                    // so toWXPay never receives a partial set.
                    final String signjj=j8.getString("sign");
                    final String prepayjj=j8.getString("prepayId");
                    final String partnerjj=j8.getString("partnerId");
                    final String appIdjj=j8.getString("appId");
                    final String pacjj=j8.getString("packageValue");
                    final String timeSjj=j8.getString("timeStamp");
                    final String nonjj=j8.getString("nonceStr");

                    // Hands off to the main thread, after which toWXPay starts a further thread
                    // for sendReq.
                    QuickCongZhi.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if(j8!=null){
                                Log.i("signjj是什么aa", signjj);

                                toWXPay(signjj, prepayjj,partnerjj,appIdjj,pacjj,timeSjj,nonjj);

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了", "whatfuck");
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    //************************************************微信快速充值结束*******************************

    //*********************************************进来初始化头像和昵称开始***********************
    public void initsurf(){

        // Fetches the profile for RegisterActivity.idToken from getSubUserRole, using the same
        // POST, JSON body and line-reading pattern as the payment calls.
        new Thread(new Runnable() {
            public void run() {

                    HttpURLConnection httpURLConnection = null;
                    try {
                        URL url = new URL("http://203.0.113.10:10005/auth/getSubUserRole");//请求地址
                        httpURLConnection = (HttpURLConnection) url.openConnection();//打开地址链接
                        httpURLConnection.setRequestMethod("POST");//请求方式POST


                        httpURLConnection.setDoOutput(true);  //作输出
                        httpURLConnection.setDoInput(true);   //作输入
                        httpURLConnection.setRequestProperty("Content-Type", "application/json"); //设置json形式
                        httpURLConnection.setConnectTimeout(3000);//设置连接超时3000毫秒
                        DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());

                        JSONObject jsonObject = new JSONObject();   //添加数据，依据接口文档
                        jsonObject.put("subId", RegisterActivity.idToken);                //用户的ID
                        out.writeBytes(String.valueOf(jsonObject));//接口整合一对象

                        int code = httpURLConnection.getResponseCode();
                        Log.i("返回的状态码是的a", code + "");
                        InputStream inputStream = httpURLConnection.getInputStream();//获取返回参数
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        Log.i("返回的数据是a", stringBuilder.toString());//返回参数
                        String jieguo = stringBuilder.toString();
                        JSONObject shuju = new JSONObject(jieguo);
                        // Expects data to be an object with nickName and picId, and a missing key
                        // throws into the catch before any view changes.
                        final JSONObject myshuju = (JSONObject) shuju.get("data");
                        final String wangmin=myshuju.getString("nickName");//昵称
                        // Both values are prepared on the worker thread and applied only inside
                        // runOnUiThread, since Android views may only be touched on the main
                        // thread.
                        final Uri uri=Uri.parse(myshuju.getString("picId"));//头像

                        QuickCongZhi.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The drawee view loads and shows the image from this URI itself,
                                // so no download code is needed here.
                                simpleDraweeView.setImageURI(uri);//头像
                                tvName.setText(wangmin);
                            }
                        });

                    } catch (Exception e) {
                        // On any failure the name and avatar views are left as they were.
                        e.printStackTrace();
                        Log.i("网络出错了", "whatfuck");
                    } finally {
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    }

            }
        }).start();
    }

    //*********************************************进来初始化头像和昵称结束***********************

}
