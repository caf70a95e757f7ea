/*
 * Builds the "my" page as a plain object rather than an Activity. The constructor inflates
 * myself_pager with the host activity and binds its rows, and initView hands the root view to
 * whoever hosts it. initData picks the name and avatar source from RegisterActivity.bian. A value
 * of 1 uses RegisterActivity's stored name and picture, 2 uses WXEntryActivity's, and 0 fetches
 * the profile from the server in initsurf. Picture downloads run on worker threads, and results
 * are posted back through the host activity's runOnUiThread.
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
import com.example.liuyi.youpinhui.wxapi.WXEntryActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;
import org.calridex.com.consumerecord.BillDetail;
import org.calridex.com.xuangou.XuanSecond;

public class MySelfPager implements View.OnClickListener{
    RelativeLayout toXuanRecode,toGouWuCar,toShouCang,toMyDinDan,toVip,toRecorde,toMyXiaoXi,toMyselfData;
    ImageView ivdata;
    /**
     * Host activity: serves as the Context for inflating and launching intents and as the thread
     * to post view updates to.
     */
    Activity mactivity;
    private View view;
    CircleImageView circleImageView;
    /**
     * Avatar loaded by the bian 1 and 2 branches of initData; gg below holds the one loaded by
     * initsurf.
     */
    Bitmap bitmap;
    TextView tvMyName,tvQianmin;
    Bitmap gg;
    ImageView ivxiaofei;

    /**
     * The view is inflated with a null parent, so it is not attached anywhere until the caller
     * adds the result of initView.
     */
    public MySelfPager(Activity activity) {
        view = View.inflate(activity, R.layout.myself_pager, null);
        mactivity = activity;
        // Must run after inflation, because every lookup goes through view.findViewById.
        initVariable();
    }

    public void initVariable() {
        toXuanRecode = (RelativeLayout)view.findViewById(R.id.myself_xuan_detail);
        // Uses its own listener; the shared onClick switch has no case for this row.
        toXuanRecode.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent iteToXuan = new Intent(mactivity, XuanSecond.class);
                mactivity.startActivity(iteToXuan);
            }
        });
        toGouWuCar = (RelativeLayout) view.findViewById(R.id.myself_car);
        toShouCang = (RelativeLayout) view.findViewById(R.id.myself_save);
        toMyselfData = (RelativeLayout) view.findViewById(R.id.myself_data);
        toRecorde = (RelativeLayout) view.findViewById(R.id.myself_recorde);
        toVip = (RelativeLayout) view.findViewById(R.id.myself_vip);
        toMyDinDan = (RelativeLayout) view.findViewById(R.id.myself_dindan);
        toMyXiaoXi = (RelativeLayout) view.findViewById(R.id.myself_xiaoxi);

        toGouWuCar.setOnClickListener(this);
        toShouCang.setOnClickListener(this);
        toMyXiaoXi.setOnClickListener(this);
        toMyDinDan.setOnClickListener(this);
        toVip.setOnClickListener(this);
        toRecorde.setOnClickListener(this);
        toMyselfData.setOnClickListener(this);

        circleImageView = (CircleImageView) view.findViewById(R.id.msp_user_photo);
        tvMyName = (TextView)view.findViewById(R.id.msp_myname);
        tvQianmin = (TextView)view.findViewById(R.id.msp_signture);

    }

    /**
     * The three checks are independent, but bian holds one value, so at most one branch runs; any
     * other value leaves the name and avatar unchanged. Not called by the constructor, so the host
     * must call it.
     */
    public void initData() {
        if(RegisterActivity.bian==1){
           String jj = RegisterActivity.tou;
            tvMyName.setText(RegisterActivity.min);//登陆之后我的页面名字头像
            // Collapses the sequence ''/ into a single slash, e.g. "a''/b" becomes "a/b", before
            // the address is used.
            final String bb = jj.replace("''/","/");
            Log.i("新的图片地址",bb);
            try{
                // This outer try only covers creating and starting the thread; exceptions inside
                // run are handled by the inner try blocks.
                new Thread(new Runnable() {
                    @Override public void run() {
                        try{
                            // A failed download is swallowed, leaving bitmap unchanged (null on
                            // first use), and setImageBitmap(null) then clears the avatar.
                            bitmap = getPic(bb);
                        }catch (Exception e){

                        }
                                mactivity.runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                       try{
                                           circleImageView.setImageBitmap(bitmap);
                                       }catch (Exception e){
                                           e.printStackTrace();
                                       }
                                    }
                                });
                    }
                }).start();
            }catch (Exception e){

            }
        }
        // Same flow as the branch above, but the name and picture address come from
        // WXEntryActivity's static fields.
        if(RegisterActivity.bian==2){
            String jj = WXEntryActivity.headimgurl;
            tvMyName.setText(WXEntryActivity.nickName);//登陆之后我的页面名字头像
            final String bb = jj.replace("''/","/");
            Log.i("新的图片地址",bb);
            try{
                new Thread(new Runnable() {
                    @Override public void run() {
                        try{
                            bitmap = getPic(bb);
                        }catch (Exception e){

                        }
                        mactivity.runOnUiThread(new Runnable() {
                            @Override public void run() {
                                try{
                                    circleImageView.setImageBitmap(bitmap);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).start();
            }catch (Exception e){

            }
        }
        // No locally stored profile for this value, so it is fetched from the server.
        if (RegisterActivity.bian==0){
            initsurf();
        }
    }

    /**
     * Returns the same inflated view on every call.
     */
    public View initView() {
        return view;
    }
    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.myself_dindan:
                Toast.makeText(mactivity,"敬请期待",Toast.LENGTH_LONG).show();
                break;
            case R.id.myself_vip:
                Toast.makeText(mactivity,"敬请期待",Toast.LENGTH_LONG).show();
                break;
            case R.id.myself_recorde:
                Intent ite = new Intent(mactivity,BillDetail.class);
                mactivity.startActivity(ite);
                break;
            case R.id.myself_xiaoxi:
                Toast.makeText(mactivity,"敬请期待",Toast.LENGTH_LONG).show();
                break;
            case R.id.myself_car:
                Toast.makeText(mactivity,"敬请期待",Toast.LENGTH_LONG).show();
                break;
            case R.id.myself_save:
                Toast.makeText(mactivity,"敬请期待",Toast.LENGTH_LONG).show();
                break;
            case R.id.myself_data:
                Intent gg = new Intent(mactivity,MySelfData.class);
                mactivity.startActivity(gg);
                break;
        }
    }

    /**
     * Same download as JinXiaoInFo.getPic but with a 10000 ms connect timeout. Blocking, returns
     * null on IOException or an undecodable stream, and lets the NullPointerException from a
     * malformed address reach the caller.
     */
    public Bitmap getPic(String uriPic){
        URL imageUrl = null;
        Bitmap bitmap=null;
        try {
            imageUrl = new URL(uriPic);} catch(MalformedURLException e){
            e.printStackTrace();}
        try {
            HttpURLConnection conn =(HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(10000);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap= BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Posts {"subId":<idToken>} and fills the name, signature and avatar from the reply's "data"
     * object.
     */
    public void initsurf(){
                new Thread(new Runnable() {
                    @Override public void run() {
                        HttpURLConnection connection = null;
                        try {
                            URL url = new URL("http://203.0.113.10:10005/auth/getSubUserRole");
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setRequestMethod("POST");//设置请求方式
                            connection.setDoOutput(true);
                            connection.setDoInput(true);
                            connection.setRequestProperty("Content-Type", "application/json");
                            connection.setConnectTimeout(3000);//请求时间为3000ms
                            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                            JSONObject paramsObject = new JSONObject();
                            paramsObject.put("subId", RegisterActivity.idToken);
                            // writeBytes keeps only the low byte of each char, so the body is sent
                            // correctly only while the JSON stays within single-byte characters.
                            out.writeBytes(String.valueOf(paramsObject));//写入

                            int code = connection.getResponseCode();
                            Log.i("返回的状态码是的a",code+"");
                            InputStream inputStream = connection.getInputStream();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                            StringBuilder response = new StringBuilder();
                            String line;
                            while ((line = reader.readLine()) != null) {
                                response.append(line);
                            }
                            Log.i("返回的数据是a",response.toString());
                            String jieguo = response.toString();
                            JSONObject shuju = new JSONObject(jieguo);
                            // A "data" value that is not an object throws ClassCastException, and
                            // a missing one throws JSONException; both fall to the outer catch and
                            // nothing is shown.
                            JSONObject myshuju = (JSONObject) shuju.get("data");
                            final String wangmin = myshuju.getString("nickName");
                            final String signature = myshuju.getString("signature");
                            String imgUrl = myshuju.getString("picId");

                            // Name and signature are posted before the picture download, so they
                            // appear without waiting for it.
                            mactivity.runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    tvMyName.setText(wangmin);
                                    tvQianmin.setText(signature);
                                }
                            });
                            // A picture failure is swallowed after the text is already shown; a
                            // null result from getPic clears the avatar.
                            try{
                                gg = getPic(imgUrl);
                                mactivity.runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        circleImageView.setImageBitmap(gg);
                                    }
                                });
                            }catch (Exception e){

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("网络出错了","whatfuck");
                        } finally {
                            // Releases the connection on both the success and failure paths; the
                            // parsed strings are already held in locals.
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }
                }).start();
    }
}
