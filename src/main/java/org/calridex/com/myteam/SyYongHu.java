/*
 * Shows one team member's profile next to a product's details. onCreate binds the views, reads a
 * product id from the isjj intent extra, then calls surfinternet. surfinternet, on a worker
 * thread, posts the current user id and that product id and parses the data and proLists objects
 * of the reply. It downloads both pictures with getPic, then fills the name, gender, phone,
 * product name, price and two images on the UI thread. The bitmap1 and bitmap2 fields carry the
 * downloaded images from the worker thread to the UI runnable.
 */
package org.calridex.com.myteam;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

public class SyYongHu extends Activity {
    TextView tvSyYhName ;
    TextView tvSyYhGender ;
    TextView tvSyYhPhone ;
    TextView tvSyYhTime ;
    TextView tvSyYhFaZan ;
    TextView tvSyYhProName ;
    TextView tvSyYhPrice ;
    TextView tvSyYhYongJin ;
    TextView tvSyYhDaiMen ;
    TextView tvSyYhDaiSang ;
    String fujiji ;
    ImageView ivYongHu ;
    ImageView ivYHPro ;
    Bitmap bitmap1;
    Bitmap bitmap2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shouyi_yonghu);
        initVariable();
        // Read after the views are bound and before surfinternet, because the request sends this
        // value as proId. It is null when the extra is absent.
        fujiji = getIntent().getStringExtra("isjj");
        surfinternet();

    }

    /**
     * Binds ten text views and two image views. It must run before surfinternet so these fields
     * are set when results arrive.
     */
    protected void initVariable(){
        tvSyYhName = (TextView)findViewById(R.id.sy_yhname);
        tvSyYhGender = (TextView)findViewById(R.id.sy_yhgender);
        tvSyYhPhone = (TextView)findViewById(R.id.sy_yhphone);
        tvSyYhTime = (TextView)findViewById(R.id.sy_yhtime);
        tvSyYhFaZan = (TextView)findViewById(R.id.sy_yhfazan);
        tvSyYhProName = (TextView)findViewById(R.id.sy_yhproname);
        tvSyYhPrice = (TextView)findViewById(R.id.sy_yhproprice);
        tvSyYhYongJin = (TextView)findViewById(R.id.sy_yhyongjin);
        tvSyYhDaiMen = (TextView)findViewById(R.id.sy_yhdailimen);
        tvSyYhDaiSang = (TextView)findViewById(R.id.sy_yhdailisang);
        ivYongHu = (ImageView)findViewById(R.id.sy_yonghu_touxiang);
        ivYHPro = (ImageView)findViewById(R.id.sy_yonghu_tou);

    }

    /**
     * Every step can throw. Any failure before the UI runnable is posted reaches the outer catch,
     * is logged, and leaves the screen as laid out.
     */
    public void surfinternet(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection huc = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/gsMemberInfoDetails");
                    huc = (HttpURLConnection)url.openConnection();
                    huc.setRequestMethod("POST");
                    huc.setDoOutput(true);
                    huc.setDoInput(true);
                    huc.setRequestProperty("Content-Type", "application/json");
                    // Only the connect phase is bounded, at 30000 ms.
                    huc.setConnectTimeout(30000);
                    DataOutputStream dos = new DataOutputStream(huc.getOutputStream());
                    JSONObject jo = new JSONObject();
                    jo.put("subId", RegisterActivity.idToken);
                    jo.put("proId", fujiji);
                    dos.writeBytes(String.valueOf(jo));
                    // The status is only logged. An error status makes getInputStream throw, and
                    // that exception ends in the outer catch.
                    int responseStatusCode = huc.getResponseCode();
                    Log.i("返回的状态码是的",""+responseStatusCode);
                    InputStream is = huc.getInputStream();
                    //输出返回的数据
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String res = null;
                    StringBuilder result = new StringBuilder();
                    // readLine drops line breaks, so the lines are joined into one JSON string.
                    while ((res = br.readLine()) != null){
                        result.append(res);
                    }
                    Log.i("返回的数据s",result.toString());
                    String resultt = result.toString();
                    JSONObject jj = new JSONObject(resultt);
                        // Both casts throw if the field is absent or not an object, in which case
                        // nothing is shown. The results are final so the UI runnable can capture
                        // them.
                        final JSONObject jData = (JSONObject) jj.get("data");
                    final JSONObject jProList = (JSONObject) jj.get("proLists");

                    // Each picture has its own try, so one failed download does not stop the other
                    // picture or the text. After a failure the field keeps its earlier value, null
                    // on first load, and setImageBitmap(null) then shows no image.
                    try {
                        bitmap1  = getPic(jData.getString("memberPicId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("srsststt视图了","whatfuck");
                    }
                    try {
                        bitmap2 = getPic(jProList.getString("proPicId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("srsststt视图了","whatfuck");
                    }
                        // Views may only be changed on the UI thread, so all text and image
                        // updates are posted together here.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    tvSyYhName.setText(jData.getString("memberSubName"));
                                    // A memberGender of 0 or 1 selects one of two fixed labels,
                                    // and any other value blanks the field. If a key is missing,
                                    // getString throws and the catch skips every later line, so
                                    // the phone, product fields and images stay unset.
                                    if (jData.getString("memberGender").equals("0")){
                                        tvSyYhGender.setText("男");
                                    }else if (jData.getString("memberGender").equals("1")){
                                        tvSyYhGender.setText("女");
                                    }
                                    else {
                                        tvSyYhGender.setText("");
                                    }
                                    tvSyYhPhone.setText(jData.getString("memberPhone")); tvSyYhProName.setText(jProList.getString("proName"));
                                    tvSyYhPrice.setText(jProList.getString("price"));
                                    ivYongHu.setImageBitmap(bitmap1);
                                    ivYHPro.setImageBitmap(bitmap2);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了","whatfuck");
                }finally {
                    if (huc != null){
                        huc.disconnect();
                    }
                }

            }
        }).start();

    }

    /**
     * Downloads the image at uriPic and decodes it, returning null when decoding fails or an
     * IOException is caught. The call blocks on the network, so it must run off the main thread,
     * as it does in surfinternet.
     */
    public Bitmap getPic (String uriPic){
        URL imageUrl = null;
        Bitmap bitmap = null;
        try {
            imageUrl = new URL(uriPic);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
