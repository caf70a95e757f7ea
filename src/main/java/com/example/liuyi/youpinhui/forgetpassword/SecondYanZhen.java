/*
 * Runs the second step of the flow: it shows the number the code was sent to, and moves on to
 * ThirdSet only when the typed code equals the "yan" extra passed by FirstInput. The check is a
 * local string comparison with no network call. The number is forwarded under the "dianhua" key.
 */
package com.example.liuyi.youpinhui.forgetpassword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liuyi.youpinhui.R;

public class SecondYanZhen extends Activity {
    RelativeLayout refpwd;//后退
    Button btnNext;//下一步
    TextView tvjie;//接收验证码的手机号码
    String jienum;//接收到的电话号码
    String yan;//短信验证码
    EditText eTshuYan;//手动输入的验证码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_yanzhen);
        initVariable();
    }
    protected void initVariable(){
        refpwd=(RelativeLayout)findViewById(R.id.fyzm_back);
        refpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecondYanZhen.this.finish();
            }
        });
        // If an extra is missing, getStringExtra returns null. The label then shows "null", and a
        // null code rejects every input.
        Intent jj=getIntent();
        jienum=jj.getStringExtra("num");
        yan=jj.getStringExtra("yan");
        tvjie=(TextView)findViewById(R.id.fyz_jiesounumber);//接收短息的电话号码（由intent获得）
        eTshuYan=(EditText) findViewById(R.id.fyz_inputyan);
        tvjie.setText("已发送验证码到："+jienum);

        btnNext=(Button)findViewById(R.id.fyz_next);//按钮
        // The comparison is exact, so a code with extra spaces or different letter case fails.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //输入的验证码与短信验证码一致才能继续
                if(yan==null||!yan.equals(eTshuYan.getText().toString())){
                    Toast.makeText(SecondYanZhen.this,"验证码错误",Toast.LENGTH_LONG).show();
                    return;
                }
                Intent ite=new Intent(SecondYanZhen.this,ThirdSet.class);
                ite.putExtra("dianhua",jienum);//放入的是发送短信的电话号码
                startActivity(ite);
                // Closing this screen means going back from ThirdSet skips the code step.
                SecondYanZhen.this.finish();


            }
        });
    }
}
