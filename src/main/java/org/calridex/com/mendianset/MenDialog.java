/*
 * Acts as a three-choice picker shown as an activity. Each text view sets RESULT_OK with the extra
 * "hui" carrying the label 拍照, 相册 or 删除, then finishes, so the caller tells the choice apart by
 * that string. The result only arrives if the caller started this activity for a result.
 */
package org.calridex.com.mendianset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;

public class MenDialog extends Activity implements View.OnClickListener{
    TextView tvMenPaizhao;
    TextView tvMenXiangCe;
    TextView tvMenDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.men_dialog);
        initVariable();
    }

    public void initVariable(){
        tvMenPaizhao = (TextView)findViewById(R.id.men_paizhao);
        tvMenXiangCe = (TextView) findViewById(R.id.men_xiangce);
        tvMenDelete = (TextView) findViewById(R.id.men_delete);

        tvMenPaizhao.setOnClickListener(this);
        tvMenXiangCe.setOnClickListener(this);
        tvMenDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Leaving by the back key skips every case, and the caller then gets RESULT_CANCELED with
        // no data.
        switch (view.getId()){
            case R.id.men_paizhao:
                Intent paizhao = new Intent();
                // Callers must match this exact string, because the label itself is the only
                // signal sent back.
                paizhao.putExtra("hui","拍照");
                // setResult has to be called before finish so the result goes back with the
                // closing activity.
                this.setResult(RESULT_OK,paizhao);
                this.finish();
                break;
            case R.id.men_xiangce:
                Intent xiangce = new Intent();
                xiangce.putExtra("hui","相册");
                this.setResult(RESULT_OK,xiangce);
                this.finish();
                break;
            case R.id.men_delete:
                Intent shanchu = new Intent();
                shanchu.putExtra("hui","删除");
                this.setResult(RESULT_OK,shanchu);
                this.finish();
                break;
        }
    }
}
