/*
 * Shows and edits the signed-in user's profile. When the screen is created, a worker thread posts
 * the user id to the server, reads the JSON "data" object and fills the text views and the avatar
 * through runOnUiThread. Tapping a row opens an editor activity with a request code from 1 to 8.
 * onActivityResult shows the returned value at once and, for most codes, starts another worker
 * thread that posts the change along with the id and token held in static fields of
 * RegisterActivity. Server replies are only logged, so the screen keeps the edited value whatever
 * the server answers.
 */
package com.example.liuyi.youpinhui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import org.calridex.com.mui.DialogChangeSex;
import org.calridex.com.mui.SetAddress;

public class MySelfData extends Activity implements View.OnClickListener

{
    /**
     * Written by the worker thread in hulianwang and read later on the UI thread; stays null when
     * the response has no subName.
     */
    String realName; // 用户当前真实姓名

    /**
     * Company address and name views, edited through request codes 6 and 5.
     */
    TextView companyAddress;
    TextView companyname;

    /**
     * Profile values copied from the response on the worker thread; each one keeps its previous
     * value (null on first load) when its key is missing.
     */
    private String wangmin;
    /**
     * Holds the server's gender code as text; hulianwang maps only "0" and "1" to a label.
     */
    private String sex;
    private String gsname;
    private String gsaddress;
    private String signature;

    // 从服务器下载的头像
    private Bitmap gg;

    ImageButton bianshen;

    /**
     * Both back controls are handled in onClick by finishing the activity.
     */
    RelativeLayout reBack;
    RelativeLayout bianNiChen,bianMinzi;
    RelativeLayout bianqianmin,biangsmin,biangsdizhi;
    RelativeLayout biantouxiang;
    RelativeLayout bianxin;
    ImageButton backToMain;

    /**
     * Shows either the bitmap downloaded in hulianwang or a local Uri returned for request code 8.
     */
    ImageView imageView;

    // 用于头像设置显示的Uri
    Uri vv;
    /**
     * Nickname view; its current text is handed to the editor for request code 1.
     */
    TextView tvnichen;
    TextView tvshenfen;

    /**
     * Real-name view; it receives the fetched subName, and its text seeds the editor for request
     * code 3.
     */
    TextView minzi;

    /**
     * Shows a gender label, set from the code "0" or "1" on load or from the dialog's label after
     * an edit.
     */
    TextView xinbie;

