/*
 * Collects four query filters (user number, selection number, start time and end time). When the
 * query button is clicked, it returns them to the caller as a String array under "shuzu" with
 * RESULT_OK and closes.
 */
package org.calridex.com.agency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.liuyi.youpinhui.R;

public class DialogWei extends Activity {
    EditText editUserNumber;
    EditText xuanGouNumber;
    EditText kaiTime;
    EditText jiesuTime;
    /**
     * Fixed order for the caller: index 0 is the user number, 1 the selection number, 2 the start
     * time and 3 the end time. Empty fields become empty strings, not null.
     */
    String[] queryParams=new String[4];
    String userNumber;
    String xuanNumber;
    String startTime;
    String endTime;
    Button btnchaxun;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wei_xuanfu);
        initVariable();
    }
    public  void initVariable(){
        editUserNumber=(EditText)findViewById(R.id.xuanfu_userid);
        xuanGouNumber=(EditText) findViewById(R.id.xuanfu_xuanid);
        kaiTime=(EditText)findViewById(R.id.xuanfu_start);
        jiesuTime=(EditText)findViewById(R.id.xuanfu_end);
        btnchaxun=(Button)findViewById(R.id.btn_chaxun);
        btnchaxun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userNumber=editUserNumber.getText().toString();
                xuanNumber=xuanGouNumber.getText().toString();
                startTime=kaiTime.getText().toString();
                endTime=jiesuTime.getText().toString();
                queryParams[0]=userNumber;
                queryParams[1]=xuanNumber;
                queryParams[2]=startTime;
                queryParams[3]=endTime;
                Intent intent=new Intent();
                intent.putExtra("shuzu",queryParams);
                // The result is only delivered to a caller that started this activity for a
                // result.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
}
