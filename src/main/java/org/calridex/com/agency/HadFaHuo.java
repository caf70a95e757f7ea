/*
 * Menu of five image buttons for shipped orders. Each button opens a different activity and
 * forwards the string received in the "mimi" extra. Each target gets this value under its own
 * extra key, and that key has to match what the target reads.
 */
package org.calridex.com.agency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.liuyi.youpinhui.R;

public class HadFaHuo extends Activity implements View.OnClickListener {
    ImageView weiShouHuo, yiShouHuo, shenQinTuiHuo,agencyDetail,iceDetail;
/**
 * Copied from the "mimi" extra and forwarded unchanged on every click; it is null if that extra is
 * absent.
 */
String bibi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hadfahuo);
        Intent intent=getIntent();
        bibi=intent.getStringExtra("mimi");
        initWidget();
    }

    private void initWidget() {
        agencyDetail=(ImageView)findViewById(R.id.hadfa_toagencydetail) ;
       agencyDetail.setOnClickListener(this);
        iceDetail=(ImageView)findViewById(R.id.icedetail);
        iceDetail.setOnClickListener(this);
        weiShouHuo = (ImageView) findViewById(R.id.had_weishouhuo);
        weiShouHuo.setOnClickListener(this);
        yiShouHuo = (ImageView) findViewById(R.id.yishouhuo);
        yiShouHuo.setOnClickListener(this);
        shenQinTuiHuo = (ImageView) findViewById(R.id.shenqintuihuo);
        shenQinTuiHuo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id, since this activity is the shared listener for all
        // five buttons.
        switch (view.getId()) {
                case R.id.hadfa_toagencydetail:
                    Intent toagencydetail=new Intent(HadFaHuo.this,DaiLiDetailRecord.class);
                    // DaiLiDetailRecord reads "dd" and sends it to the server as the product id,
                    // so renaming this key breaks that screen.
                    toagencydetail.putExtra("dd",bibi);
                    startActivity(toagencydetail);
                    break;
                case R.id.icedetail:
                    Intent toBeiDongJie = new Intent(HadFaHuo.this, BeiDongJie.class);
                    toBeiDongJie.putExtra("dd",bibi);
                    startActivity(toBeiDongJie);
                    break;
            case R.id.had_weishouhuo:
                Intent toweishouhuo=new Intent(HadFaHuo.this,WeiShouHuo.class);
                toweishouhuo.putExtra("gg",bibi);
                startActivity(toweishouhuo);
                break;
            case R.id.yishouhuo:
                Intent toYiShouHuo = new Intent(HadFaHuo.this, HadShouHuo.class);
                toYiShouHuo.putExtra("naizi",bibi);
                startActivity(toYiShouHuo);
                break;
            case R.id.shenqintuihuo:
                Intent toTuiHuo = new Intent(HadFaHuo.this, TuiHuo.class);
                toTuiHuo.putExtra("ji8",bibi);
                startActivity(toTuiHuo);
                break;
            default:
                break;

        }
    }

}
