/*
 * Builds a personal page from the jinxiaosang_geren layout, wires its rows to open other screens,
 * and fills in the name, signature and photo from a server lookup. The constructor inflates the
 * layout and binds every widget through initVariable. initView hands the inflated view to its
 * host, and initData starts the lookup. initsurf posts RegisterActivity.idToken as subId on a
 * background thread, parses the reply's data object, and passes the text and then the decoded
 * photo to the UI thread through runOnUiThread. The fields wangmin, signature and gg carry values
 * from that thread to the UI runnables.
 */
package org.calridex.com.mui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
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
import org.calridex.com.myteam.FirstGrade;

public class myselfjinxiaosang implements View.OnClickListener {
    CircleImageView circleImageView;
    private View view ;//创建一个视图
    Activity mactivity ;
    RelativeLayout toXiaoFei;
    RelativeLayout toDaiLi;
    RelativeLayout todindan;
    RelativeLayout toTuanDui;
    RelativeLayout toYaoQin;
    RelativeLayout toData;
    TextView tvminzi;
    ImageView ivxiaofei;
    ImageView ivTeamSouYi;
    ImageView ivYao;
    ImageView ivjinxiaodata;
    TextView tvQianmin;
    RelativeLayout toDaiLiXinXi;
    /**
     * Written by the network thread and read later by the UI runnable in initsurf; if a reply
     * lacks nickName, it keeps whatever it held before, which is null on the first call.
     */
    private String wangmin;
    private String signature;
    /**
     * Photo decoded on the background thread and then read by the UI runnable that shows it; it is
     * null when getPic fails to download or decode.
     */
    private Bitmap gg;
    ImageView jxsDaiInfo ;
    /**
     * The layout is inflated with no parent, so the host decides where to attach it; initVariable
     * must run after inflation because every lookup searches this view.
     */
    public myselfjinxiaosang(Activity activity){
        view = View.inflate(activity,R.layout.jinxiaosang_geren,null);//初始化
        this.mactivity = activity;
        initVariable();
    }
    /**
     * Returns the same inflated view on every call rather than building a new one.
     */
    public View initView(){
        return view ;
    }
    /**
     * Assumes the layout holds each id looked up here; a missing id leaves its field null, and the
     * following setOnClickListener call then throws.
     */
    public void initVariable(){
        todindan = (RelativeLayout) view.findViewById(R.id.jinxiao_xin_dindan);
        toXiaoFei = (RelativeLayout) view.findViewById(R.id.jinxiao_xin_xiaofei);
        toTuanDui = (RelativeLayout) view.findViewById(R.id.jinxiao_xin_tuandui);
        toYaoQin = (RelativeLayout) view.findViewById(R.id.jinxiao_xin_yaoqinma);
        toData = (RelativeLayout) view.findViewById(R.id.jinxiao_xin_data);
        toDaiLi = (RelativeLayout) view.findViewById(R.id.jinxiao_xin_daili);
        toDaiLiXinXi = (RelativeLayout) view.findViewById(R.id.jinxiao_xin_daixinxi);
        todindan.setOnClickListener(this);
        jxsDaiInfo = (ImageView) view.findViewById(R.id.jinxiaosang_mydailixinxi);
        toXiaoFei.setOnClickListener(this);
        toTuanDui.setOnClickListener(this);
        toYaoQin.setOnClickListener(this);
        toData.setOnClickListener(this);
        toDaiLi.setOnClickListener(this);
        toDaiLiXinXi.setOnClickListener(this);

        jxsDaiInfo.setOnClickListener(this);
        ivxiaofei = (ImageView) view.findViewById(R.id.jinxiaosang_recorde);
        ivxiaofei.setOnClickListener(this);
        ivTeamSouYi  = (ImageView) view.findViewById(R.id.jinxiaosang_team);
        ivTeamSouYi.setOnClickListener(this);
        ivYao = (ImageView) view.findViewById(R.id.jinxiaosang_invite);
        ivYao.setOnClickListener(this);
        ivjinxiaodata = (ImageView) view.findViewById(R.id.jinxiaosang_mydata);
        ivjinxiaodata.setOnClickListener(this);

        // Only the photo and the two text views below are kept for later updates from initsurf;
        // they get no click listener.
        circleImageView =(CircleImageView) view.findViewById(R.id.jinxiaosang_user_photo);


        tvminzi = (TextView)view.findViewById(R.id.jinxiaosang_myname);
        tvQianmin = (TextView) view.findViewById(R.id.jinxiaosang_qianmin);
    }
    /**
     * Runs the request off the main thread because Android forbids network access on the UI
     * thread; each call starts a new thread and a new request.
     */
    public void initsurf(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;

                // The outer try is there so that finally can disconnect after the photo step as
                // well as after the request.
                try {
                    JSONObject myshuju;
                    try {
                        URL url;
                        url = new URL ("http://203.0.113.10:10005/auth/getSubUserRole");
                        //创建一个HttpURLConnection，通过url打开连接
                        httpURLConnection = (HttpURLConnection)url.openConnection();
                        //这是请求方法http_post
                        httpURLConnection.setRequestMethod("POST");
                        //设置可向服务器提供数据
                        httpURLConnection.setDoOutput(true);
                        //可设置可从服务器接收数据（为了默认性，这里可以去掉，默认就可以接收数据）
                        httpURLConnection.setDoInput(true);
                        //设置发送的数据类型
                        httpURLConnection.setRequestProperty("Content-Type","application/json");
                        //设置连接超时
                        httpURLConnection.setConnectTimeout(3000);

                        //通过DataOutputStream 对象向服务器写数据
                        DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());
                        //这里我传一个JSON数据给服务器
                        JSONObject jsonObject = new JSONObject();
                        // The body is one JSON object with a single subId key taken from
                        // RegisterActivity.idToken; it must be written before getResponseCode,
                        // which completes the request and waits for the reply.
                        jsonObject.put("subId", RegisterActivity.idToken);
                        out.writeBytes(String.valueOf(jsonObject));

                        //这里我打印出返回的状态码，200说明服务器收到请求并返回给我响应
                        int code = httpURLConnection.getResponseCode();
                        Log.i("返回的状态码是的a",code+"");

                        //这里面的流读取的数据就是服务器返回的响应
                        InputStream inputStream = httpURLConnection.getInputStream();
                        //通过拉取返回的数据
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line ;
                        // readLine strips line breaks, so the reply is rebuilt as one string; JSON
                        // needs no line breaks between its tokens.
                        while((line = bufferedReader.readLine())!= null){
                            stringBuilder.append(line);
                        }
                        //服务器给我返回JSON格式的数据
                        Log.i("返回的数据是a",stringBuilder.toString());
                        //在进行解析此JSON数据
                        String jieguo = stringBuilder.toString();
                        // A reply that is not JSON, or whose data entry is not an object, throws
                        // here or at the cast below and ends in the catch that logs and returns
                        // before any UI update.
                        JSONObject shuju = new JSONObject(jieguo);
                        myshuju =(JSONObject)shuju.get("data");
                        //获取昵称
                        try {
                            // Each field is read in its own try, so a missing nickName does not
                            // stop signature or the photo from being processed.
                            wangmin = myshuju.getString("nickName");
                        }catch (Exception ex){

                        }

                        try{
                            signature = myshuju.getString("signature");

                        }catch (Exception ex){

                        }
                        // Views may only be changed on the UI thread, so the text update is posted
                        // there; it runs later and reads the fields as they are at that time.
                        mactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    tvminzi.setText(wangmin);
                                }catch (Exception ex){

                                }
                                try {
                                    tvQianmin.setText(signature);
                                }catch (Exception ex){

                                }

                            }
                        });

                    } catch (Exception e) {
                        // Any failure in the request or parsing ends the thread here, so the photo
                        // step below runs only after a data object was parsed, which is why
                        // myshuju is definitely assigned past this block.
                        e.printStackTrace();
                        Log.i("网络出错了","whatfuck");
                        return;
                    }
                    try{
                        // A missing picId throws here, and the empty catch skips the photo,
                        // leaving the view's current image.
                        final String imgUrl = myshuju.getString("picId");
                        // getPic blocks this background thread until the image is read or fails;
                        // gg is a field so the UI runnable can reach it.
                        gg = getPic(imgUrl);
                        mactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                circleImageView.setImageBitmap(gg);
                            }
                        });
                    }catch (Exception ex){

                    }
                }finally {
                    // Runs on every exit, including the early return in the catch above.
                    if(httpURLConnection!=null){
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }
    /**
     * Callers invoke this after construction, so every view field is already bound when the thread
     * touches it.
     */
    public void initData(){
        initsurf();
    }

    @Override
    public void onClick(View v) {
        // Each case matches a row id registered in initVariable and opens a screen with a plain
        // intent from the host activity; the order row only shows a toast.
        switch (v.getId()){
            case R.id.jinxiao_xin_dindan:
                Toast.makeText(mactivity,"敬请期待",Toast.LENGTH_LONG).show();
                break;
            case R.id.jinxiao_xin_xiaofei:
                Intent gg = new Intent(mactivity,BillDetail.class);
                mactivity.startActivity(gg);
                break;
            case R.id.jinxiao_xin_tuandui:
                Intent bb = new Intent(mactivity,FirstGrade.class);
                mactivity.startActivity(bb);
                break;
            case R.id.jinxiao_xin_yaoqinma:
                Intent hh = new Intent(mactivity,ShenChenYaoQinMa.class);
                mactivity.startActivity(hh);
                break;
            case R.id.jinxiao_xin_data:
                Intent kk = new Intent(mactivity,MySelfData.class);
                mactivity.startActivity(kk);
                break;
            case R.id.jinxiao_xin_daili:
                Intent tiaoDaiLi = new Intent(mactivity,MyAgencyRecoed.class);
                mactivity.startActivity(tiaoDaiLi);
                break ;
            case R.id.jinxiao_xin_daixinxi:
                Intent intent = new Intent(mactivity,JinXiaoInFo.class);
                mactivity.startActivity(intent);
                break ;


        }
    }
    /**
     * Downloads and decodes the image synchronously, so it must run off the UI thread; it returns
     * null when the connection fails or BitmapFactory cannot decode the data.
     */
    public Bitmap getPic(String uriPic){
        URL imageUrl = null;
        Bitmap bitmap = null;

        try{
            // A malformed address leaves imageUrl null, so openConnection below throws a
            // NullPointerException, which is not an IOException and reaches the caller, where
            // initsurf's try absorbs it.
            imageUrl = new URL(uriPic);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            // Only the connect phase is limited, to 3 seconds; no read timeout is set here.
            conn.setConnectTimeout(3000);//设置超时
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);

            is.close();
        }catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
