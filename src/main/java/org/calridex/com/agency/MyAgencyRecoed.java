/*
 * Shows a header with a total, a count, a rate, a name, a role and a picture, plus a product list,
 * all taken from one server reply. onCreate binds views in initElement, then starts
 * surfinterneta1. On a worker thread, surfinterneta1 posts RegisterActivity.idToken and
 * RegisterActivity.jie as JSON and maps the reply into agencyInfo with Gson. It then fills the
 * header and attaches the list adapter on the UI thread. agencyInfo is written once by the worker
 * and read by the adapter and by the row click handler. Tapping a row opens AgencyDetail with that
 * product's id, and the back area finishes the activity.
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

public class MyAgencyRecoed extends Activity implements View.OnClickListener{

    TextView tvzongshouyi,tvbaifenbi,tvagencyShuliang,tvsubName,tvQuXian;
    TextView tvproductName,tvproductPrice;
    ImageView ivtop;
    SimpleDraweeView ivTou;
    String agencymoney;
    RelativeLayout dailiBack;
    ListView lv;
    /**
     * Assigned on the worker thread before any UI update is posted; the header, the adapter and
     * the click handler all read it.
     */
    AgencyInfo agencyInfo;
    /**
     * Stays 0 when the reply has no bilv, so the rate label then shows "0.0%".
     */
    private double commissionRate;
    String agencyShuliang;
    String productName;
    String productPrice;
    Bitmap bitsub;
    List<Bitmap> pictureList=new ArrayList<Bitmap>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newmydailijilu);

        initElement();
        surfinterneta1();

    }

    protected void initElement(){
        dailiBack=(RelativeLayout)findViewById(R.id.daili_back);
        // Only the back area is routed to onClick, and the switch there handles just that id.
        dailiBack.setOnClickListener(this);

        tvzongshouyi=(TextView)findViewById(R.id.nmdl_realzongshouyi);
        tvagencyShuliang=(TextView)findViewById(R.id.nmdl_realzongshulianhg);
        tvbaifenbi=(TextView)findViewById(R.id.nmdl_baifenbi);
        tvsubName=(TextView)findViewById(R.id.nmdl_subname);
        tvQuXian=(TextView)findViewById(R.id.nmdl_fenji);
        ivtop=(ImageView)findViewById(R.id.nmdl_top);
        ivTou=(SimpleDraweeView)findViewById(R.id.nmdl_tou);

        lv=(ListView)findViewById(R.id.gg);
        // Rows exist only after the adapter is attached, which happens after agencyInfo is
        // assigned, so a click always finds agencyInfo filled.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent yy=new Intent(MyAgencyRecoed.this,AgencyDetail.class);
                // position equals the index in proLists because the adapter builds rows in that
                // order; the id is passed on under the "jb" extra.
                String number=agencyInfo.proLists.get(position).id;
                yy.putExtra("jb",number);
                startActivity(yy);


            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // finish() closes this screen and returns to the one beneath it in the back stack.
            case R.id.daili_back:finish();break;
        }

    }

    /**
     * Synchronous download and decode with a one-second connect limit. Returns null when the
     * stream cannot be decoded or an IOException occurs, so it must run off the main thread.
     */
    public Bitmap getPic(String uriPic){
        URL imageUrl = null;
        Bitmap bitmap = null;
        try {
            imageUrl = new URL(uriPic);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            conn.setConnectTimeout(1000);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void surfinterneta1(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/getAllProxyLogsBySubId");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    // Only connecting is limited to one second; reading has no timeout set.
                    httpURLConnection.setConnectTimeout(1000);

                    DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);
                    // roleCode is taken from RegisterActivity.jie and sent alongside the subId
                    // token.
                    jsonObject.put("roleCode", RegisterActivity.jie);
                    out.write(String.valueOf(jsonObject).getBytes());

                    // The status is only logged. An error status makes getInputStream throw, so
                    // nothing on screen gets filled.
                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是a", code + "");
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
                    // Gson maps keys to AgencyInfo fields by name, and the header values and
                    // proLists all come from here.
                    agencyInfo = gg.fromJson(resultt, AgencyInfo.class);

                    // bilv arrives as a string. A non-numeric value makes Double.valueOf throw,
                    // and the whole update is abandoned through the outer catch.
                    if(agencyInfo.bilv!=null){
                        commissionRate=Double.valueOf(agencyInfo.bilv);
                    }

                    // Turns the fraction into a percent: bilv "0.5" gives 50.0, and the label
                    // shows "50.0%".
                    double dd=commissionRate*100;

                    // Parsed once on the worker thread; the same Uri feeds both header images.
                    Uri uri=Uri.parse(agencyInfo.subPicId);


                    // View updates must happen on the UI thread, and dd and uri are captured here
                    // as effectively final locals.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // sumAmount must be a numeric string; "12.5" is shown as "12.50". %.2f
                            // follows the device locale, so some locales print a comma.
                            tvzongshouyi.setText(String.format("%.2f",Double.valueOf(agencyInfo.sumAmount)));
                            tvagencyShuliang.setText(agencyInfo.totalCounts);
                            tvbaifenbi.setText(dd+"%");
                            tvsubName.setText(agencyInfo.subName);
                            tvQuXian.setText(agencyInfo.roleName);

                            ivTou.setImageURI(uri);
                            ivtop.setImageURI(uri);

                            // The adapter is attached last, after agencyInfo is complete, which is
                            // why the click handler can index proLists directly.
                            lv.setAdapter(new MyLvAdapter());
                        }
                    });

                } catch (Exception e) {
                    // Any failure above ends here, including connecting, an error status, bad JSON
                    // or a bad bilv, and the header and list stay unfilled.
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

    class MyLvAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // One row per proLists entry.
            return agencyInfo.proLists.size();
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
            // Inflates a new row on every call, ignoring convertView.
            View nimabi=View.inflate(MyAgencyRecoed.this,R.layout.new_daili_lv,null);

            TextView tvname=(TextView)nimabi.findViewById(R.id.ndl_realname);
            tvname.setText(agencyInfo.proLists.get(position).productName);

            TextView tvprice=(TextView)nimabi.findViewById(R.id.ndl_danjia);
            // price is a numeric string shown with two decimals, so "9.9" becomes "9.90".
            tvprice.setText(String.format("%.2f",Double.valueOf(agencyInfo.proLists.get(position).price)));

            // With no picId, the image keeps whatever the row layout defines; otherwise the drawee
            // view loads the Uri itself.
            if(agencyInfo.proLists.get(position).picId!=null){
                Uri uri=Uri.parse(agencyInfo.proLists.get(position).picId);
                SimpleDraweeView ivni=(SimpleDraweeView)nimabi.findViewById(R.id.nd_iv);
                ivni.setImageURI(uri);
            }

            return nimabi;
        }
    }
}
