/*
 * Shows the commission detail records for one product. onCreate reads the product id from the "dd"
 * extra and calls surfToMinXi. That method POSTs the user token and product id as JSON on a
 * background thread, then parses the reply with Gson into dlrInfo. Next it downloads one avatar
 * per record with getPic into bitmapList. Only after all downloads finish does it attach MyAdapter
 * on the UI thread. The adapter builds each row from dlrInfo.data and bitmapList, which share
 * indices.
 */
package org.calridex.com.agency;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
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
import org.calridex.com.mui.CircleImageView;

public class DaiLiDetailRecord extends Activity {
    String productId;
    /**
     * Starts as an empty object whose data list is null; it is only read by MyAdapter, which is
     * attached after the network reply has replaced it.
     */
    DaiLiRecordInfo dlrInfo = new DaiLiRecordInfo();
    ListView lvdaire;
    /**
     * Filled in the same loop as dlrInfo.data is walked, so entry i is the avatar for record i, or
     * null if its download failed.
     */
    List<Bitmap> bitmapList;
    Bitmap currentBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailidetailrecord);
        lvdaire=(ListView)findViewById(R.id.dldr_lv);
        Intent intent=getIntent();
        // Sent to the server as proId; it is null if the launching intent has no "dd" extra.
        productId=intent.getStringExtra("dd");
        surfToMinXi();
    }
    /**
     * All network work runs on a new thread, and the only UI change is posted back through
     * runOnUiThread.
     */
    public void surfToMinXi(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                String result = "";
                try {
                    String path;
                    path = "http://203.0.113.10:10005/consume/gsMyCommissionDetails";
                    URL url = new URL(path);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(30000);
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    JSONObject params = new JSONObject();
                    params.put("subId", RegisterActivity.idToken);
                    params.put("proId",productId);
                    // The JSON text is written as bytes in the platform default charset, and
                    // getResponseCode below completes the request.
                    dos.write(String.valueOf(params).getBytes());
                    int responseCode = connection.getResponseCode();
                    Log.i("返回的状态码是", responseCode + "");
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据", response.toString());
                    result = response.toString();
                    // throws if the response is not a JSON object
                    new JSONObject(result);
                    Gson gg = new Gson();
                    // Gson fills fields whose names match the JSON keys; keys with no matching
                    // field are ignored.
                    dlrInfo = gg.fromJson(result, DaiLiRecordInfo.class);
                    bitmapList=new ArrayList<>();
                    // Avatars are fetched one after another on this thread, so the list appears
                    // only when the last download ends or fails.
                    for (int i=0;i<dlrInfo.data.size();i++){
                        try{
                            currentBitmap=getPic(dlrInfo.data.get(i).subPicId);
                        }catch (Exception e){
                            // Storing null instead of skipping keeps bitmapList the same length as
                            // data, so getView can index both with the same i.
                            currentBitmap=null;
                        }
                        bitmapList.add(currentBitmap);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Setting the adapter here, after bitmapList is complete, means
                            // getView never reads a partly filled list.
                            lvdaire.setAdapter(new MyAdapter());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
    /**
     * Opens the given address, decodes the whole stream into a Bitmap and returns it, or returns
     * null when an IOException is caught.
     */
    public Bitmap getPic(String uriPic){
        URL imageUrl = null;
        Bitmap bitmap=null;
        try {
            imageUrl = new URL(uriPic);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) imageUrl
                    .openConnection();
            conn.setConnectTimeout(3000);
            conn.connect();
            InputStream is=conn.getInputStream();
            // decodeStream returns null if the bytes are not a decodable image, and getPic then
            // returns that null.
            bitmap=BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dlrInfo.data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call; the recycled view passed in is not reused.
            View vv=View.inflate(DaiLiDetailRecord.this,R.layout.lv_dailirecord,null);
            TextView tvuid=(TextView)vv.findViewById(R.id.agencyre_real_user_bianhao);
            TextView tvxuanid=(TextView)vv.findViewById(R.id.agencyre_real_xuangoubianhao);
            TextView tvxuanshuliang=(TextView)vv.findViewById(R.id.agencyre_real_xuangoushuru);
            TextView tvpaymoney=(TextView)vv.findViewById(R.id.agencyre_real_paymoney);
            TextView tvshouyi=(TextView)vv.findViewById(R.id.agencyre_real_shouyi);
           CircleImageView jj=(CircleImageView)vv.findViewById(R.id.agencyre_tou);
           // Uses the same index i as the text fields below, relying on bitmapList and data being
           // built together.
           jj.setImageBitmap(bitmapList.get(i));
            tvuid.setText(dlrInfo.data.get(i).subId);
            tvxuanid.setText(dlrInfo.data.get(i).chargeId);
            tvxuanshuliang.setText(dlrInfo.data.get(i).totalCounts);
            String amount=dlrInfo.data.get(i).amount;
            // Shows only the part before the first dot, so "12.50" becomes "12" and "7" stays "7";
            // no rounding is done.
            tvpaymoney.setText(amount.indexOf(".")>=0?amount.substring(0,amount.indexOf(".")):amount);
            String sumamount=dlrInfo.data.get(i).sumAmount;
            tvshouyi.setText(sumamount.indexOf(".")>=0?sumamount.substring(0,sumamount.indexOf(".")):sumamount);
            return vv;
        }
    }
}
