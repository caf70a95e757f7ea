/*
 * Builds the store-owner personal page from the mendiangeren layout, wires its rows to other
 * screens, and fills in the name, signature and photo from the same subId lookup. The constructor
 * inflates the view and binds the three profile widgets, then calls initBianLiang for the
 * navigation rows. initView returns the view, and initData starts initsurf. initsurf posts
 * RegisterActivity.idToken on a background thread and parses the data object. It posts the text to
 * the UI thread, then downloads the photo into the field gg and posts that too.
 */
package org.calridex.com.mui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liuyi.youpinhui.MySelfData;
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

import org.json.JSONObject;
import org.calridex.com.agency.MyAgencyRecoed;
import org.calridex.com.consumerecord.BillDetail;
import org.calridex.com.mendianset.FirstMenDianSet;
import org.calridex.com.myteam.FirstGrade;

public class myselfmendian implements View.OnClickListener {
    private View view;//布局
    Activity mactivity;
    RelativeLayout toDaiLi;
    RelativeLayout toDinDan;
    RelativeLayout toRecorde;
    RelativeLayout toTuanDui;
    RelativeLayout toYaoQinMa;
    RelativeLayout toMyData;
    RelativeLayout toMyService;


    /**
     * The profile widgets are bound here before initBianLiang, so every field is ready before a
     * caller can reach initsurf through initData.
     */
    public myselfmendian(Activity activity) {
        view = View.inflate(activity, R.layout.mendiangeren, null);
        this.mactivity = activity;
        tvQian = (TextView) view.findViewById(R.id.mendian_qianmin);
        tuj = (CircleImageView) view.findViewById(R.id.mendian_user_photo);
        tvbb = (TextView) view.findViewById(R.id.mendian_myname);
        initBianLiang();
    }

    /**
     * Shared between the network thread, which assigns it, and the UI runnable that displays it.
     */
    Bitmap gg;

    /**
     * Each call starts a new thread and request; if it is called twice, both threads update the
     * same views, and whichever finishes last is shown.
     */
    public void initsurf() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                // A single try covers the request, the parsing and both UI posts, so any failure
                // ends the thread after logging.
                try {
                    URL url;
                    url = new URL("http://203.0.113.10:10005/auth/getSubUserRole");
                    //创建一个HttpURLConnection，通过url打开连接
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    //这是请求方法http_post
                    httpURLConnection.setRequestMethod("POST");
                    //设置可向服务器提供数据
                    httpURLConnection.setDoOutput(true);
                    //可设置可从服务器接收数据（为了默认性，这里可以去掉，默认就可以接收数据）
                    httpURLConnection.setDoInput(true);
                    //设置发送的数据类型
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    //设置连接超时
                    httpURLConnection.setConnectTimeout(3000);

                    //通过DataOutputStream 对象向服务器写数据
                    DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());
                    //这里我传一个JSON数据给服务器
                    JSONObject jsonObject = new JSONObject();
                    // The body is one JSON object whose only key is subId, taken from the static
                    // RegisterActivity.idToken; getResponseCode then sends it and waits for the
                    // reply.
                    jsonObject.put("subId", RegisterActivity.idToken);
                    out.writeBytes(String.valueOf(jsonObject));

                    //这里我打印出返回的状态码，200说明服务器收到请求并返回给我响应
                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是的a", code + "");

