/*
 * Shows a product detail screen: it reads id, price, picId and count from the launching intent,
 * fills the header views, and turns clicks into finishing the screen or opening another screen
 * with the product id. Each time the screen resumes, three worker threads POST JSON to the same
 * server. One loads comments into a list of at most two rows, one loads the zan entries into four
 * image views and a count, and one loads the current user's nickname and avatar along with the
 * product picture. Network work stays on those threads, and views are touched only inside
 * runOnUiThread. initVariable must have run first, because the threads read id, picId, tuji and
 * the bound views.
 */
package org.calridex.com.newxuangou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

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

import org.json.JSONObject;

public class XuanEr  extends Activity implements View.OnClickListener{

    RelativeLayout newBack;
    TextView tvZong,tvDanJia,tvName,tvRenShu;
    ImageView ivBack,ivZan;
    String price,id;
    /**
     * Set from the intent in initVariable and read later by the initsurf worker; being static, it
     * is shared by every instance, so opening a second instance overwrites it for the first.
     */
    public static String picId;
    ListView lv;
    InfoPinLunList infoPinLunList;
    InfoShowZan infoShowZan;
    SimpleDraweeView circleImageView;
    List<Bitmap> ivList;
    List<Bitmap>  zanList;
    Bitmap datu,av,gg,zanTu;
    ImageView ivav;
    static Bitmap topHeigh;
    /**
     * Starts at 1 and drops to 0 on the first dianzan click, so later clicks do nothing; onResume
     * does not reset it, so it stays 0 for the life of this instance.
     */
    int zanpan=1;
    ImageView ivToMorePinLun,ivToPinLun;
    ImageView zanfirst,zansecond,zanthird,zanfourth;
    /**
     * Holds the four zan views in order first to fourth; connectShowXinDong fills them by index j,
     * matching entry j of the response data.
     */
    List<ImageView> tuji=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only views and intent data are set up here; the network loads live in onResume, so they
        // run again each time the user returns, for example from PinTouLunZu.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xuangou_sangpindetail);
        initVariable();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The three requests run in parallel with no ordering between them, and each posts its own
        // UI update whenever its response arrives.
        connectChaKanPinLun();
        connectShowXinDong();
        initsurf();

    }

    public void initVariable(){
        newBack = (RelativeLayout)findViewById(R.id.xuaner_back);
        newBack.setOnClickListener(this);
        tvZong = (TextView)findViewById(R.id.xuan_yisou);
        tvDanJia = (TextView) findViewById(R.id.xuangou_spdetail_price);
        ivBack = (ImageView)findViewById(R.id.xuansang_back);
        ivBack.setOnClickListener(this);
        Intent nima = getIntent();
        // Any missing extra is null; a missing count shows as the label followed by the text
        // "null", because string concatenation turns null into that word.
        id = nima.getStringExtra("id");
        price = nima.getStringExtra("price");
        picId=nima.getStringExtra("picId");
        String zong = nima.getStringExtra("count");
        tvZong.setText("已售: "+zong);
        tvDanJia.setText("￥"+price);
        ivToPinLun=(ImageView)findViewById(R.id.xuan_sp_pinlun);
        ivToPinLun.setOnClickListener(this);
        ivToMorePinLun=(ImageView)findViewById(R.id.to_morepin);
        ivToMorePinLun.setOnClickListener(this);
        lv=(ListView)findViewById(R.id.shao_pinlun);
        //初始化av
        ivav=(SimpleDraweeView)findViewById(R.id.iv_av);
        // FIT_XY stretches the picture to the view bounds, ignoring its aspect ratio.
        ivav.setScaleType(ImageView.ScaleType.FIT_XY);
        ivav.setOnClickListener(this);

        zanfirst=(SimpleDraweeView)findViewById(R.id.zan_first);
        zansecond=(SimpleDraweeView)findViewById(R.id.zan_second);
        zanthird=(SimpleDraweeView)findViewById(R.id.zan_third);
        zanfourth=(SimpleDraweeView)findViewById(R.id.zan_fourth);
        tuji.add(zanfirst);
        tuji.add(zansecond);
        tuji.add(zanthird);
        tuji.add(zanfourth);
        ivZan=(ImageView)findViewById(R.id.dianzan);
        ivZan.setOnClickListener(this);
        tvRenShu=(TextView)findViewById(R.id.zan_renshu);
        circleImageView=(SimpleDraweeView)findViewById(R.id.xuan_spdetail_tou);
        tvName=(TextView)findViewById(R.id.xuan_spdetail_name);
    }

    @Override
    public void onClick(View v) {
        // Both back views just finish; the other three start a screen and pass id, and
        // XuanOrXiangQin also receives price.
        switch (v.getId()){
            case R.id.xuaner_back:
                finish();
                break;
            case R.id.xuansang_back:
                finish();
                break;
           case R.id.iv_av:
               Intent jj=new Intent(this,XuanOrXiangQin.class);
               jj.putExtra("id",id);
               jj.putExtra("price",price);
               startActivity(jj);
               break;
            case R.id.xuan_sp_pinlun:
                Intent bi=new Intent(this,PinTouLunZu.class);
                bi.putExtra("id",id);
                startActivity(bi);
                break;
            case R.id.dianzan:
                // The image switches at once, before the request finishes; a failed request does
                // not switch it back or restore zanpan.
                if(zanpan==1) {
                    zanpan=0;
                    ivZan.setImageResource(R.mipmap.hongxin);
                    connectDianZan();
                }
                break;
            case R.id.to_morepin:
                Intent bd=new Intent(this,LiuYanQiang.class);
                bd.putExtra("id",id);
                startActivity(bd);
                break;
        }
    }
    /**
     * Reads infoPinLunList on every call, so it is created only after that field has been assigned
     * on the UI thread.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Caps the list at two rows: 5 comments give 2 rows, 1 gives 1 and 0 gives an empty
            // list.
            return infoPinLunList.data.size()<=2?infoPinLunList.data.size():2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView; with at most two rows this
            // costs little.
            View v =View.inflate(XuanEr.this,R.layout.pinlun_list,null);
            TextView tvName =(TextView)v.findViewById(R.id.pindetaile_name);
            TextView tvPinLun=(TextView)v.findViewById(R.id.pindetaile_pinlun);

                tvName.setText(infoPinLunList.data.get(position).subName);
                tvPinLun.setText(infoPinLunList.data.get(position).assessRemark);
                SimpleDraweeView iv =(SimpleDraweeView)v.findViewById(R.id.pindetaile_tou);
            iv.setImageURI(infoPinLunList.data.get(position).picId);
            return v;
        }
    }
    /**
     * Sends {"subId": RegisterActivity.idToken, "proId": id} and shows the returned comments in
     * lv.
     */
    public void connectChaKanPinLun(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection=null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/getGoodMallAssessList");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    // Only the connect timeout of three seconds is set, so a slow response holds
                    // just this worker thread.
                    httpURLConnection.setConnectTimeout(3000);
                    DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);
                    jsonObject.put("proId", id);
                    Log.i("proId是什么",id);
                    out.writeBytes(String.valueOf(jsonObject));
                    // getResponseCode sends the request and waits; for a status of 400 or above,
                    // getInputStream throws IOException, so error responses end in the catch block
                    // and leave the list unchanged.
                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是的a",code+"");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String strLine = null;
                    StringBuilder stringBuilder = new StringBuilder();
                    // readLine drops the line breaks, so a JSON body split over several lines is
                    // joined into one string.
                    while ((strLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(strLine);
                    }
                    Log.i("返回的数据是",stringBuilder.toString());
                    String tt=stringBuilder.toString();
                    // Parsed only as a check: text that is not a JSON object throws JSONException
                    // here, before Gson runs.
                    JSONObject jsonObject1=new JSONObject(tt);
                    Gson dd=new Gson();
                    final InfoPinLunList info=dd.fromJson(tt,InfoPinLunList.class);
                    ivList=new ArrayList<>();
                    // When the response has no data array, no adapter is set and lv keeps whatever
                    // it showed before.
                    if(info.data!=null){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The assignment happens on the UI thread, right before the
                                // adapter is created, so getCount and getView always see the new
                                // list.
                                infoPinLunList=info;
                                lv.setAdapter(new MyAdapter());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every failure, whether network, status or parse, is logged and swallowed;
                    // the screen keeps its current content.
                    Log.i("网络出错了","whatfuck");
                } finally {
                    // The finally block disconnects even after an exception, and skips it when the
                    // URL or connection was never created.
                    if(httpURLConnection!=null){
                        httpURLConnection.disconnect();
                    }
                }

            }
        }).start();

    }
    /**
     * Sends the same subId and proId body, then shows up to four zan pictures and the total count
     * in tvRenShu.
     */
    public void connectShowXinDong(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection=null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/gsGoodsCollectListBySubId");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setConnectTimeout(3000);
                    DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);
                    jsonObject.put("proId", id);
                    Log.i("proId是什么",id);
                    out.writeBytes(String.valueOf(jsonObject));
                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是的a",code+"");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String strLine = null;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((strLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(strLine);
                    }
                    Log.i("返回的心动数据是",stringBuilder.toString());
                    String tt=stringBuilder.toString();
                    // Reset to an empty list; nothing shown here adds to it, so the check in the
                    // final else branch finds it empty.
                    zanList=new ArrayList<>();
                    JSONObject jsonObject1=new JSONObject(tt);
                    Gson dd=new Gson();
                    // Assigned from the worker thread; if the response has no data, the size call
                    // below throws NullPointerException, which the catch swallows, so no view
                    // changes.
                    infoShowZan=dd.fromJson(tt,InfoShowZan.class);
                    for (int x=0;x<infoShowZan.data.size();x++){
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Three cases: 6 entries fill all four views with the first four
                            // pictures, 2 entries fill two views and hide the rest, and 0 entries
                            // hide all four.
                            if (infoShowZan.data.size()>=tuji.size()){
                                for(int j=0;j<tuji.size();j++){
                                    tuji.get(j).setImageURI(Uri.parse(infoShowZan.data.get(j).picId));

                                }
                            }else if (infoShowZan.data.size()>0){
                                // ca counts the empty slots; this branch only runs for 1 to 3
                                // entries, so ca is 3, 2 or 1.
                                int ca=tuji.size()-infoShowZan.data.size();
                                for(int j=0;j<infoShowZan.data.size();j++){
                                    tuji.get(j).setImageURI(Uri.parse(infoShowZan.data.get(j).picId));
                                }
                                // The ifs are separate, but only one can match because each tests
                                // a different value of ca; for example ca=2 hides the fourth and
                                // third views.
                                if (ca==1){
                                    zanfourth.setVisibility(View.GONE);
                                }if(ca==2){
                                    zanfourth.setVisibility(View.GONE);
                                    zanthird.setVisibility(View.GONE);
                                }if (ca==3){
                                    zanfourth.setVisibility(View.GONE);
                                    zanthird.setVisibility(View.GONE);
                                    zansecond.setVisibility(View.GONE);
                                }
                            }else{
                                if(zanList.size()==0){
                                    zanfourth.setVisibility(View.GONE);
                                    zanthird.setVisibility(View.GONE);
                                    zansecond.setVisibility(View.GONE);
                                    zanfirst.setVisibility(View.GONE);
                                }
                            }
                            // Shows the full entry count, not the number of pictures: 6 entries
                            // show "6" next to four pictures.
                            tvRenShu.setText(infoShowZan.data.size()+"");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了","whatfuck");
                } finally {
                    if(httpURLConnection!=null){
                        httpURLConnection.disconnect();
                    }
                }

            }
        }).start();

    }
    /**
     * Posts subId and proId to the save endpoint and only logs the reply; the count and pictures
     * are refreshed only by connectShowXinDong on the next resume.
     */
    public void connectDianZan(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection=null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/saveGoodsCollectInfoBySub");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setConnectTimeout(3000);
                    DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);
                    jsonObject.put("proId", id);
                    Log.i("proId是什么",id);
                    out.writeBytes(String.valueOf(jsonObject));
                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是的a",code+"");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String strLine = null;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((strLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(strLine);
                    }
                    Log.i("返回的心动数据是",stringBuilder.toString());
                    // Replaces zanList with a new empty list; nothing on screen reads it directly
                    // afterwards.
                    zanList=new ArrayList<>();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了","whatfuck");
                } finally {
                    if(httpURLConnection!=null){
                        httpURLConnection.disconnect();
                    }
                }

            }
        }).start();

    }
    /**
     * Downloads and decodes a picture while blocking the caller, so it has to run off the main
     * thread, since Android rejects network calls there.
     */
    public Bitmap getPic(String uriPic){
        URL imageUrl = null;
        Bitmap bitmap = null;
        try {
            imageUrl = new URL(uriPic);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try{
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, and that null is
            // returned as is.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        // Returns null when the IOException path was taken or decoding failed, so callers must
        // check for it.
        return bitmap;
    }
    /**
     * Sends only subId, then shows the user's nickname and avatar and loads the product picture
     * from the static picId.
     */
    public void initsurf(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection=null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/auth/getSubUserRole");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setConnectTimeout(3000);
                    DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);
                    out.writeBytes(String.valueOf(jsonObject));
                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是的a",code+"");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String strLine = null;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((strLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(strLine);
                    }
                    Log.i("返回的数据是a",stringBuilder.toString());
                    String jieguo=stringBuilder.toString();
                    JSONObject shuju =new JSONObject(jieguo);
                    // Throws JSONException when data is missing or is not an object; the catch
                    // handles it, and none of the three views is updated.
                    final JSONObject myshuju=(JSONObject) shuju.get("data");
                    final String wangmin= myshuju.getString("nickName");
                    // Both Uris are parsed on the worker thread before posting, so a failure here
                    // skips the user header and the product picture together.
                    final Uri uri= Uri.parse(myshuju.getString("picId"));
                    final Uri uria= Uri.parse(picId);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // circleImageView and tvName take the server's user data, while ivav
                            // takes picId from the intent; only the request's success links the
                            // two.
                            circleImageView.setImageURI(uri);
                            tvName.setText(wangmin);
                            Log.i("picId是多少",picId);
                            ivav.setImageURI(uria);
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了","whatfuck");
                }finally {
                    if(httpURLConnection!=null){
                        httpURLConnection.disconnect();
                    }
                }

            }
        }).start();
    }

}
