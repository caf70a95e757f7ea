/*
 * Shows a list of entries for one product id passed in the "ji8" extra. On a worker thread,
 * surfToTuiHuo posts that id with RegisterActivity.idToken as JSON and maps the reply into
 * infoTuiHuo with Gson. It then downloads each row's picture into jb through getPic, in the same
 * order. Only then is MyAdapter attached on the UI thread, so getView can index data and jb by the
 * same position. Each row shows return_type, the whole-number part of ask_for_return_amount,
 * ask_for_return_time, the picture, and one of two dots chosen by is_agree_return.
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

public class TuiHuo extends Activity{

    ListView lv;
    /**
     * Written once on the worker thread before the adapter is attached; the adapter reads it for
     * every row.
     */
    InfoTuiHuo infoTuiHuo;
    List<Bitmap> jb;//用来把网络传来的图片顺次放进来,为了在每一个转换适配器中添加图片
    /**
     * Sent as proId; if the extra is absent this is null, and JSONObject.put then leaves proId
     * out.
     */
    String nimabi;
    /**
     * Shared scratch value rewritten by each getView call; it only matters within that call.
     */
    String panduan;
    /**
     * Per-iteration slot in the download loop; jb keeps the results.
     */
    Bitmap bb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuihuo);

        initVariable();
        surfToTuiHuo();
    }

    public void initVariable(){
        lv=(ListView)findViewById(R.id.tuihuo_lv);
        nimabi=getIntent().getStringExtra("ji8");//一个商品的id
    }


    public void surfToTuiHuo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/gsApplyReturnDetails");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    // Only connecting is limited to one second; the read has no timeout set.
                    httpURLConnection.setConnectTimeout(1000);

                    DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);
                    jsonObject.put("proId", nimabi);
                    out.write(String.valueOf(jsonObject).getBytes());

                    // The status is only logged. An error status makes getInputStream throw, and
                    // the catch leaves the list empty.
                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是", code + "");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    Log.i("返回的数据", stringBuilder.toString());

                    String resultt=stringBuilder.toString();
                    // throws if the response is not valid JSON
                    new JSONObject(resultt);

                    Gson gg=new Gson();
                    // Gson matches JSON keys to DetailTuiHuo field names, underscores included.
                    infoTuiHuo = gg.fromJson(resultt, InfoTuiHuo.class);

                    jb=new ArrayList<Bitmap>();
                    // A missing data array makes size() throw, which ends in the outer catch with
                    // no adapter set.
                    for(int i=0;i<infoTuiHuo.data.size();i++){
                        // Downloads run one at a time on this thread. Anything getPic throws
                        // becomes a null entry, keeping jb the same length and order as data.
                        try {
                            bb = getPic(infoTuiHuo.data.get(i).subPicId);
                        }catch(Exception he){
                            bb = null;
                        }

                        jb.add(bb);
                    }

                    // setAdapter runs on the UI thread, and only after jb is complete.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lv.setAdapter(new MyAdapter());
                        }
                    });


                } catch (Exception e) {
                    // Failures anywhere above land here and leave the list without an adapter.
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    // Releases the connection on success and failure alike.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

//把从网络获取的图片的资源的Uri转换为bitmap
    public Bitmap getPic(String uriPic){
        // Downloads and decodes one image with a five-second connect limit. Returns null when
        // decoding fails or an IOException occurs; other exceptions reach the caller, whose catch
        // records a null picture.
        URL imageUrl = null;
        Bitmap bitmap = null;
        try {
            imageUrl = new URL(uriPic);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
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
            // The row count follows data, which jb matches in size.
            return infoTuiHuo.data.size();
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
            // A new row is inflated on every call; convertView is not reused.
            View vv=View.inflate(TuiHuo.this, R.layout.lv_tuihuo,null);

            TextView tvType=(TextView)vv.findViewById(R.id.tuihuo_real_type);
            TextView tvMoney=(TextView)vv.findViewById(R.id.tuihuo_real_qian);
            TextView tvTime=(TextView)vv.findViewById(R.id.tuihuo_real_time);
            ImageView iv=(ImageView)vv.findViewById(R.id.tuihuo_tupian);

            tvType.setText(infoTuiHuo.data.get(position).return_type);

            String amountText=infoTuiHuo.data.get(position).ask_for_return_amount;
            // "120.50" gives index 3 and the label shows "120", while "80" gives -1 and is shown
            // whole.
            int location=amountText.indexOf(".");

            // show only the integer part; amounts without a decimal point are shown as they are
            tvMoney.setText(location >= 0 ? amountText.substring(0,location) : amountText);
            tvTime.setText(infoTuiHuo.data.get(position).ask_for_return_time);

            // A null bitmap from a failed download leaves the picture empty.
            iv.setImageBitmap(jb.get(position));

            ImageView ivcircle=(ImageView)vv.findViewById(R.id.tuihuo_circle);
            ImageView ivHui=(ImageView)vv.findViewById(R.id.tuihuo_huicircle);

            panduan=infoTuiHuo.data.get(position).is_agree_return;//为了根据是否同意对圆点进行处理
            // Only the exact string "0" shows ivHui and hides ivcircle; any other value, such as
            // "1", does the reverse. INVISIBLE rather than GONE keeps both dots' space, so the row
            // layout does not shift.
            if(panduan.equals("0")){
                ivcircle.setVisibility(View.INVISIBLE);
                ivHui.setVisibility(View.VISIBLE);
            }else{
                ivcircle.setVisibility(View.VISIBLE);
                ivHui.setVisibility(View.INVISIBLE);
            }


            return vv;
        }
    }
}
