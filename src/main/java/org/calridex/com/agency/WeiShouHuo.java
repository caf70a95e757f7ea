/*
 * Shows an agent's orders that are awaiting receipt. onCreate binds the list view. A background
 * thread then posts the current user's token and the intent's "gg" extra as JSON, parses the reply
 * into WeiShouHuoInfo, and downloads each row's picture in turn with getPic. Only after all
 * pictures are fetched does it switch to the UI thread and attach MyAdapter, which reads
 * wshInfo.data and the bitmap list jb by the same position. Both fields are written on the worker
 * thread before the adapter exists.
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

/**
 * 代理商界面待收货
 */
public class WeiShouHuo extends Activity {
    ListView lv;
    /**
     * Parsed server reply; null until the worker thread finishes parsing, and the adapter's row
     * count comes from its data list.
     */
    WeiShouHuoInfo wshInfo;
    /**
     * Pictures in the same order as wshInfo.data, so index i is row i's image; null entries leave
     * that row's image empty.
     */
    List<Bitmap> jb;
    /**
     * Scratch holder for the latest downloaded picture, overwritten on every loop pass before it
     * is added to jb.
     */
    Bitmap bb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weishouhuo);
        // Must run before the request starts, because the worker's UI callback uses lv.
        initVariable();
        surfToWeiShouHuo();
    }

    public void initVariable() {
        lv = (ListView) findViewById(R.id.lv_weishou);
    }

    public void surfToWeiShouHuo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    String path = "http://203.0.113.10:10005/consume/gsNonTakeOverDeatails";
                    URL url = new URL(path);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type",
                            "application/json");
                    // Connect timeout is 1000 ms; a slower connect throws into the catch below,
                    // and the list stays empty.
                    httpURLConnection.setConnectTimeout(1000);
                    DataOutputStream out = new DataOutputStream(
                            httpURLConnection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId",
                            RegisterActivity.idToken);
                    jsonObject.put("proId", getIntent().getStringExtra("gg"));
                    // Sends the JSON text of subId and proId; getBytes uses the platform default
                    // charset.
                    out.write(String.valueOf(jsonObject).getBytes());
                    // Asking for the status code sends the request and waits for the reply
                    // headers.
                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是", code + "");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String str = null;
                    // readLine strips line breaks, so a multi-line reply is joined into one string
                    // before parsing.
                    while ((str = bufferedReader.readLine()) != null)
                        stringBuilder.append(str);
                    Log.i("返回的数据", stringBuilder.toString());


                    String resultt = stringBuilder.toString();
                    // Parsing with JSONObject first makes a reply that is not a JSON object throw
                    // here, so Gson never runs on it.
                    JSONObject myresult = new JSONObject(resultt);


                    Gson gg = new Gson();
                    wshInfo = gg.fromJson(resultt, WeiShouHuoInfo.class);
                    jb = new ArrayList<Bitmap>();


                    // Pictures download one after another on this worker thread; with three rows,
                    // three image requests finish before the list appears.
                    for (int i = 0; i < wshInfo.data.size(); i++) {
                        try{
                            bb=getPic(wshInfo.data.get(i).subPicId);
                        }catch (Exception e){}
                        jb.add(bb);
                    }

                    // Views may only be touched on the UI thread, so the adapter is attached
                    // through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lv.setAdapter(new MyAdapter());
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    // Runs on success and failure alike, releasing the connection.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Downloads and decodes one image. It returns null if the string is not a URL, if the
     * connection fails, or if the bytes do not decode, since BitmapFactory returns null then. It
     * blocks on network I/O, so it is called from the worker thread.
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
            // 5000 ms connect timeout, longer than the order request's 1000 ms.
            conn.setConnectTimeout(5000);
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
            // Row count follows the parsed list; jb got exactly one add per data row, so positions
            // line up.
            return wshInfo.data.size();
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
            View vv = View.inflate(WeiShouHuo.this, R.layout.lv_weishouhuo, null);
            TextView tvxuannumber = (TextView) vv.findViewById(R.id.weishou_real_xuanhao);
            TextView tvTime = (TextView) vv.findViewById(R.id.weishou_real_time);
            TextView tvWuLiu = (TextView) vv.findViewById(R.id.weishou_real_wuliu);
            ImageView iv = (ImageView) vv.findViewById(R.id.weishou_photo);
            tvxuannumber.setText(wshInfo.data.get(position).chargeId);
            tvTime.setText(wshInfo.data.get(position).sendTime);
            tvWuLiu.setText(wshInfo.data.get(position).logisticsNumber);
            // jb.get(position) is in range because the download loop added one bitmap per data
            // entry.
            iv.setImageBitmap(jb.get(position));
            return vv;
        }
    }
}
