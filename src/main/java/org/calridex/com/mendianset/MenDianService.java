/*
 * Shows a shop's profile, lets the user edit each field in another screen, and posts the edited
 * profile back to a server. onCreate binds the views and then starts three background requests.
 * The first loads the service types into the drop-down and into the lists jihe and daima. The
 * second fills the avatar, nickname and signature. The third fills the text views, the matching
 * fields and spId. onActivityResult copies each edited value into both its field and its view, and
 * shangwang builds the submitted JSON from those fields, the drop-down's selected index and spId.
 */
package org.calridex.com.mendianset;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liuyi.youpinhui.ChangeMenDianService;
import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.example.liuyi.youpinhui.serviceDropDown;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.calridex.com.mui.CircleImageView;

/**
 * Acts as its own click listener: every clickable view registered in onCreate and initVariable is
 * routed to onClick, which dispatches on the view id.
 */
public class MenDianService extends Activity implements View.OnClickListener {
    Button btn;
    ImageButton fuwumiaosu;
    ImageButton yinye;
    ImageButton yinyetime;
    ImageButton detaildizhi;
    ImageButton ibmenxuan;
    ImageButton ibname;
    ImageButton ibtPhone;
    ImageButton ibtEndTime;
    TextView tvXuanyan;
    TextView tvMinChen;
    TextView tvStartTime;
    TextView tvEndTime;
    TextView tvMiaoShu;
    TextView tvDiZhi;
    TextView tvLianXiDianHua;
    TextView tvXuKeZheng;
    RelativeLayout reMenName;
    RelativeLayout reMenXuan;
    RelativeLayout reMenPhone;
    RelativeLayout reMenAddress;
    RelativeLayout reMenIntroduce;
    RelativeLayout reTime;
    TextView tvName;
    TextView tvQianMin;
    RelativeLayout reBigBack;
    /**
     * Filled from jihe once the type list arrives. Its static weizhi is read as the selected index
     * when the form is submitted.
     */
    serviceDropDown serviceTypeDropDown;
    /**
     * These fields are written on the UI thread, by onActivityResult and by surfMenInfo's
     * callback, and read on shangwang's worker thread. Any that is still null is left out of the
     * submitted JSON, because org.json's put with a null value removes the key.
     */
    private String xuanyan;
    private String name;
    private String address;
    private String time;
    private String businessTime;
    private String yinyezhen;
    private String servicemiaoshu;
    String jiesutime;
    String kaishitime;
    /**
     * Set only by the SetTime result. While newStartTime is null, the submitted business time
     * falls back to businessTime.
     */
    String newStartTime;
    String newEndTime;
    /**
     * Shop id taken from the loaded profile and sent back as shopInfoId. It stays null until
     * surfMenInfo has parsed its reply.
     */
    String spId;
    CircleImageView circleImageView;
    /**
     * Kept index-aligned: entry i of jihe is the value shown in the drop-down and entry i of daima
     * is its code, so the drop-down position selects the code. getTypeDetail appends to both lists
     * and never clears them.
     */
    ArrayList<String> jihe = new ArrayList<String>();
    ArrayList<String> daima = new ArrayList<String>();
    /**
     * Holds the code last chosen in shangwang. Being static, it is shared by all instances and
     * outlives this activity.
     */
    public static String servercodes;
    String dianHua;
    ImageView ivBack;
    /**
     * Endpoint that shangwang posts the edited shop info to.
     */
    public static final String ip = "http://203.0.113.1:10005/shop/addShopInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mendianinfo);

        ivBack = (ImageView) findViewById(R.id.mdi_back);
        ivBack.setOnClickListener(this);

        serviceTypeDropDown = (serviceDropDown) findViewById(R.id.fr);

        btn = (Button) findViewById(R.id.submit_to);
        btn.setOnClickListener(this);
        ibmenxuan = (ImageButton) findViewById(R.id.shop_xuanyan);
        ibmenxuan.setOnClickListener(this);
        ibname = (ImageButton) findViewById(R.id.tiao_shopName);
        ibname.setOnClickListener(this);

        detaildizhi = (ImageButton) findViewById(R.id.tiao_detailaddress);
        detaildizhi.setOnClickListener(this);
        fuwumiaosu = (ImageButton) findViewById(R.id.service_descrepe);
        fuwumiaosu.setOnClickListener(this);

