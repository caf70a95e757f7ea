/*
 * Settings-style menu screen. onCreate binds every row to this listener and adds the activity to
 * ActivityCollector's shared list, logging each entry in it. onClick routes each row: two back
 * controls close the screen, several rows open other activities, two show a toast, one opens the
 * dialer, and exit closes the activities in ActivityCollector, then opens RegisterActivity.
 */
package org.calridex.com.mui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liuyi.youpinhui.ActivityCollector;
import com.example.liuyi.youpinhui.GaoDeMap;
import com.example.liuyi.youpinhui.MySelfData;
import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.forgetpassword.FirstInput;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;

public class More extends Activity implements View.OnClickListener {
    TextView tvPpInfo,tvUpPwd,tvBanben,tvDiZhi,tvKeFu,tvSet,tvAccountSafe;
    TextView tvExit;
    ImageView ivback;
    RelativeLayout backnew;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more);
        initVariable();

        // Adding this screen lets the exit row's finishAll close it together with the other
        // collected activities.
        ActivityCollector.addActivity(this);
        // Logs every activity currently in the shared list, including this one just added.
        for(int i = 0;i<ActivityCollector.activi.size();i++){
            Log.i("第几个activity",ActivityCollector.activi.get(i).toString());
        }
    }

    public void initVariable(){
        tvPpInfo =(TextView)findViewById(R.id.more_people_info);
        tvPpInfo.setOnClickListener(this);

        tvUpPwd =(TextView)findViewById(R.id.more_uppwd);
        tvUpPwd.setOnClickListener(this);

        tvBanben =(TextView)findViewById(R.id.more_banben);
        tvBanben.setOnClickListener(this);

        tvDiZhi =(TextView)findViewById(R.id.more_dizhi);
        tvDiZhi.setOnClickListener(this);

        tvKeFu = (TextView)findViewById(R.id.more_kefu);
        tvKeFu.setOnClickListener(this);

        tvSet =(TextView)findViewById(R.id.more_set);
        tvSet.setOnClickListener(this);

        tvAccountSafe = (TextView)findViewById(R.id.account_safe);
        tvAccountSafe.setOnClickListener(this);


        ivback = (ImageView)findViewById(R.id.more_back);
        ivback.setOnClickListener(this);

        tvExit = (TextView)findViewById(R.id.more_exit);
        tvExit.setOnClickListener(this);

        backnew =(RelativeLayout)findViewById(R.id.more_newback);
        backnew.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()){
            // Both back controls, the layout and the image, simply finish this screen.
            case R.id.more_newback:
                finish();
                break;
            case R.id.more_back:
                finish();
                break;
            case R.id.more_people_info:
                Intent ite = new Intent(More.this, MySelfData.class);
                startActivity(ite);
                break;
            case R.id.account_safe:
                Intent to_AccSafe = new Intent(More.this,AccountManager.class);
                startActivity(to_AccSafe);
                break;
            case R.id.more_uppwd:
                Intent iteToPwd = new Intent(More.this, FirstInput.class);
                startActivity(iteToPwd);
                break;
            case R.id.more_banben:
                Toast.makeText(this,"当前已是最新版本",Toast.LENGTH_LONG).show();
                break;
            case R.id.more_dizhi:
                Intent iteToMap=new Intent(More.this, GaoDeMap.class);
                startActivity(iteToMap);
                break;
            case R.id.more_kefu:
                // ACTION_DIAL only opens the dialer with the number filled in; the user must press
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
                // Starts the dialer in its own task instead of on top of this screen's stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.more_set:
                Toast.makeText(this,"敬请期待",Toast.LENGTH_LONG).show();
                break;
            case R.id.more_exit:
                // finishAll runs first; RegisterActivity is started afterwards, so it opens while
                // the collected screens are closing.
                ActivityCollector.finishAll();
                startActivity(new Intent(More.this, RegisterActivity.class));
                break;
        }
    }
}
