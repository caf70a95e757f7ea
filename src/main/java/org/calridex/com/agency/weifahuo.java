/*
 * Lists an agent's unshipped sales and lets the user narrow them with a filter dialog. onCreate
 * wires the views and reads the "mimi" extra into proId, then surfToWeiFaHuo posts the user token
 * and proId on a worker thread. DialogWei returns four filter values through onActivityResult, and
 * surfToWeiFaHuochuancan posts again with them added. Both requests replace infoWeiFaHuo, which
 * the single adapter lanzi reads for its count and rows. Tapping a row opens DialogToWuLiu with
 * that row's IDs, and row pictures are loaded by Fresco's SimpleDraweeView from each row's URL.
 */
package org.calridex.com.agency;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

/**
 * 代理商未发货
 */
public class weifahuo extends Activity {

    /**
     * Latest parsed reply; the adapter and the item-click handler both index its data list by
     * position, so it is null until the first request succeeds.
     */
    InfoWeiFaHuo infoWeiFaHuo;
    ListView lv;
    /**
     * One adapter instance for the screen's lifetime; each request re-attaches it so the list
     * re-reads infoWeiFaHuo.
     */
    MyAdapter lanzi;
    List<Bitmap> jb;
    Bitmap bb;
    ImageView ivcha,ivBack;
    /**
     * Filter values from DialogWei, set in onActivityResult before the filtered request starts.
     */
    String subid,xuanid,startTime,endTime;
    /**
     * Product type code from the "mimi" extra, sent as proId in both requests.
     */
    String proId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weifahuo);
        // initVariable must come before the request, because the worker thread reads proId, which
        // is only set there.
        initVariable();
        surfToWeiFaHuo();

    }

    public void initVariable() {
        lv = (ListView) findViewById(R.id.weifahuo_lv);
        // The tapped position indexes infoWeiFaHuo.data directly, in the same order getView draws
        // rows.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(weifahuo.this,DialogToWuLiu.class);
                String uid = infoWeiFaHuo.data.get(position).subId;
                String xuanzeid = infoWeiFaHuo.data.get(position).chargeId;
                // DialogToWuLiu receives the row's subId as "first" and its chargeId as "second".
                intent.putExtra("first",uid);
                intent.putExtra("second",xuanzeid);
                startActivity(intent);
            }
        });
        proId = getIntent().getStringExtra("mimi");
        lanzi = new MyAdapter();

        ivcha = (ImageView) findViewById(R.id.weifa_cha);
        ivcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent gg=new Intent(weifahuo.this,DialogWei.class);
                // Request code 1 is the value onActivityResult checks to recognise the filter
                // dialog's answer.
                startActivityForResult(gg,1);
            }
        });

        ivBack = (ImageView) findViewById(R.id.wei_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with RESULT_OK is handled; other results, including a cancelled dialog,
        // change nothing.
        switch (requestCode){
            case 1:
                if(resultCode==RESULT_OK){
                    // The "shuzu" array is read by index and needs at least four entries: 0
                    // customer sub ID, 1 charge ID, 2 start, 3 end. For example,
                    // {"u1","c9","s","e"} sends cusSubId u1, chargeId c9, startDate s and endDate
                    // e.
                    String jj[] =data.getStringArrayExtra("shuzu");
                    subid = jj[0];
                    xuanid = jj[1];
                    startTime = jj[2];
                    endTime = jj[3];
                    // The filtered request reads these four fields from its worker thread, so they
                    // are assigned first.
                    surfToWeiFaHuochuancan();
                }
        }
    }

    //查询未发货销售
    public void surfToWeiFaHuo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    String path = "http://203.0.113.10:10005/consume/gsNonSendProductInfo";
                    URL url = new URL(path);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type",
                            "application/json");
                    // Connect timeout of 1000 ms; on timeout the catch below logs it and the list
                    // keeps its previous contents.
                    httpURLConnection.setConnectTimeout(1000);
                    DataOutputStream out = new DataOutputStream(
                            httpURLConnection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId",
                            RegisterActivity.idToken);
                    jsonObject.put("proId", proId);  //类型编号proId
                    // Sends the JSON text of subId and proId; getBytes uses the platform default
                    // charset.
                    out.write(String.valueOf(jsonObject).getBytes());
                    // Reading the status code sends the request and waits for the reply.
                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是", code + "");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String str = null;
                    // readLine drops line breaks, so the reply is joined into one string before
                    // parsing.
                    while ((str = bufferedReader.readLine()) != null)
                        stringBuilder.append(str);
                    Log.i("返回的数据", stringBuilder.toString());


                    String resultt = stringBuilder.toString();
                    // Parsing first makes a reply that is not a JSON object throw into the outer
                    // catch before Gson runs. The object is kept for the data check on the UI
                    // thread.
                    final JSONObject myresult = new JSONObject(resultt);


                    Gson gg = new Gson();
                    // Assigned here on the worker thread, before the UI callback attaches the
                    // adapter that reads it.
                    infoWeiFaHuo = gg.fromJson(resultt, InfoWeiFaHuo.class);
                    jb = new ArrayList<Bitmap>();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           try{
                            // JSONObject.get throws when the "data" key is missing, and the inner
                            // catch absorbs it, so the adapter is attached only when the reply has
                            // that key.
                            if(myresult.get("data")!=null){
                               lv.setAdapter(lanzi);
                            }
                           }catch (Exception e){
                               e.printStackTrace();
                           }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }


    public void surfToWeiFaHuochuancan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    // Same endpoint as the unfiltered query; the extra keys below narrow the
                    // result.
                    String path = "http://203.0.113.10:10005/consume/gsNonSendProductInfo";
                    URL url = new URL(path);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type",
                            "application/json");
                    httpURLConnection.setConnectTimeout(1000);
                    DataOutputStream out = new DataOutputStream(
                            httpURLConnection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId",
                            RegisterActivity.idToken);
                    jsonObject.put("proId", proId);  //类型编号proId
                    // Filter values come from the most recent DialogWei result.
                    jsonObject.put("cusSubId", subid);
                    jsonObject.put("chargeId", xuanid);
                    jsonObject.put("startDate", startTime);
                    jsonObject.put("endDate", endTime);
                    out.write(String.valueOf(jsonObject).getBytes());
                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是", code + "");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String str = null;
                    while ((str = bufferedReader.readLine()) != null)
                        stringBuilder.append(str);
                    Log.i("返回的数据", stringBuilder.toString());


                    String resultt = stringBuilder.toString();
                    final JSONObject myresult = new JSONObject(resultt);


                    Gson gg = new Gson();
                    // Parsed into a local and assigned to infoWeiFaHuo only on the UI thread, so
                    // the swap happens on the same thread that draws the list.
                    final InfoWeiFaHuo info = gg.fromJson(resultt, InfoWeiFaHuo.class);
                    jb = new ArrayList<Bitmap>();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            infoWeiFaHuo = info;
                            // has checks for the key without throwing. Calling setAdapter again
                            // with the same adapter makes the list re-query getCount and getView
                            // against the new data.
                            if (myresult.has("data")) {
                                lv.setAdapter(lanzi);
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Downloads and decodes one image with a 1000 ms connect timeout. It returns null when the
     * string is not a URL, the connection fails, or the bytes do not decode.
     */
    public Bitmap getPic(String uriPic){
        URL imageUrl = null;
        Bitmap bitmap =null;
        try {
            imageUrl = new URL(uriPic);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (imageUrl == null) {
            return bitmap;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) imageUrl
                    .openConnection();
            conn.setConnectTimeout(1000);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        return bitmap;
    }


    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Count comes from whichever reply was assigned last.
            return infoWeiFaHuo.data.size();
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
            // A new row is inflated on each call, and convertView is not reused.
            View vv=View.inflate(weifahuo.this,R.layout.lv_weifahuo,null);
            TextView tvuserNumber=(TextView) vv.findViewById(R.id.weifa_real_user_bianhao);
            TextView tvXuanGouShuLiang=(TextView)vv.findViewById(R.id.wei_real_xuangoushuliang);
            TextView tvXuanBianHao=(TextView)vv.findViewById(R.id.weifa_real_xuanhao);
            SimpleDraweeView ivphoto=(SimpleDraweeView) vv.findViewById(R.id.weifadetail);
            tvuserNumber.setText(infoWeiFaHuo.data.get(position).subId);
            tvXuanBianHao.setText(infoWeiFaHuo.data.get(position).chargeId);
            tvXuanGouShuLiang.setText(infoWeiFaHuo.data.get(position).totalCounts);
            // Uri.parse is only given a non-null picture ID; a null one leaves the picture empty.
            if(infoWeiFaHuo.data.get(position).subPicId!=null){
                        Uri uri=Uri.parse(infoWeiFaHuo.data.get(position).subPicId);
                        // SimpleDraweeView fetches and shows the image from the URI itself, so no
                        // bitmap is downloaded here.
                        ivphoto.setImageURI(uri);
            }else{
                ivphoto.setImageBitmap(null);
            }

            return vv;
        }
    }
}
