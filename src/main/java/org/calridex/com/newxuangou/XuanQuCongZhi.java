/*
 * Runs a checkout screen that reads order details from the launching Intent, shows the amount,
 * loads the user's nickname and avatar, and lets the user pick one of three payment options before
 * tapping pay. Each network call runs on its own background thread. It posts JSON built from the
 * Intent fields plus the static RegisterActivity.idToken and XuanHome.proName, then hands results
 * back through runOnUiThread. The WeChat path turns the server's order fields into a PayReq sent
 * through IWXAPI. The Alipay path passes the server's order string to PayTask.payV2 and reports
 * the outcome through mHandler.
 */
package org.calridex.com.newxuangou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.example.liuyi.youpinhui.PayDropDownListView;
import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class XuanQuCongZhi extends Activity implements View.OnClickListener{
    RelativeLayout reToBack;
    ImageView ivBack;
    RelativeLayout payWeChat;
    ImageView ivweChat;
    RelativeLayout payAlipay;
    ImageView ivAlipay;
    Button btn;
    /**
     * Value 3 is set by the zhaoRen row, which on pay only shows a toast; the default of 1 matches
     * the checkmark initVariable puts on the WeChat row.
     */
    int payMethod=1;//1代表微信，2代表支付宝
    SimpleDraweeView circleImageView;
    TextView tvXianQian;
    TextView tvJiFen;
    TextView tvName;
    RelativeLayout zhaoRen;
    ImageView ivZhaoRen;

    /**
     * Filled once from Intent extras in initVariable and copied into the request body of both
     * payment calls; any of them is null when its extra is absent.
     */
    String dianhuaa;
    String projj;
    String istake;
    String address;
    String toou;
    String niba;
    String shuliang;
    /**
     * Replaced by a fresh instance on every toWXPay call and read from that call's worker thread.
     */
    private IWXAPI iwxapi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xuangou_pay);
        // initVariable must run first, because initsurf's UI callback writes into circleImageView
        // and tvName, which it looks up.
        initVariable();
        initsurf();
    }

    public void initVariable(){
        reToBack=(RelativeLayout)findViewById(R.id.xuancong_newback);
        reToBack.setOnClickListener(this);
        ivBack=(ImageView)findViewById(R.id.xuan_pay_back);
        ivBack.setOnClickListener(this);
        Intent ite=getIntent();
         // Extra keys map to fields as phone to dianhuaa, id to projj, pan to istake, address to
         // address, zongqian to toou, fatherid to niba and shuliang to shuliang.
         dianhuaa=ite.getStringExtra("phone");
         projj=ite.getStringExtra("id");
         istake=ite.getStringExtra("pan");
         address=ite.getStringExtra("address");
         toou=ite.getStringExtra("zongqian");
         niba=ite.getStringExtra("fatherid");
         shuliang=ite.getStringExtra("shuliang");

        payWeChat =(RelativeLayout) findViewById(R.id.xuan_wechat_pay);
        payAlipay=(RelativeLayout)findViewById(R.id.xuan_alipay);
        zhaoRen=(RelativeLayout)findViewById(R.id.xuan_zhaoren);
        payWeChat.setOnClickListener(this);
        payAlipay.setOnClickListener(this);
        zhaoRen.setOnClickListener(this);

        ivweChat=(ImageView)findViewById(R.id.xuan_wechat_tubiao);
        ivAlipay=(ImageView)findViewById(R.id.xuan_alipay_tubiao);
        ivZhaoRen=(ImageView)findViewById(R.id.xuan_zhaoren_tubiao);
        // Starts with the WeChat row checked so the screen agrees with payMethod's initial value
        // of 1.
        ivweChat.setImageResource(R.mipmap.lvseduihao);

        btn=(Button)findViewById(R.id.xuan_pay);
        btn.setOnClickListener(this);

        circleImageView=(SimpleDraweeView)findViewById(R.id.xuan_pay_t);
        tvXianQian=(TextView)findViewById(R.id.xuan_xian_qian);
        tvJiFen=(TextView)findViewById(R.id.xuan_xian_jifen);
        // Shows the amount string exactly as received, so "12.5" displays as "￥12.5".
        tvXianQian.setText("￥"+toou);
        // Throws NumberFormatException if "zongqian" is not numeric and NullPointerException if it
        // is missing, aborting onCreate.
        double ji=Double.valueOf(toou);



        // Rounds to two decimals, so an amount of "12.5" shows here as "12.50".
        tvJiFen.setText(String.format("%.2f",ji));
        tvName=(TextView)findViewById(R.id.xuan_pay_name);
    }

    /**
     * 返回的结果码
     */
    private static final int SDK_PAY_FLAG = 1001;
    /**
     * Built while the activity is constructed on the main thread, so it uses the main looper and
     * its Toasts are shown on the UI thread even though pay results come from a worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    Log.i("Pay", "Pay:" + resultInfo);

                    // Compared as text; TextUtils.equals also accepts a null status and treats it
                    // as failure.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        Toast.makeText(XuanQuCongZhi.this, "支付成功a", Toast.LENGTH_SHORT).show();

                    } else {
                        // resultStatus 不是“9000”时提示支付失败
                        Toast.makeText(XuanQuCongZhi.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Parameters come in the order sign, prepayId, partnerId, appId, package, timestamp, nonce;
     * all are Strings, so a swapped argument still compiles. Registers the app id first, then
     * sends the request from a new thread.
     */
    private void toWXPay(final String signdd,final String  prepayIddd,final String partndd,final String appdd,final String pacdd,final String timedd,final String nondd){
        iwxapi= WXAPIFactory.createWXAPI(this,null);
        iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                request.appId =appdd;
                request.partnerId = partndd;
                request.prepayId=prepayIddd;
                request.packageValue = pacdd;
                request.nonceStr=nondd;
                request.timeStamp=timedd;
                request.sign=signdd;
                iwxapi.sendReq(request);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sends the order to the Alipay order endpoint, takes the response's "data" string as the
     * signed order info, and launches payV2 with it. payV2 blocks until the payment flow returns,
     * so it gets a thread of its own.
     */
    public void surfZhiFuBao(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection=null;
                String resultt;
                try {
                    URL url=new URL("http://203.0.113.10:10005/consume/getAliPayOrderStr");
                    connection=(HttpURLConnection)url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type","application/json;charset=UTF-8");
                    // Limits only the connect phase to 3000 ms; reading the response has no
                    // timeout set here.
                    connection.setConnectTimeout(3000);
                    DataOutputStream out = new DataOutputStream(
                            connection.getOutputStream());
                    JSONObject jsonObject =new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);
                    jsonObject.put("boundPhone",dianhuaa);
                    jsonObject.put("fatherSubId",niba);
                    jsonObject.put("totalCounts",shuliang);
                    jsonObject.put("amount",toou);
                    jsonObject.put("istakebyself",istake);
                    jsonObject.put("takeAddress",address);
                    jsonObject.put("proId",projj);
                    jsonObject.put("thirdpayType",1);
                    jsonObject.put("proName",XuanHome.proName);

                    Log.i("proName是多少",XuanHome.proName);
                    Log.i("subId是多少",RegisterActivity.idToken);
                    Log.i("boundPhone是多少",dianhuaa);
                    Log.i("sendProId是多少",""+ PayDropDownListView.weizhi);
                    Log.i("fatherSubId是多少",niba);
                    Log.i("totalCounts是多少",""+shuliang);
                    Log.i("amount是多少",""+toou);
                    Log.i("istakebyself是多少",istake);
                    Log.i("takeAddress是多少",address);
                    Log.i("proId是多少",""+projj);
                    Log.i("thirdpayType是多少",""+1);
                    out.write(String.valueOf(jsonObject).getBytes());
                    // Sends the request and waits for the status; for an error status
                    // getInputStream below throws IOException, which lands in the catch.
                    int code=connection.getResponseCode();
                    Log.i("返回的状态码是的",code+"");
                    InputStream in=connection.getInputStream();

                    final   BufferedReader read = new BufferedReader(new InputStreamReader(in));
                    String line;
                    StringBuilder builder = new StringBuilder();
                    // readLine drops line breaks, so a multi-line JSON reply is joined into one
                    // string that still parses.
                    while ((line = read.readLine()) != null) {
                        builder.append(line);
                    }
                    Log.i("返回的数据是",builder.toString());

                    resultt=builder.toString();
                    JSONObject shuju=new JSONObject(resultt);
                    // getString throws JSONException if "data" is absent, so no payment is
                    // launched and only the log records it.
                    final String j8=shuju.getString("data");
                    Log.i("返回的resultt是",""+resultt);
                    // Switches to the UI thread, which only starts the pay thread below.
                    XuanQuCongZhi.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(XuanQuCongZhi.this);
                                    Map<String, String> result = alipay.payV2(j8, true);

                                    // Carries the result map to mHandler, whose handleMessage
                                    // shows the outcome toast.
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
                    // Every failure (connect, error status, bad JSON) ends here and is only
                    // logged; the user gets no message and no payment starts.
                    e.printStackTrace();
                    Log.i("网络出错了","whatfuck");
                }finally {
                    // Disconnects on both success and failure; connection stays null if URL
                    // creation or openConnection threw.
                    if (connection!=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }



    /**
     * Posts the same order fields as surfZhiFuBao to the WeChat order endpoint with a 2000 ms
     * connect timeout. The reply's "data" must be an object holding sign, prepayId, partnerId,
     * appId, packageValue, timeStamp and nonceStr; any missing one throws and nothing is sent to
     * WeChat.
     */
    public void surfWeiXin(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection=null;
                String resultt;
                try {
                    URL url=new URL("http://203.0.113.10:10005/consume/wxpay");
                    connection=(HttpURLConnection)url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type","application/json;charset=UTF-8");
                    connection.setConnectTimeout(2000);
                    DataOutputStream out = new DataOutputStream(
                            connection.getOutputStream());
                    JSONObject jsonObject =new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);
                    jsonObject.put("boundPhone",dianhuaa);
                    jsonObject.put("fatherSubId",niba);
                    jsonObject.put("totalCounts",shuliang);
                    jsonObject.put("amount",toou);
                    jsonObject.put("istakebyself",istake);
                    jsonObject.put("takeAddress",address);
                    jsonObject.put("proId",projj);
                    jsonObject.put("thirdpayType",1);
                    jsonObject.put("proName",XuanHome.proName);

                    Log.i("proName是多少",XuanHome.proName);
                    Log.i("istakebyself是多少",istake);
                    Log.i("takeAddress是多少",address);
                    out.write(String.valueOf(jsonObject).getBytes());
                    int code=connection.getResponseCode();
                    Log.i("返回的状态码是的",code+"");
                    InputStream in=connection.getInputStream();

                    final   BufferedReader read = new BufferedReader(new InputStreamReader(in));
                    String line;
                    StringBuilder builder = new StringBuilder();
                    while ((line = read.readLine()) != null) {
                        builder.append(line);
                    }
                    Log.i("返回的数据是",builder.toString());

                    resultt=builder.toString();
                    JSONObject jsonObject1=new JSONObject(resultt);
                    // The cast throws ClassCastException when "data" is not an object; the generic
                    // catch handles it like any other failure.
                    final JSONObject jsonObject2=(JSONObject) jsonObject1.get("data");
                    final String signjj=jsonObject2.getString("sign");
                    final String prepayjj=jsonObject2.getString("prepayId");
                    final String partnerjj=jsonObject2.getString("partnerId");
                    final String appIdjj=jsonObject2.getString("appId");
                    final String pacjj=jsonObject2.getString("packageValue");
                    final String timeSjj=jsonObject2.getString("timeStamp");
                    final String nonjj=jsonObject2.getString("nonceStr");
                    XuanQuCongZhi.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (jsonObject2!=null) {
                                Log.i("signjj是什么aa",signjj);

                                // Argument order matches toWXPay's parameter list: sign, prepayId,
                                // partnerId, appId, package, timestamp, nonce.
                                toWXPay(signjj,prepayjj,partnerjj,appIdjj,pacjj,timeSjj,nonjj);
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了","whatfuck");
                }finally {
                    if (connection!=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

        /***获取用户昵称和头像*/

    public void initsurf(){
        // Posts the user's subId, reads data.nickName and data.picId from the reply, and shows
        // them on the UI thread; a failure leaves the name and avatar views unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection=null;
                try {
                    URL url=new URL("http://203.0.113.10:10005/auth/getSubUserRole");
                    connection=(HttpURLConnection)url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type","application/json");
                    connection.setConnectTimeout(3000);
                    DataOutputStream out = new DataOutputStream(
                            connection.getOutputStream());

                    JSONObject jsonObject =new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);

                    out.writeBytes(String.valueOf(jsonObject));

                    int code=connection.getResponseCode();
                    Log.i("返回的状态码是的a",code+"");
                    InputStream in=connection.getInputStream();

                    BufferedReader read = new BufferedReader(new InputStreamReader(in));
                    String line;
                    StringBuilder builder = new StringBuilder();
                    while ((line = read.readLine()) != null) {
                        builder.append(line);
                    }
                    Log.i("返回的数据是a",builder.toString());

                    String jieguo=builder.toString();
                    JSONObject shuju=new JSONObject(jieguo);
                    JSONObject myshuju=(JSONObject) shuju.get("data");
                    final String wangmin=myshuju.getString("nickName");
                    final String imgUrl=myshuju.getString("picId");
                    XuanQuCongZhi.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // picId is used as the image URI, and the SimpleDraweeView loads it
                            // itself.
                            circleImageView.setImageURI(Uri.parse(imgUrl));


                            tvName.setText(wangmin);
                        }
                    });






                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了","whatfuck");
                }finally {
                    if (connection!=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }


            /**
             * Downloads and decodes an image synchronously, so it must not be called on the main
             * thread. It returns null when decoding fails or an IOException occurs.
             */
            public Bitmap getPic(String uriPic) {
        URL imageUrl = null;
        Bitmap bitmap = null;
        try {
            imageUrl = new URL(uriPic);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) imageUrl
                    .openConnection();
            conn.setConnectTimeout(2000);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    @Override
    public void onClick(View v) {
        // Click handler for the back views, the three payment option rows and the pay button.
        switch (v.getId()){
            // Both back views close the screen the same way.
            case R.id.xuancong_newback:
                finish();
                break;
            case R.id.xuan_pay_back:
                finish();
                break;
            case R.id.xuan_wechat_pay:
                // Each option row checks its own icon and clears the other two, so exactly one
                // shows selected, then records its code in payMethod.
                ivweChat.setImageResource(R.mipmap.lvseduihao);
                ivZhaoRen.setImageResource(R.mipmap.baiseduihao);
                ivAlipay.setImageResource(R.mipmap.baiseduihao);
                payMethod=1;
                break;
            case R.id.xuan_alipay:
                ivAlipay.setImageResource(R.mipmap.lvseduihao);
                ivZhaoRen.setImageResource(R.mipmap.baiseduihao);
                ivweChat.setImageResource(R.mipmap.baiseduihao);
                payMethod=2;
                break;
            case R.id.xuan_zhaoren:
                ivZhaoRen.setImageResource(R.mipmap.lvseduihao);
                ivAlipay.setImageResource(R.mipmap.baiseduihao);
                ivweChat.setImageResource(R.mipmap.baiseduihao);
                payMethod=3;
                break;
            case R.id.xuan_pay:
                // payMethod holds a single value, so at most one branch runs; each tap starts a
                // new request thread.
                if (payMethod==1){
                    surfWeiXin();
                }
                if (payMethod==2){
                    surfZhiFuBao();
                }
                if (payMethod==3){

                    // Option 3 sends no request and only shows a toast.
                    Toast.makeText(this, "敬请期待", Toast.LENGTH_LONG).show();
                }


                break;

        }

    }
}
