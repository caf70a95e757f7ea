/*
 * Entry screen for team information whose only button, to_firstgrade, opens FirstGrade. The
 * activity is itself the click listener and dispatches on the clicked view's id.
 */
package org.calridex.com.myteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.example.liuyi.youpinhui.R;

public class TeamInfo extends Activity implements View.OnClickListener {
    ImageButton ibToFirstGrade ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_info);
        initVariable();
    }

    public void initVariable(){
        ibToFirstGrade = (ImageButton)findViewById(R.id.to_firstgrade) ;
        ibToFirstGrade.setOnClickListener(this)  ;
    }

    /**
     * Other ids are ignored, so a new button needs both a listener in initVariable and a case
     * here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.to_firstgrade:
                Intent intentTFG = new Intent(TeamInfo.this,FirstGrade.class);
                startActivity(intentTFG);
                break;
            default:
                break;
        }
    }
}
