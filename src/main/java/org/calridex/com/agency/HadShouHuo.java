/*
 * Shows a list of entries fetched from a server for one product id passed in the starting intent.
 * onCreate reads the id and starts surfToYiShouHuo. On a worker thread, surfToYiShouHuo posts the
 * id with RegisterActivity.idToken as JSON, maps the reply into infoHadShouHuo with Gson, and
 * downloads each entry's picture through getPic into pictures. Only after that loop does it hand a
 * MyAdapter to the list on the UI thread. Because of that order, the adapter always reads a filled
 * infoHadShouHuo and a complete pictures list.
 */
package org.calridex.com.agency;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class HadShouHuo extends Activity {

    /**
     * Read from the "naizi" extra and sent as proId; if the extra is absent this is null, and
     * JSONObject.put then stores no proId key.
     */
    String productId;
    ListView lv;
    InfoHadShouHuo infoHadShouHuo;
    /**
     * Per-iteration slot in the download loop, overwritten on each pass; only pictures keeps the
     * results.
     */
    Bitmap currentPic;
    /**
     * Holds one entry per element of infoHadShouHuo.data, in the same order. A failed download
     * leaves null at that index, so positions stay aligned for getView.
     */
    List<Bitmap> pictures;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hadshou_huo);

        productId=getIntent().getStringExtra("naizi");
        lv = (ListView) findViewById(R.id.hadshou_lv);
        surfToYiShouHuo();
    }

    public void surfToYiShouHuo(){
        // Network access is not allowed on the main thread, so the request, the parsing and every
        // picture download run on this worker.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/gsTakedOverDeatails");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    // Only connecting is limited to one second; reading the reply has no timeout
                    // set here.
                    httpURLConnection.setConnectTimeout(1000);

                    DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);
                    jsonObject.put("proId",productId);
                    out.write(String.valueOf(jsonObject).getBytes());

                    // getResponseCode sends the written body and reads the status, which is only
                    // logged. An error status makes getInputStream throw into the catch below.
                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是", code + "");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    // Lines are joined without their line breaks, which does not change the JSON.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    Log.i("返回的数据", stringBuilder.toString());

                    String resultt=stringBuilder.toString();
                    // throws if the response is not valid JSON
                    new JSONObject(resultt);

                    Gson gg=new Gson();
                    // Gson fills fields by matching JSON keys to field names, so a "takeTime" key
                    // lands in HadDetail.takeTime.
                    infoHadShouHuo = gg.fromJson(resultt, InfoHadShouHuo.class);

                    pictures=new ArrayList<Bitmap>();
                    // If the reply has no data array, data is null and size() throws, so the outer
                    // catch logs it and no adapter is set.
                    for(int i=0;i<infoHadShouHuo.data.size();i++){
                        // Downloads run one after another on this thread. Anything getPic throws
                        // becomes a null picture instead of abandoning the whole list.
                        try {
                            currentPic = getPic(infoHadShouHuo.data.get(i).subPicId);
                        }catch(Exception he){
                            currentPic = null;
                        }

                        pictures.add(currentPic);
                    }

                    // setAdapter must run on the UI thread; by this point infoHadShouHuo and
                    // pictures are both complete.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lv.setAdapter(new MyAdapter());
                        }
                    });


                } catch (Exception e) {
                    // Any failure above ends here, including connecting, an error status or bad
                    // JSON, and the list then stays without an adapter.
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    // Runs on success and failure alike, so the connection is released even when
                    // parsing threw.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }

            }
        }).start();
    }

    /**
     * Fetches one image synchronously and decodes it. Returns null for a malformed URL, an
     * IOException, or bytes BitmapFactory cannot decode, so it must be called off the main thread.
     */
    public Bitmap getPic(String uriPic){
        URL imageUrl = null;
        Bitmap bitmap = null;
        try {
            imageUrl = new URL(uriPic);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (imageUrl == null) {
            return bitmap;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            // Five-second connect limit, longer than the one used for the JSON request.
            conn.setConnectTimeout(5000);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The row count follows the parsed data list, which pictures matches in size.
            return infoHadShouHuo.data.size();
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
            // A fresh row is inflated on every call and convertView is ignored, so each row gets
            // its own views.
            View vv=View.inflate(HadShouHuo.this, R.layout.lv_yishouhuo,null);

            TextView tvxuan=(TextView)vv.findViewById(R.id.hadshou_real_xuanhao);
            TextView tvsub=(TextView)vv.findViewById(R.id.hadsou_real_yonghao);
            TextView tvTime=(TextView)vv.findViewById(R.id.hadsou_real_time);

            ImageView iv=(ImageView)vv.findViewById(R.id.hadsou_photo);

            tvxuan.setText(infoHadShouHuo.data.get(position).chargeId);
            tvsub.setText(infoHadShouHuo.data.get(position).subId);
            tvTime.setText(infoHadShouHuo.data.get(position).takeTime);

            // A null bitmap from a failed download leaves the image view empty.
            iv.setImageBitmap(pictures.get(position));

            return vv;
        }
    }
}
