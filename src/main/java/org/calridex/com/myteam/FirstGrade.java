/*
 * Shows a team screen whose rows and buttons open the team member list or the team earnings
 * screen, and whose two back controls close it. onCreate binds each view and its click listener,
 * then calls initsurf. initsurf posts the current user's id to a server on a worker thread, reads
 * the data object of the reply, and loads its picId picture into the avatar view on the UI thread.
 * The id is read from the static RegisterActivity.idToken when the request is built.
 */
package org.calridex.com.myteam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class FirstGrade extends Activity {
    RelativeLayout toTmMember ;
    RelativeLayout toTmShouYi ;
    ImageButton ibToTeamMember ;
    ImageButton ibToTeamShouYi ;
    SimpleDraweeView simpleDraweeView;
    ImageButton ibBack ;
    RelativeLayout firDaBack ;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firstgrade);
        firDaBack = (RelativeLayout)findViewById(R.id.firda_back) ;
        // Both firda_back and fg_back only finish the activity. Each destination has two triggers:
        // fg_tmember and to_teammember open TeamMember, while fg_tmDetail and to_teamshouyi open
        // TeamShouYi.
        firDaBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toTmMember = (RelativeLayout)findViewById(R.id.fg_tmember);
        toTmMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jk = new Intent(FirstGrade.this,TeamMember.class);
                startActivity(jk);
            }
        });
        toTmShouYi = (RelativeLayout)findViewById(R.id.fg_tmDetail);
        toTmShouYi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent kj = new Intent(FirstGrade.this,TeamShouYi.class);
                startActivity(kj);
            }
        });

        ibToTeamMember = (ImageButton)findViewById(R.id.to_teammember) ;
       ibToTeamMember.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent jk = new Intent(FirstGrade.this,TeamMember.class);
               startActivity(jk);
           }
       });
        ibToTeamShouYi = (ImageButton)findViewById(R.id.to_teamshouyi) ;
        ibToTeamShouYi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent kj = new Intent(FirstGrade.this,TeamShouYi.class);
                startActivity(kj);
            }
        });


        simpleDraweeView = (SimpleDraweeView)findViewById(R.id.fg_touxiang) ;
       ibBack = (ImageButton)findViewById(R.id.fg_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Called last, so every view, including simpleDraweeView, is bound before the worker
        // thread can post its result.
        initsurf();
    }

    /**
     * The network work runs on a new thread because Android rejects network calls on the main
     * thread. Any failure, from connecting through parsing, reaches the catch at the end, is
     * logged, and leaves the avatar unchanged.
     */
    public void initsurf(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection huc = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/auth/getSubUserRole");
                    huc = (HttpURLConnection)url.openConnection();
                    huc.setRequestMethod("POST");
                    huc.setDoOutput(true);
                    huc.setDoInput(true);
                    huc.setRequestProperty("Content-Type","application/json");
                    // Only the connect phase is bounded, at 3000 ms.
                    huc.setConnectTimeout(3000);
                    DataOutputStream dos = new DataOutputStream(huc.getOutputStream());
                    JSONObject jo = new JSONObject();
                    jo.put("subId", RegisterActivity.idToken);
                    // The body is the JSON text of one field; for example, an idToken of abc gives
                    // {"subId":"abc"}.
                    dos.writeBytes(String.valueOf(jo));
                    // The status is only logged. For an error status, HttpURLConnection throws
                    // from getInputStream, and that exception lands in the catch below.
                    int responseStatusCode = huc.getResponseCode();
                    Log.i("返回的状态码是的a",""+responseStatusCode);
                    InputStream is = huc.getInputStream();
                    //输出返回的数据
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String res = null;
                    StringBuilder result = new StringBuilder();
                    // readLine drops line breaks, so the lines are joined directly into one JSON
                    // string.
                    while ((res = br.readLine()) != null){
                        result.append(res);
                    }
                    Log.i("返回的数据是a",result.toString());
                    String jieguo = result.toString();
                    JSONObject shuju = new JSONObject(jieguo);
                    // The cast throws if data is absent or not an object, for example an array,
                    // and the outer catch handles it.
                    JSONObject myshuju = (JSONObject)shuju.get("data");
                        // getString throws when a key is missing, so a reply without nickName or
                        // signature stops here, before the avatar is set.
                        myshuju.getString("nickName");
                        myshuju.getString("signature");
                    final Uri uri = Uri.parse(myshuju.getString("picId"));
                    // setImageURI changes a view, so it is posted to the UI thread. uri is final
                    // so the runnable can capture it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            simpleDraweeView.setImageURI(uri);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了","whatfuck");
                }finally {
                    // huc is still null if building the URL or opening the connection failed,
                    // hence the check before disconnecting.
                    if (huc != null){
                        huc.disconnect();
                    }
                }
            }
        }).start();
    }

}
