/*
 * Serves as the shop-settings menu. One listener, the activity itself, handles four views: two of
 * them close the screen, one opens NewMenDianUpload for pictures, and one opens MenDianService for
 * the actual settings.
 */
package org.calridex.com.mendianset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.liuyi.youpinhui.R;

public class FirstMenDianSet extends Activity implements View.OnClickListener {
    RelativeLayout reback;
    ImageView ivSet;
    ImageView ivBack;
    ImageView ivToShangChuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_mendianset);
        initVariable();
    }

    /**
     * Each view needs both the lookup and setOnClickListener(this); a view left out here never
     * reaches onClick.
     */
    public void initVariable(){
        reback = (RelativeLayout)findViewById(R.id.firmen_back);
        reback.setOnClickListener(this);
        ivSet = (ImageView)findViewById(R.id.menset_torealset);
        ivSet.setOnClickListener(this);
        ivToShangChuan = (ImageView) findViewById(R.id.menset_totupian);
        ivToShangChuan.setOnClickListener(this);
        ivBack = (ImageView)findViewById(R.id.menset_back);
        ivBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Any id not listed falls through with no effect.
        switch (view.getId()){
            case R.id.firmen_back:
                finish();
                break;
            // Does the same as firmen_back, so either control closes the screen.
            case R.id.menset_back:
                finish();
                break;
            case R.id.menset_totupian:
                Intent intent1 = new Intent(this,NewMenDianUpload.class);
                startActivity(intent1);
                break;
            case R.id.menset_torealset:
                Intent intent = new Intent(this,MenDianService.class);
                startActivity(intent);
                break;
        }
    }
}
