/*
 * Attaches a logistics entry to an unsent order. The "first" and "second" extras supply the
 * customer id and charge id, and onCreate shows them. getWuLiuDownList then fetches the courier
 * list in the background. Its names go into the drop-down and its types go into typeList at
 * matching positions. When the button is clicked, surfToWuliu posts the typed tracking number
 * together with the type at index statue. The activity closes only when the server replies with
 * code "000000".
 */
package org.calridex.com.agency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogToWuLiu extends Activity {
   TextView tvuid,tvxuanid;
    Button btnCommit;
   EditText eTextWeiwuliu;
    String wuliu;
    String xuanid;
    String uid;
    /**
     * Shows the courier names; position i in it matches typeList.get(i).
     */
    WuLiuDropDownList wuLiuDropDownList;
    ArrayList<String> wuliuList;
    /**
     * Holds the courier type codes in the same order as wuliuList, and the value sent on commit is
     * taken from here.
     */
    ArrayList<String> typeList;
    /**
     * A static index into typeList, shared by every instance of this class. It stays 0, the first
     * courier type, unless other code assigns it.
     */
    public  static  int statue = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wei_wuliu_xuanfu);
        initVariable();
    }
    public void initVariable(){
            typeList=new ArrayList<>();
            wuliuList=new ArrayList<>();
            wuLiuDropDownList=  (WuLiuDropDownList)findViewById(R.id.wuliu_gongshi);
            tvuid = (TextView) findViewById(R.id.weiwuliu_usernumber);
            tvxuanid = (TextView) findViewById(R.id.weiwuliu_xuanbianhao);
            eTextWeiwuliu= (EditText)findViewById(R.id.weiwuliu_shunumber);
            btnCommit=(Button) findViewById(R.id.weiwuliu_btncomit);
            Intent intent = getIntent();
            // Kept as fields because surfToWuliu sends them as cusSubId and chargeId.
            uid=intent.getStringExtra("first");
            xuanid=intent.getStringExtra("second");
            tvuid.setText(intent.getStringExtra("first"));
            tvxuanid.setText(intent.getStringExtra("second"));
            btnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                       // The tracking number is read at click time, so text typed before any click
                       // is what gets sent.
                       wuliu=eTextWeiwuliu.getText().toString();
                       surfToWuliu();
                }
            });
       // Runs once per creation; until its reply arrives, typeList is empty.
       getWuLiuDownList();
    }
    public void getWuLiuDownList(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                String result = "";
                try {
                    String path;
                    path = "http://203.0.113.10:10005/consume/showLogisticsInfo";
                    URL url = new URL(path);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    // One-second connect timeout for this request.
                    connection.setConnectTimeout(1000);
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    JSONObject params = new JSONObject();
                    params.put("subId", RegisterActivity.idToken);
                    dos.write(String.valueOf(params).getBytes());
                    int responseCode = connection.getResponseCode();
                    Log.i("返回的状态码是什么？？ ", responseCode + "");
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据", response.toString());
                    result = response.toString();
                    JSONObject myresult = new JSONObject(result);
                    // Each element must carry both "name" and "type"; if either is missing,
                    // getString throws and no list is shown.
                    JSONArray data=(JSONArray) myresult.get("data");
                    final ArrayList<String> names=new ArrayList<>();
                    final ArrayList<String> types=new ArrayList<>();
                    for(int i=0;i<data.length();i++){
                        names.add(((JSONObject) data.get(i)).getString("name"));
                        types.add(((JSONObject) data.get(i)).getString("type"));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both lists are swapped in together on the UI thread, keeping names
                            // and types paired by index.
                            wuliuList=names;
                            typeList=types;
                            wuLiuDropDownList.setItemsData(wuliuList);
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
     * Sends one logistics record on a background thread, then closes the screen on success.
     */
    public void surfToWuliu(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                String result = "";
                try {
                    String path;
                    path = "http://203.0.113.10:10005/consume/addLogisticsToNonSend";
                    URL url = new URL(path);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(1000);
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    JSONObject params = new JSONObject();
                    params.put("subId", RegisterActivity.idToken);
                    params.put("cusSubId", uid);
                    params.put("chargeId", xuanid);
                    params.put("logisticsNum",wuliu);
                    // Picks the type paired with the chosen courier; for example, with typeList
                    // ["a","b"] and statue 1 it sends "b". If the list has not loaded yet, get
                    // throws, the catch below logs it and no body is written.
                    params.put("logisticsType",typeList.get(statue));
                    Log.i("cusSubId是什么",""+uid);
                    Log.i("chargeId是什么",""+xuanid);
                    Log.i("logisticsNum是什么",""+wuliu);
                    Log.i("logisticType是什么",typeList.get(statue));
                    Log.i("statue是什么",""+statue);

                    dos.write(String.valueOf(params).getBytes());
                   int responseCode = connection.getResponseCode();
                    Log.i("返回的状态码是什么？？ ", responseCode + "");
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据", response.toString());
                    result = response.toString();
                    JSONObject myresult = new JSONObject(result);
                    // Only "000000" closes the activity; any other code leaves the screen open
                    // with no message.
                    if (myresult.getString("code").equals("000000")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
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
}