                    //这里面的流读取的数据就是服务器返回的响应
                    InputStream inputStream = httpURLConnection.getInputStream();
                    //通过拉取返回的数据
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    // readLine drops line breaks, so the lines are joined into one JSON string.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    //服务器给我返回JSON格式的数据
                    Log.i("返回的数据是a", stringBuilder.toString());
                    //在进行解析此JSON数据
                    String jieguo = stringBuilder.toString();
                    JSONObject shuju = new JSONObject(jieguo);
                    // The cast fails if data is not a JSON object, and getString throws when a key
                    // is missing; both are caught by the outer catch.
                    JSONObject myshuju = (JSONObject) shuju.get("data");
                    //获取昵称
                    final String wangmin = myshuju.getString("nickName");
                    //获取签名
                    final String signature = myshuju.getString("signature");
                    // All three keys must be present: a missing picId, read before the text is
                    // posted, also stops the name and signature from being shown.
                    final String imgUrl = myshuju.getString("picId");
                    // Views may only be changed on the UI thread; the locals are final so the
                    // anonymous runnable can capture them.
                    mactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvbb.setText(wangmin);
                            tvQian.setText(signature);
                        }
                    });
                    // The photo has its own try, so a download failure is logged without undoing
                    // the text already posted.
                    try {
                        gg = getPic(imgUrl);
                        mactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reads gg when the runnable runs, not when it was posted.
                                tuj.setImageBitmap(gg);

                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了", "whatfuck");
                } finally {
                    // Runs on success and on failure; the photo connection opened inside getPic is
                    // separate and not closed here.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }


    /**
     * Only starts the background load and returns at once; call it after construction.
     */
    public void initData() {
        initsurf();
    }

    public View initView() {

        return view;
    }

    ImageButton imageButton;
    ImageButton imageButton1;
    ImageButton ib_xtAccountM;//系统账户管理
    ImageButton ib_myshouyi;//我是店长的收益页面
    ImageButton ib_makeInvite;//店长我做的邀请码
    ImageButton myTeam;
    TextView tvQian;
    CircleImageView tuj;
    TextView tvbb;
    ImageView ivtou;

    /**
     * The agency row gets its own anonymous listener, so its clicks never reach this object's
     * onClick; the other six rows do.
     */
    public void initBianLiang() {

        this.toDaiLi = (RelativeLayout) view.findViewById(R.id.my_men_daili);
        toDaiLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iteToDaiLi = new Intent(mactivity, MyAgencyRecoed.class);
                mactivity.startActivity(iteToDaiLi);
            }
        });
        toDinDan = (RelativeLayout) view.findViewById(R.id.mendian_xin_dindan);
        toRecorde = (RelativeLayout) view.findViewById(R.id.mendian_xin_xiaofei);
        toTuanDui = (RelativeLayout) view.findViewById(R.id.mendian_xin_tuandui);
        toYaoQinMa = (RelativeLayout) view.findViewById(R.id.mendian_xin_yaoqinma);
        toMyData = (RelativeLayout) view.findViewById(R.id.mendian_xin_data);
        toMyService = (RelativeLayout) view.findViewById(R.id.mendian_xin_service);
        toDinDan.setOnClickListener(this);
        toRecorde.setOnClickListener(this);
        toTuanDui.setOnClickListener(this);
        toYaoQinMa.setOnClickListener(this);
        toMyData.setOnClickListener(this);
        toMyService.setOnClickListener(this);
    }

    Bitmap bitmap = null;

    @Override
    public void onClick(View v) {
        // Each case opens a screen from the host activity with a plain intent, except the order
        // row, which only shows a toast.
        switch (v.getId()) {
            case R.id.mendian_xin_dindan:
                Toast.makeText(mactivity, "敬请期待", Toast.LENGTH_LONG).show();
                break;
            case R.id.mendian_xin_xiaofei:
                Intent gg = new Intent(mactivity, BillDetail.class);
                mactivity.startActivity(gg);
                break;
            case R.id.mendian_xin_tuandui:
                Intent toMyTeam = new Intent(mactivity, FirstGrade.class);
                mactivity.startActivity(toMyTeam);
                break;
            case R.id.mendian_xin_yaoqinma:
                Intent rangtashen = new Intent(mactivity, ShenChenYaoQinMa.class);
                mactivity.startActivity(rangtashen);
                break;
            case R.id.mendian_xin_data:
                Intent intent1 = new Intent(mactivity, MySelfData.class);
                mactivity.startActivity(intent1);
                break;
            case R.id.mendian_xin_service:
                Intent intent = new Intent(mactivity, FirstMenDianSet.class);
                mactivity.startActivity(intent);
                break;
        }
    }

    /**
     * Blocks while downloading and decoding, so it is called only from the background thread in
     * initsurf; it returns null if the connection fails or the data cannot be decoded.
     */
    public Bitmap getPic(String uriPic) {
        URL imageUrl = null;
        Bitmap bitmap = null;
        try {
            // A malformed address leaves imageUrl null, so openConnection throws a
            // NullPointerException that the IOException catch here does not handle; initsurf's
            // inner try catches it.
            imageUrl = new URL(uriPic);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            // Allows 10 seconds to connect, longer than the 3 seconds used for the profile
            // request; no read timeout is set.
            conn.setConnectTimeout(10000);//设置超时
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