    /**
     * Signature view, edited through request code 7.
     */
    TextView gexinqianming;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myself_data_pager);

        // Each clickable row reports to onClick on this activity; the TextViews looked up below
        // are the targets that hulianwang and onActivityResult write into.
        reBack=(RelativeLayout)this.findViewById(R.id.mydata_back);
        reBack.setOnClickListener(this);

        backToMain=(ImageButton)findViewById(R.id.backtomain);
        backToMain.setOnClickListener(this);

        imageView=(ImageView)findViewById(R.id.touxiang);

        biantouxiang=(RelativeLayout)findViewById(R.id.change_touxiang);
        biantouxiang.setOnClickListener(this);

        bianqianmin=(RelativeLayout)findViewById(R.id.xin_qianmin);
        bianqianmin.setOnClickListener(this);

        biangsdizhi=(RelativeLayout)findViewById(R.id.xin_gsdizhi);
        biangsdizhi.setOnClickListener(this);

        biangsmin=(RelativeLayout)findViewById(R.id.xin_gongsiminchen);
        biangsmin.setOnClickListener(this);

        bianxin=(RelativeLayout)findViewById(R.id.xin_xingbie);
        bianxin.setOnClickListener(this);

        bianNiChen=(RelativeLayout)findViewById(R.id.xin_nichen);
        tvnichen=(TextView)findViewById(R.id.nichen);
        bianNiChen.setOnClickListener(this);

        bianMinzi=(RelativeLayout)findViewById(R.id.xin_name);
        bianMinzi.setOnClickListener(this);
        minzi=(TextView)findViewById(R.id.real_name);

        xinbie=(TextView)findViewById(R.id.xin_bie);

        companyname=(TextView)findViewById(R.id.company_name);

        companyAddress=(TextView)findViewById(R.id.company_address);

        // Every view must be looked up before hulianwang starts, because its UI callback writes to
        // these fields.
        gexinqianming=(TextView)findViewById(R.id.gexin_qianmin);

        /**
         * 所有数据请求和返回
         */
        hulianwang();

    }

    /**
     * Loads the whole profile on a background thread, since Android forbids network calls on the
     * main thread. The body carries only subId. The reply must be a JSON object whose "data"
     * member is itself an object; otherwise the parse or cast throws, the outer catch logs it, and
     * no view changes.
     */
    public void  hulianwang(){

        // The thread is not tied to the activity's lifecycle, so it keeps running after finish and
        // still posts to the views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/auth/getSubUserRole");
                    connection = (HttpURLConnection) url.openConnection(); // 打开该URL连接
                    connection.setRequestMethod("POST");
                    // setDoOutput(true) gives the POST a request body, which the JSON below fills.
                    connection.setDoOutput(true);
                    connection.setDoInput(true);

                    connection.setRequestProperty("Content-Type", "application/json");
                    // Only the connect phase is limited, to 3000 ms; no read timeout is set, so
                    // reading the reply has no limit here.
                    connection.setConnectTimeout(3000);

                    //DataOutputStream 流对象，可以将你想传的参数传给服务器
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    JSONObject  jsonObject = new JSONObject();
                    // idToken is a static field filled elsewhere; if it is null, Android's
                    // JSONObject.put removes the key instead of adding it, so the body becomes {}.
                    jsonObject.put("subId", RegisterActivity.idToken);
                    //写入要传的参数
                    out.writeBytes(String.valueOf(jsonObject));
                    //获得服务器返回的响应码
                    int response_code = connection.getResponseCode();
                    Log.i("返回的状态码是的a", "" + response_code);
                    // getResponseCode has already sent the body; for a status of 400 or above
                    // getInputStream throws IOException, which ends in the outer catch.
                    InputStream in = connection.getInputStream();  //获取返回的数据
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined without separators, which is enough for a single JSON
                    // document.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据是a", response.toString());  //打印服务器返回的数据
                    String jieguo=response.toString();
                    JSONObject shuju = new JSONObject(jieguo);
                    // A missing "data" key throws JSONException and a non-object value throws
                    // ClassCastException; either one aborts the whole load before any field is
                    // read.
                    JSONObject myshuju = (JSONObject) shuju.get("data");
                    // Each key is read in its own try so that one missing value does not stop the
                    // rest. getString also turns numbers into text, so a numeric gender of 0
                    // arrives as "0".
                    try{
                        realName = myshuju.getString("subName");
                    }catch (Exception e){

                    }

                    try{
                         wangmin=myshuju.getString("nickName");
                    }catch (Exception e){

                    }
                    try{
                         sex=myshuju.getString("gender");
                    }catch (Exception e){

                    }

                    try{
                    gsname=myshuju.getString("companyName");
                }catch (Exception e){

                }
                    try{
                        gsaddress=myshuju.getString("companyAddress");
                    }catch (Exception e){

                    }
                    try{

                    signature=myshuju.getString("signature");}
                catch (Exception e){

                }


                    // Views may only be touched on the UI thread, so the collected values are
                    // applied in a posted Runnable that reads the fields after all of them were
                    // set.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                minzi.setText(realName);}
                            catch (Exception e){

                            }
                            try {
                                tvnichen.setText(wangmin);
                            }catch (Exception e){
                            }

                            try{
                                // A null sex makes equals throw, and the catch keeps the old
                                // label; any code other than "0" or "1" also leaves the label
                                // unchanged.
                                if (sex.equals("0")){
                                    xinbie.setText("男");
                                }
                                if(sex.equals("1")){
                                    xinbie.setText("女");
                                }

                            }
                            catch (Exception e){

                            }


                            try {
                                companyname.setText(gsname);
                            }catch (Exception e){

                            }

                            try {
                                companyAddress.setText(gsaddress);
                            }catch (Exception e){

                            }

                            try {
                                gexinqianming.setText(signature);
                            }catch (Exception e){

                            }

                        }
                    });

                    // The avatar is fetched after the text update is posted, so the text can
                    // appear before the image; a missing picId skips the image entirely.
                    try {
                        String imgUrl = myshuju.getString("picId");
                        // getPic blocks this worker thread; gg is assigned before the Runnable
                        // below is posted, so the UI thread sees the finished bitmap, or null if
                        // decoding failed.
                        gg = getPic(imgUrl);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(gg);
                            }
                        });
                    }catch (Exception e)
                    {

                    }

                } catch (Exception e)
                {

                    e.printStackTrace();
                    Log.i("网络出错了", "whatfuck");
                } finally
                {
                    // connection stays null when building the URL or opening it failed, so
                    // disconnect runs only on an opened connection.
                    if (connection != null)
                    {

                        connection.disconnect(); // 关闭连接
                    }
                }
            }

        }).start();
    }

    /**
     *     用于编辑单独一项的
      */
    public  void  chuancan( final String dizhi, final String key,final String value){
        // Posts one field update to the path named by dizhi under /auth/. For example,
        // chuancan("updateSignature","signature","hi") sends
        // {"subId":…,"token":…,"signature":"hi"}. The method returns at once and the reply is only
        // logged, so callers cannot learn whether the update succeeded.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                HttpURLConnection connection = null;
                try
                {
                    URL url = new URL("http://203.0.113.10:10005/auth/"+dizhi);
                    connection = (HttpURLConnection) url.openConnection(); // 打开该URL连接
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    // The declared UTF-8 charset matches the bytes written below, because
                    // String.getBytes() with no argument uses UTF-8 on Android.
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    connection.setConnectTimeout(3000);
                    //DataOutputStream 流对象，可以将你想传的参数传给服务器
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("subId", RegisterActivity.idToken);
                    // whatToken is read from RegisterActivity when the thread runs; a null token
                    // drops the key from the body, just as a null subId does.
                    jsonObject.put("token",RegisterActivity.whatToken);

                    // key is put last, so if it equals "subId" or "token" it overwrites that
                    // entry.
                    jsonObject.put(key,value);

                    //写入要传的参数
                    out.write(String.valueOf(jsonObject).getBytes());
                    //获得服务器返回的响应码
                    int response_code = connection.getResponseCode();
                    Log.i("返回的状态码是的a", "" + response_code);
                    InputStream in = connection.getInputStream();  //获取返回的数据
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null)
                    {
                        response.append(line);
                    }
                    // The reply is logged and discarded; the caller has already put the new value
                    // in its view.
                    Log.i("返回的数据是", response.toString());  //打印服务器返回的数据

                } catch (Exception e)
                {
                    e.printStackTrace();
                    Log.i("网络出错了", "whatfuck");
                } finally
                {
                    if (connection != null)
                    {
                        connection.disconnect(); // 关闭连接
                    }
                }
            }

        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Each request code matches one row opened from onClick. The returned text is shown first
        // and then sent, so the screen shows the new value even when the upload fails.
        switch (requestCode)
        {
            case 1:
                if (resultCode == RESULT_OK)
                {
                    // Declared final so that the anonymous Runnable below can capture it.
                    final  String newName = data.getStringExtra("return_data");
                    tvnichen.setText(newName);

                    // 在这里修改网名，并提交到服务器
                    new Thread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            HttpURLConnection connection = null;
                            try
                            {
                                // The nickname upload is written inline instead of through
                                // chuancan, but it sends the same three keys: subId, nickName and
                                // token.
                                URL url = new URL("http://203.0.113.10:10005/auth/updateNickName");
                                connection = (HttpURLConnection) url.openConnection(); // 打开该URL连接
                                connection.setRequestMethod("POST");
                                connection.setDoOutput(true);
                                connection.setDoInput(true);
                                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                                connection.setConnectTimeout(3000);
                                //DataOutputStream 流对象，可以将你想传的参数传给服务器
                                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                                JSONObject jsonObject = new JSONObject();

                                jsonObject.put("subId", RegisterActivity.idToken);
                                jsonObject.put("nickName",newName);
                                jsonObject.put("token",RegisterActivity.whatToken);

                                //写入要传的参数
                                out.write(String.valueOf(jsonObject).getBytes());
                                //获得服务器返回的响应码
                                int response_code = connection.getResponseCode();
                                Log.i("返回的状态码是的j", "" + response_code);
                                InputStream in = connection.getInputStream();  //获取返回的数据
                                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                                StringBuilder response = new StringBuilder();
                                String line;
                                while ((line = reader.readLine()) != null)
                                {
                                    response.append(line);
                                }
                                Log.i("返回的数据是", response.toString());  //打印服务器返回的数据

                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                Log.i("网络出错了", "whatfuck");
                            } finally
                            {
                                if (connection != null)
                                {
                                    connection.disconnect(); // 关闭连接
                                }
                            }
                        }

                    }).start();


                }
                break;
            // Only shows the returned text; nothing is sent to the server for this code.
            case 2:
                if (resultCode == RESULT_OK)
                {
                    String newIdCard = data.getStringExtra("return_data");
                    tvshenfen.setText(newIdCard);

                }
                break;
            // The real name is sent through chuancan to updateSubName.
            case 3:
                if (resultCode == RESULT_OK)
                {
                    String newRealName = data.getStringExtra("return_data");
                    minzi.setText(newRealName);

                    chuancan("updateSubName","subName", newRealName);

                }
                break;

            case 4:
                if (resultCode == RESULT_OK)
                {
                    // DialogChangeSex returns the label itself, which is mapped back to the server
                    // code: "男" to 0 and "女" to 1, the reverse of the mapping in hulianwang. Any
                    // other text is shown but not sent.
                    String newSex = data.getStringExtra("return_data");
                    xinbie.setText(newSex);
                    if (newSex.equals("男")){
                        new Thread(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                HttpURLConnection connection = null;
                                try
                                {
                                    URL url = new URL("http://203.0.113.10:10005/auth/updateGender");
                                    connection = (HttpURLConnection) url.openConnection(); // 打开该URL连接
                                    connection.setRequestMethod("POST");
                                    connection.setDoOutput(true);
                                    connection.setDoInput(true);
                                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                                    connection.setConnectTimeout(3000);
                                    //DataOutputStream 流对象，可以将你想传的参数传给服务器
                                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                                    JSONObject jsonObject = new JSONObject();

                                    jsonObject.put("subId", RegisterActivity.idToken);
                                    // Sent as a JSON number; when the profile is loaded again,
                                    // getString turns it back into "0", which hulianwang shows as
                                    // "男".
                                    jsonObject.put("gender",0);
                                    jsonObject.put("token",RegisterActivity.whatToken);

                                    //写入要传的参数
                                    out.write(String.valueOf(jsonObject).getBytes());
                                    //获得服务器返回的响应码
                                    int response_code = connection.getResponseCode();
                                    Log.i("返回的状态码是的j", "" + response_code);
                                    InputStream in = connection.getInputStream();  //获取返回的数据
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                                    StringBuilder response = new StringBuilder();
                                    String line;
                                    while ((line = reader.readLine()) != null)
                                    {
                                        response.append(line);
                                    }
                                    Log.i("返回的数据是", response.toString());  //打印服务器返回的数据

                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                    Log.i("网络出错了", "whatfuck");
                                } finally
                                {
                                    if (connection != null)
                                    {
                                        connection.disconnect(); // 关闭连接
                                    }
                                }
                            }

                        }).start();
                    }
                    if (newSex.equals("女")){
                        new Thread(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                HttpURLConnection connection = null;
                                try
                                {
                                    URL url = new URL("http://203.0.113.10:10005/auth/updateGender");
                                    connection = (HttpURLConnection) url.openConnection(); // 打开该URL连接
                                    connection.setRequestMethod("POST");
                                    connection.setDoOutput(true);
                                    connection.setDoInput(true);
                                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                                    connection.setConnectTimeout(3000);
                                    //DataOutputStream 流对象，可以将你想传的参数传给服务器
                                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                                    JSONObject jsonObject = new JSONObject();

                                    jsonObject.put("subId", RegisterActivity.idToken);
                                    // Same request as the "男" branch, but with gender 1.
                                    jsonObject.put("gender",1);
                                    jsonObject.put("token",RegisterActivity.whatToken);

                                    //写入要传的参数
                                    out.write(String.valueOf(jsonObject).getBytes());
                                    //获得服务器返回的响应码
                                    int response_code = connection.getResponseCode();
                                    Log.i("返回的状态码是的j", "" + response_code);
                                    InputStream in = connection.getInputStream();  //获取返回的数据
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                                    StringBuilder response = new StringBuilder();
                                    String line;
                                    while ((line = reader.readLine()) != null)
                                    {
                                        response.append(line);
                                    }
                                    Log.i("返回的数据是", response.toString());  //打印服务器返回的数据

                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                    Log.i("网络出错了", "whatfuck");
                                } finally
                                {
                                    if (connection != null)
                                    {
                                        connection.disconnect(); // 关闭连接
                                    }
                                }
                            }

                        }).start();
                    }


                }
                break;

            // The company name is sent through chuancan to updateCompanyName.
            case 5:
                if (resultCode == RESULT_OK)
                {
                    final  String companyNames = data.getStringExtra("return_data");
                    companyname.setText(companyNames);
                    chuancan("updateCompanyName","companyName",companyNames);


                }
                break;


            // SetAddress returns its result under the same return_data extra as the text editor.
            case 6:
                if (resultCode == RESULT_OK)
                {
                    final  String companyAddresss = data.getStringExtra("return_data");
                    companyAddress.setText(companyAddresss);

                    chuancan("updateCompanyAddress","companyAddress",companyAddresss);


                }
                break;


            // The signature is sent through chuancan to updateSignature.
            case 7:
                if (resultCode == RESULT_OK)
                {
                    final String qianmin = data.getStringExtra("return_data");
                    gexinqianming.setText(qianmin);
                    chuancan("updateSignature","signature",qianmin);
                }
                break;

            case 8: // 从显示头像界面获取返回的数据
                // Unlike the other codes, this runs for any resultCode. If data or its uriip extra
                // is null, the NullPointerException is caught and the old avatar stays. The Uri is
                // only shown here and is not uploaded.
                try
                {
                    String dizhi=data.getStringExtra("uriip");
                    vv = Uri.parse(dizhi);
                    imageView.setImageURI(vv);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each row starts a child activity with its own request code, which onActivityResult uses
        // to pick the field; the "shang" extra carries the current text so the editor starts from
        // it.
        switch (v.getId())
        {
            // Both back controls only close the screen; each edit was already sent when its result
            // came back.
            case R.id.mydata_back:
            {
                MySelfData.this.finish();
                break;
            }
            case R.id.backtomain:
            {
                MySelfData.this.finish();
                break;
            }
            case R.id.change_touxiang:
                Intent weiyi=new Intent(MySelfData.this, DisplayTouXiang.class);
                this.startActivityForResult(weiyi, 8);

                break;
            case R.id.xin_nichen:
            {
                Intent intent = new Intent(MySelfData.this, EditMySelfData.class);
                intent.putExtra("shang",tvnichen.getText().toString());
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.xin_name:
            {
                Intent intent = new Intent(MySelfData.this,  EditMySelfData.class);
                intent.putExtra("shang",minzi.getText().toString());
                startActivityForResult(intent, 3);
                break;
            }

            // Gender uses its own dialog and passes no current value; the choice comes back as a
            // label under return_data.
            case R.id.xin_xingbie:
            {
                Intent intent = new Intent(MySelfData.this, DialogChangeSex.class);
                startActivityForResult(intent, 4);
                break;
            }

            case R.id.xin_gongsiminchen:
            {
                Intent intent = new Intent(MySelfData.this,  EditMySelfData.class);
                intent.putExtra("shang",companyname.getText().toString());
                startActivityForResult(intent, 5);
                break;
            }

            // The address picker gets no starting text, unlike the EditMySelfData rows.
            case R.id.xin_gsdizhi:
            {
                Intent intent = new Intent(MySelfData.this,  SetAddress.class);
                startActivityForResult(intent, 6);
                break;
            }

            case R.id.xin_qianmin:
            {

                Intent intent = new Intent(MySelfData.this,  EditMySelfData.class);
                intent.putExtra("shang",gexinqianming.getText().toString());
                startActivityForResult(intent, 7);
                break;
            }

            default:
                break;
        }
    }


    /**
     * Downloads and decodes an image synchronously, so it must run off the main thread, as it does
     * in hulianwang. BitmapFactory.decodeStream returns null for data it cannot decode, and a
     * caught IOException also leaves the result null, which setImageBitmap shows as no image.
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
            conn.setConnectTimeout(3000);
            // getInputStream would connect on its own; the 3000 ms limit covers only connecting,
            // not reading the image, and an HTTP error status makes getInputStream throw
            // IOException.
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
