/*
 * An Android checkout screen that shows an order amount passed in by Intent, loads a product list
 * from a server and lets the user pay through the Alipay or WeChat SDK. On creation it reads the
 * order fields from the extras and shows the amount with a tenth of it beside it. A background
 * thread then posts the user id to fetch product names and picture ids, which fill a drop-down.
 * The pay button opens a popup menu, and each choice posts the same order JSON to its own endpoint
 * on a worker thread, then hands the server's reply to that SDK. Alipay results come back through
 * mHandler on the main thread as a success or failure toast, while the WeChat request is only
 * sent.
 */
package org.calridex.com.congzhixuangou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.example.liuyi.youpinhui.PayDropDownListView;
import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.calridex.com.mui.CircleImageView;

public class FuMoney extends Activity {

    /**
     * Message code that ties the Alipay worker's Message to its case in mHandler; any other what
     * value is ignored there.
     */
    private static final int SDK_PAY_FLAG = 1001;
    /**
     * Order fields copied from the Intent extras in initZiDuan and sent again in both payment
     * bodies; toou is the amount as a string, and is also parsed as a number for display.
     */
    String projj, address, dianhuaa, niba, istake, shuliang, userId, touXiangurl, tupianId, toou;
    /**
     * Static, so it is reassigned on each onCreate and refers to the view of the most recently
     * created screen.
     */
    public static ImageView ivXuanProductImage;
    PayDropDownListView pddlv;
    CircleImageView circleImageView;
    /**
     * Reassigned in initZiDuan and again in the fetch thread; it is filled in the same order as
     * productNamee, so index i in both lists refers to the same product.
     */
    public static ArrayList<String> pictureId;
    ArrayList<String> productNamee;
    public static TextView tvXuanProductName;
    TextView tvTestData, tvrealMoney, zenDianJuan;
    ImageView ivXuanBack;
    Button btnfuqiantijiao;
    View hro;
    public static List<Bitmap> cao = new ArrayList<>();
    Bitmap jbit;
    /**
     * Holds the first product's picture after the fetch; it stays null if the download or decode
     * fails.
     */
    Bitmap he = null;
    Bitmap gr = null;
    /**
     * Set in toWXPay and read on the pay thread that it starts.
     */
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuqian);
        // Views must be looked up before the fetch starts, because the fetch's UI callback writes
        // to tvXuanProductName and pddlv.
        initZiDuan();
        wangshangconglang();
    }

    public void initZiDuan() {
        // Used only as the anchor view that the pay-method popup attaches to.
        hro = findViewById(R.id.cccc);
        btnfuqiantijiao = (Button) findViewById(R.id.fuqian_tijiao);
        btnfuqiantijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping submit only opens the menu; no request is made until a payment method is
                // picked.
                showPopupMenu(hro);
            }
        });
        ivXuanBack = (ImageView) findViewById(R.id.fuqian_back);
        ivXuanBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        circleImageView = (CircleImageView) findViewById(R.id.xuan_user_photo);
        tvTestData = (TextView) findViewById(R.id.test_data);
        ivXuanProductImage = (ImageView) findViewById(R.id.xuan_productimage);
        tvXuanProductName = (TextView) findViewById(R.id.xuan_productname);
        pddlv = (PayDropDownListView) findViewById(R.id.xuan_xiala);
        pictureId = new ArrayList<>();
        tvrealMoney = (TextView) findViewById(R.id.real_othermoney);
        zenDianJuan = (TextView) findViewById(R.id.real_zengdian);
        // A missing extra comes back as null, and the null is carried into the payment bodies.
        Intent gg = getIntent();
        toou = gg.getStringExtra("chaopiao");
        dianhuaa = gg.getStringExtra("dianhua");
        niba = gg.getStringExtra("af");
        istake = gg.getStringExtra("isTakeBy");
        address = gg.getStringExtra("address");
        shuliang = gg.getStringExtra("shuliang");
        projj = gg.getStringExtra("pro");
        Log.i("isTake的值a", istake);
        Log.i("address的值", address);
        Log.i("shuliang的值", shuliang);

        // The amount string is parsed and divided by ten for the second label, e.g. "50" gives
        // 5.0, shown as "5.0"; a null or non-numeric extra throws here.
        double rr = Double.valueOf(toou) / 10;
        String cc = "" + rr;
        // The raw extra is shown unparsed, so "50" stays "50" while the derived value above prints
        // with a decimal point.
        tvrealMoney.setText(toou);
        zenDianJuan.setText(cc);
    }

    private void toWXPay(String signdd, String prepayIddd, String partndd, String appdd, String pacdd, String timedd, String nondd) {
        // A new API handle is created and registered on each payment, not once per screen.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // sendReq runs on a fresh thread for each payment rather than on the caller's thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayReq request = new PayReq();
                // Each field is copied unchanged from the server's data object, in the order
                // surfWeiXin passed them in.
                request.appId = appdd;
                request.partnerId = partndd;
                request.prepayId = prepayIddd;
                request.packageValue = pacdd;
                request.nonceStr = nondd;
                request.timeStamp = timedd;
                request.sign = signdd;
                iwxapi.sendReq(request);

            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void showPopupMenu(View view) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popupMenu = new PopupMenu(this, view);
        // menu布局
        popupMenu.getMenuInflater().inflate(R.menu.paystyle, popupMenu.getMenu());
        // menu的item点击事件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The chosen item's title is toasted first, before either payment starts.
                Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
                // The two ids are checked separately; an item that matches neither only shows the
                // toast.
                if (item.getItemId() == R.id.weixin) {
                    surfWeiXin();
                }
                if (item.getItemId() == R.id.zhifubao) {
                    surfZhiFuBao();
                    Log.i("这次总进来了吧", "哈哈哈哈好");
                }
                // Returning false reports the click as not consumed to PopupMenu.
                return false;
            }
        });
        // PopupMenu关闭事件
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // This also shows after an item is chosen, because selecting an item closes the
                // menu.
                Toast.makeText(getApplicationContext(), "关闭PopupMenu", Toast.LENGTH_SHORT).show();
            }
        });
        popupMenu.show();
    }

    public void wangshangconglang() {

        // The request runs on its own thread because Android forbids network calls on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/getSendProInfo");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    //配置连接超时时间
                    connection.setRequestProperty("Content-Type", "application/json");
                    // Only the connect phase is limited to 8 seconds; reading the response has no
                    // timeout set here.
                    connection.setConnectTimeout(8000);
                    DataOutputStream output = new DataOutputStream(connection.getOutputStream());
                    JSONObject object = new JSONObject();
                    // The body has one field, the id token read from RegisterActivity's static
                    // field.
                    object.put("subId", RegisterActivity.idToken);
                    output.writeBytes(String.valueOf(object));
                    // getResponseCode sends the request; the status is only logged, and an error
                    // status makes getInputStream throw, which ends in the outer catch.
                    int states = connection.getResponseCode();
                    Log.i("返回的状态码是的a", "" + states);
                    InputStream inputstream = connection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputstream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    Log.i("返回的数据是", stringBuilder.toString());
                    String resultt = stringBuilder.toString();
                    // The reply is expected to hold a top-level subPicId and a data array of
                    // objects with proName and proPicId; any missing key throws JSONException into
                    // the outer catch.
                    JSONObject myresult = new JSONObject(resultt);
                    JSONArray detailinfo = (JSONArray) myresult.get("data");

                    // Fresh lists are created per response, so a repeated fetch replaces the
                    // earlier results instead of appending to them.
                    productNamee = new ArrayList<>();
                    pictureId = new ArrayList<>();

                    String hj = myresult.getString("subPicId");
                    try {
                        // The download runs synchronously on this thread; its own catch lets a
                        // failed picture leave jbit null without dropping the product list.
                        jbit = getPic(hj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each element is cast to JSONObject; with two elements, names land at indexes
                    // 0 and 1 and their picture ids at the same indexes.
                    for (int i = 0; i < detailinfo.length(); i++) {
                        String zhong = ((JSONObject) detailinfo.get(i)).getString("proName");
                        productNamee.add(zhong);
                        Log.i("zhong", productNamee.get(i));
                        String zhuan = ((JSONObject) detailinfo.get(i)).getString("proPicId");
                        pictureId.add(zhuan);
                    }

                    // The first product is the default; an empty data array throws at get(0),
                    // which skips the UI update, so the drop-down is never filled.
                    tupianId = pictureId.get(0);
                    try {
                        he = getPic(tupianId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // View changes are posted to the UI thread, and both lists are complete before
                    // this runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvXuanProductName.setText(productNamee.get(0));
                            pddlv.setItemsData(productNamee);
                            System.out.print("sysoBitmapHe是多少" + he);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了", "whatfuck");
                } finally {
                    // The connection is released on success or failure.
                    if (connection != null)
                        connection.disconnect();
                }
            }
        }).start();
    }

    public void surfZhiFuBao() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/getAliPayOrderStr");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    //配置连接超时时间
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    // This call allows 3 seconds to connect, against 8 for the product fetch and 2
                    // for WeChat.
                    connection.setConnectTimeout(3000);
                    DataOutputStream output = new DataOutputStream(connection.getOutputStream());
                    // The body carries the same ten fields as the WeChat body; sendProId is
                    // whatever PayDropDownListView.weizhi holds at the moment of the tap.
                    JSONObject object = new JSONObject();
                    object.put("subId", RegisterActivity.idToken);
                    object.put("boundPhone", dianhuaa);
                    object.put("sendProId", PayDropDownListView.weizhi);
                    object.put("fatherSubId", niba);
                    object.put("totalCounts", shuliang);
                    // Concatenating with "" turns a null amount into the literal text "null"
                    // rather than a JSON null.
                    object.put("amount", toou + "");
                    object.put("istakebyself", istake);
                    object.put("takeAddress", address);
                    object.put("proId", projj);
                    object.put("thirdpayType", 1);
                    Log.i("subId是多少", RegisterActivity.idToken);
                    Log.i("boundPhone是多少", dianhuaa);
                    Log.i("sendProId是多少", PayDropDownListView.weizhi + "");
                    Log.i("fatherSubId是多少", niba);
                    Log.i("totalCounts是多少", shuliang + "");
                    Log.i("amount是多少", toou + "");
                    Log.i("istakebyself是多少", istake + "");
                    Log.i("takeAddress是多少", address);
                    Log.i("proId是多少", projj + "");
                    Log.i("thirdpayType是多少", "1");
                    // getBytes uses the platform default charset, which is UTF-8 on Android and
                    // matches the declared content type.
                    output.write(String.valueOf(object).getBytes());
                    int states = connection.getResponseCode();
                    Log.i("返回的状态码是的", states + "");
                    InputStream inputstream = connection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputstream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    Log.i("返回的数据是", stringBuilder.toString());
                    String resultt = stringBuilder.toString();
                    JSONObject myresult = new JSONObject(resultt);
                    // Here data is a plain string, the order string passed unchanged to payV2.
                    final String j8 = myresult.getString("data");
                    Log.i("返回的resultt是", resultt + "");
                    // The hop to the UI thread only starts another thread, because payV2 blocks
                    // until the payment flow ends.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(FuMoney.this);

                                    Map<String, String> result = alipay.payV2(j8, true);
                                    //将map的结果拿到去并且启动handler处理
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // The result map reaches mHandler, which runs on the main
                                    // thread where toasts may be shown.
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了", "whatfuck");
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
            }
        }).start();
    }

    public void surfWeiXin() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/wxpay");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    //配置连接超时时间
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    // The connect timeout is 2 seconds, the shortest of the three requests.
                    connection.setConnectTimeout(2000);
                    DataOutputStream output = new DataOutputStream(connection.getOutputStream());
                    JSONObject object = new JSONObject();
                    object.put("subId", RegisterActivity.idToken);
                    object.put("boundPhone", dianhuaa);
                    object.put("sendProId", PayDropDownListView.weizhi);
                    object.put("fatherSubId", niba);
                    object.put("totalCounts", shuliang);
                    object.put("amount", toou + "");
                    object.put("istakebyself", istake);
                    object.put("takeAddress", address);
                    object.put("proId", projj);
                    // thirdpayType is 1 here as in the Alipay body; only the endpoint tells the
                    // two methods apart.
                    object.put("thirdpayType", 1);
                    output.write(String.valueOf(object).getBytes());
                    int states = connection.getResponseCode();
                    Log.i("返回的状态码是的", states + "");
                    InputStream inputstream = connection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputstream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    Log.i("返回的数据是", stringBuilder.toString());
                    String resultt = stringBuilder.toString();
                    JSONObject myresult = new JSONObject(resultt);
                    // Unlike the Alipay reply, data must be an object here; a string value makes
                    // this cast throw into the outer catch.
                    final JSONObject jsonObject2 = (JSONObject) myresult.get("data");

                    // All seven values are read before switching threads, so a missing key throws
                    // before any pay request is built.
                    final String signjj = jsonObject2.getString("sign");
                    final String prepayjj = jsonObject2.getString("prepayId");
                    final String partnerjj = jsonObject2.getString("partnerId");
                    final String appIdjj = jsonObject2.getString("appId");
                    final String pacjj = jsonObject2.getString("packageValue");
                    final String timeSjj = jsonObject2.getString("timeStamp");
                    final String nonjj = jsonObject2.getString("nonceStr");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (jsonObject2 != null) {
                                Log.i("signjj是什么aa", signjj);
                                // Arguments go in the order toWXPay declares: sign, prepayId,
                                // partnerId, appId, package, timestamp, nonce.
                                toWXPay(signjj, prepayjj, partnerjj, appIdjj, pacjj, timeSjj, nonjj);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了", "whatfuck");
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
            }
        }).start();
    }


    /**
     * Downloads and decodes an image synchronously, so it must run off the main thread; both
     * callers do so from their worker threads.
     */
    public Bitmap getPic(final String uriPic) {
        URL imageUrl = null;
        Bitmap bitmap = null;
        try {
            // A malformed URL leaves imageUrl null, so the next step throws NullPointerException,
            // which the IOException catch does not handle; callers wrap the call in catch
            // Exception.
            imageUrl = new URL(uriPic);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(2000);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, and that null
            // becomes the result.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;

    }


    /**
     * A Handler built without a Looper binds to the creating thread, and field initializers run
     * while the activity is constructed on the main thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SDK_PAY_FLAG: {

                    // The cast relies on the pay thread always putting the payV2 result map into
                    // obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();//同步返回需要验证的信息
                    Log.i("Pay", "Pay:" + resultInfo);
                    String resultStatus = payResult.getResultStatus();//判断resluteStates为9000则代表支付成功
                    // TextUtils.equals accepts null, so a missing status falls through to the
                    // failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(FuMoney.this, "支付成功" + "a", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FuMoney.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Messages with any other code are ignored.
                default:
                    break;
            }
        }

    };


}