        // initVariable must run before the three requests below, because their UI-thread callbacks
        // write into views it looks up. Each request starts its own thread, so the three may
        // finish in any order.
        initVariable();
        getTypeDetail();
        initsurf();
        surfMenInfo();

    }

    @Override
    public void onClick(View view) {
        // Each editable field has two triggers, its row and its arrow icon, which share one case
        // and one request code. onActivityResult relies on that code to know which field came
        // back.
        switch (view.getId()) {
            // The large back area and the back arrow both just close the screen.
            case R.id.mdi_daback:
                finish();
                break;
            case R.id.mdi_back:
                finish();
                break;
            case R.id.tiao_shopName:
            case R.id.meninfo_name:
                Intent intentn1 = new Intent(this,
                        ChangeMenDianService.class);
                startActivityForResult(intentn1, 2);
                break;
            case R.id.shop_xuanyan:
            case R.id.meninfo_xuan:
                Intent intentn = new Intent(this,
                        ChangeMenDianService.class);
                startActivityForResult(intentn, 1);
                break;
            case R.id.tiao_lianxiphone:
            case R.id.meninfo_phone:
                Intent iteToPhone = new Intent(this, ChangeMenDianService.class);
                startActivityForResult(iteToPhone, 11);
                break;
            case R.id.tiao_detailaddress:
            case R.id.meninfo_address:
                Intent intentn3 = new Intent(this,
                        ChangeMenDianService.class);
                startActivityForResult(intentn3, 4);
                break;
            case R.id.meninfo_time:
                // The time row opens SetTime instead of the text editor, and that result carries
                // separate start and end extras.
                Intent toNewTime = new Intent(this, SetTime.class);
                startActivityForResult(toNewTime, 100);
                break;
            case R.id.service_descrepe:
            case R.id.meninfo_introduce:
                Intent intentn5 = new Intent(this,
                        ChangeMenDianService.class);
                startActivityForResult(intentn5, 6);
                break;
            // shangwang returns at once; the POST runs on a new thread, and the outcome arrives
            // later as a toast.
            case R.id.submit_to:
                shangwang();
                break;

            default:
                break;
        }

    }

    /* 初始化每一个控件 */
    public void initVariable() {

        // Whole rows are clickable as well as the icons, so onClick lists both ids for each field.
        reTime = (RelativeLayout) findViewById(R.id.meninfo_time);
        reTime.setOnClickListener(this);
        reBigBack = (RelativeLayout) findViewById(R.id.mdi_daback);
        reBigBack.setOnClickListener(this);

        reMenName = (RelativeLayout) findViewById(R.id.meninfo_name);
        reMenXuan = (RelativeLayout) findViewById(R.id.meninfo_xuan);
        reMenPhone = (RelativeLayout) findViewById(R.id.meninfo_phone);
        reMenAddress = (RelativeLayout) findViewById(R.id.meninfo_address);
        reMenIntroduce = (RelativeLayout) findViewById(R.id.meninfo_introduce);
        reMenName.setOnClickListener(this);
        reMenXuan.setOnClickListener(this);
        reMenPhone.setOnClickListener(this);
        reMenAddress.setOnClickListener(this);
        reMenIntroduce.setOnClickListener(this);

        tvXuanyan = (TextView) findViewById(R.id.menfu_hui_xuanyan);
        tvMinChen = (TextView) findViewById(R.id.menfu_hui_minchen);
        tvDiZhi = (TextView) findViewById(R.id.menfu_hui_dizhi);
        tvMiaoShu = (TextView) findViewById(R.id.menfu_hui_miaoshu);
        tvEndTime = (TextView) findViewById(R.id.menfu_hui_end);
        ibtPhone = (ImageButton) findViewById(R.id.tiao_lianxiphone);

        ibtPhone.setOnClickListener(this);

        tvLianXiDianHua = (TextView) findViewById(R.id.menfu_hui_dianhua);

        circleImageView = (CircleImageView) findViewById(R.id.mendianinfo_touxiang);
        tvName = (TextView) findViewById(R.id.what_name);
        tvQianMin = (TextView) findViewById(R.id.what_qianmin);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled edit, leaves both the field and its
        // view unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Every text editor returns its value under the extra textvalues; only the request
                // code decides which field and TextView receive it.
                case 1:
                    xuanyan = data.getStringExtra("textvalues");
                    tvXuanyan.setText(xuanyan);
                    break;
                case 2:
                    name = data.getStringExtra("textvalues");
                    tvMinChen.setText(name);
                    break;
                case 3:
                    yinyezhen = data.getStringExtra("textvalues");
                    tvXuKeZheng.setText(yinyezhen);
                    break;
                case 4:
                    address = data.getStringExtra("textvalues");
                    tvDiZhi.setText(address);
                    break;
                case 5:
                    kaishitime = data.getStringExtra("textvalues");
                    tvStartTime.setText(kaishitime);
                    break;
                case 6:
                    servicemiaoshu = data.getStringExtra("textvalues");
                    tvMiaoShu.setText(servicemiaoshu);
                    break;
                case 7:
                    businessTime = data.getStringExtra("textvalues");
                    tvEndTime.setText(businessTime);
                    break;
                case 11:
                    dianHua = data.getStringExtra("textvalues");
                    tvLianXiDianHua.setText(dianHua);
                    break;
                // The view joins start and end with a dash, while shangwang sends the same pair
                // joined with 至. For example, 09:00 and 18:00 display as 09:00-18:00 and are sent
                // as 09:00至18:00.
                case 100:
                    newStartTime = data.getStringExtra("startTime");
                    newEndTime = data.getStringExtra("endTime");
                    tvEndTime.setText(newStartTime + "-" + newEndTime);
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * Builds a JSON body from the current field values and posts it on a new thread. The result is
     * reported only through a toast. Any exception, whether from the network or from JSON parsing,
     * is printed and shows nothing to the user.
     */
    public void shangwang() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(ip);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    // All request settings must come before getOutputStream, which opens the
                    // connection. Only connecting is bounded, at 30 seconds; reading the reply has
                    // no timeout set.
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    connection.setConnectTimeout(30000);
                    DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    Log.i("name", "" + name);
                    Log.i("instAddress", "" + address);
                    jsonObject.put("shopName", name);
                    jsonObject.put("instAddress", address);
                    jsonObject.put("other", xuanyan);
                    // The drop-down's static weizhi indexes daima. An index outside the list
                    // throws into the catch, so the body is never written and no toast appears.
                    int weizhi = serviceDropDown.weizhi;
                    servercodes = daima.get(weizhi);
                    if (servercodes == null) {
                        jsonObject.put("serverCode", daima.get(0));
                    } else {
                        jsonObject.put("serverCode", servercodes);
                    }
                    jsonObject.put("shopDesc", servicemiaoshu);
                    // If the user picked a time in SetTime, this sends it as start至end; otherwise
                    // it sends businessTime as loaded or edited.
                    jsonObject.put("businessTime", newStartTime == null ? businessTime : newStartTime + "至" + newEndTime);
                    jsonObject.put("hotLine", dianHua);
                    // The token is read from the static RegisterActivity.whatToken at the moment
                    // of sending.
                    jsonObject.put("token", RegisterActivity.whatToken);
                    // spId is null if surfMenInfo has not yet parsed its reply, and in that case
                    // put drops the key.
                    jsonObject.put("shopInfoId", spId);
                    Log.i("spId是多少", spId + "a");
                    // getBytes uses the platform default charset, which is UTF-8 on Android and
                    // matches the Content-Type header.
                    outStream.write(String.valueOf(jsonObject).getBytes());
                    // getResponseCode completes the request. For an error status, getInputStream
                    // below throws, so only a successful HTTP reply reaches the JSON parsing.
                    int code = connection.getResponseCode();
                    Log.i("返回的状态码是", "" + code);
                    InputStream inputStream = connection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    Log.i("返回的数据a", stringBuilder.toString());
                    String resultt = stringBuilder.toString();
                    // The reply must contain both code and data as strings; a missing key throws
                    // into the catch.
                    JSONObject returnData = new JSONObject(resultt);
                    String pan = returnData.getString("code");
                    String message = returnData.getString("data");

                    // The string 000000 in code counts as success. Otherwise the data text decides
                    // between the under-review message and a generic failure toast.
                    if (pan.equals("000000")) {
                        // Toasts are posted with runOnUiThread because this code runs on the
                        // worker thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(MenDianService.this, "提交成功,请等待平台审核", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (message.equals("当前门店正在审核中、不能重复操作、请耐心等待结果。")) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(MenDianService.this, "当前门店正在审核中、不能重复操作、请耐心等待结果。", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(MenDianService.this, "提交失败，请重新提交", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The connection is released whether the exchange succeeded or threw.
                    if (connection != null) connection.disconnect();
                }
            }


        }).start();
    }

    //获取服务类型列表并解析
    public void getTypeDetail() {
        // Fetches the service types and appends each entry's serverValue to jihe and its
        // serverCode to daima in the same order, which keeps the two lists aligned by index.
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {

                    URL url = new URL("http://203.0.113.1:10005/shop/getServerTypeList");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    connection.setConnectTimeout(3000);
                    // The output stream is opened but nothing is written, so the POST goes out
                    // with an empty body.
                    new DataOutputStream(connection.getOutputStream());
                    int code = connection.getResponseCode();
                    Log.i("返回的状态码是", "" + code);
                    InputStream inputStream = connection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    Log.i("返回的数据a", stringBuilder.toString());
                    String resultt = stringBuilder.toString();

                    JSONObject returnData = new JSONObject(resultt);
                    // data must be a JSON array. Any other type fails the cast, and the exception
                    // is caught below.
                    JSONArray dataArray = (JSONArray) returnData.get("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        String serverValue = ((JSONObject) (dataArray.get(i))).getString("serverValue");
                        jihe.add(serverValue);
                        String serverCode = ((JSONObject) (dataArray.get(i))).getString("serverCode");
                        daima.add(serverCode);
                    }
                    Log.i("第二个是", jihe.get(1));
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The drop-down is touched only on the UI thread, and only after both
                            // lists have been filled.
                            serviceTypeDropDown.setItemsData(jihe);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }


        }).start();
    }

    //获取图片bitmap
    public Bitmap getPic(String uriPic) {
        // Blocks the calling thread for the whole download, so it is called from initsurf's worker
        // thread. Returns null when an IOException occurs or when BitmapFactory cannot decode the
        // stream.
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
            // Connecting is bounded at 10 seconds; reading is not bounded.
            conn.setConnectTimeout(10000);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Posts the subId from RegisterActivity.idToken and reads nickName, signature and picId from
     * the reply's data object. It downloads picId as a bitmap on the same worker thread, then sets
     * the avatar, name and signature together on the UI thread.
     */
    public void initsurf() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.1:10005/auth/getSubUserRole");

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(3000);
                    DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);

                    // writeBytes keeps only the low eight bits of each char, so this matches the
                    // getBytes form used elsewhere only for ASCII content.
                    outStream.writeBytes(String.valueOf(jsonObject));

                    int code = connection.getResponseCode();
                    Log.i("返回的状态码是的a", "" + code);
                    InputStream inputStream = connection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    Log.i("返回的数据是a", stringBuilder.toString());
                    final String responseText = stringBuilder.toString();

                    final JSONObject responseData = new JSONObject(responseText);
                    JSONObject userData = (JSONObject) responseData.get("data");
                    final String nickName = userData.getString("nickName");
                    final String signature = userData.getString("signature");
                    final String imgUrl = userData.getString("picId");
                    // The picture is fetched before switching to the UI thread, so the UI callback
                    // does no network work.
                    final Bitmap avatar = getPic(imgUrl);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            circleImageView.setImageBitmap(avatar);
                            tvName.setText(nickName);
                            tvQianMin.setText(signature);
                        }
                    });

                } catch (Exception e) {
                    // Any failure here, including a missing key, leaves all three header views
                    // unchanged.
                    e.printStackTrace();
                    Log.i("网络出错了", "whatfuck");
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    //获取门店信息
    public void surfMenInfo() {
        // Loads the shop profile for the same subId and copies each value into both its TextView
        // and its field. A submit without edits therefore resends the loaded values.
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.1:10005/shop/getShopInfoBySubId");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    connection.setConnectTimeout(30000);
                    DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);
                    outStream.write(String.valueOf(jsonObject).getBytes());
                    int code = connection.getResponseCode();
                    Log.i("返回的状态码是", "" + code);

                    InputStream inputStream = connection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    Log.i("返回的数据a", stringBuilder.toString());
                    String resultt = stringBuilder.toString();
                    JSONObject returnData = new JSONObject(resultt);
                    // This log runs before the assignment below, so it shows the previous spId.
                    Log.i("spId是多少", spId + "a");
                    final JSONObject jData = returnData.getJSONObject("data");
                    // spId is set on the worker thread before the UI callback is posted, so a
                    // later submit can send it even if the callback has not run yet.
                    spId = jData.getString("shopInfoId");
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Each field has its own try, so a key missing from data skips only
                            // that field and the others still load.
                            try {
                                name = jData.getString("shopName");
                                tvMinChen.setText(jData.getString("shopName"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                tvXuanyan.setText(jData.getString("other"));
                                xuanyan = jData.getString("other");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                tvLianXiDianHua.setText(jData.getString("hotLine"));
                                dianHua = jData.getString("hotLine");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                tvDiZhi.setText(jData.getString("instAddress"));
                                address = jData.getString("instAddress");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // The business time loads into tvEndTime, the same view that a
                                // SetTime result later overwrites.
                                tvEndTime.setText(jData.getString("businessTime"));
                                businessTime = jData.getString("businessTime");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                tvMiaoShu.setText(jData.getString("shopDesc"));
                                servicemiaoshu = jData.getString("shopDesc");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }


        }).start();
    }


}
