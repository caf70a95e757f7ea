package com.example.liuyi.youpinhui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The map screen (from More and MendianDetail). The map renderer is an outside service that is
 * not rebuilt here: the screen shows a plain grey placeholder where the map would be, under a
 * back bar.
 */
public class GaoDeMap extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_standin);
        findViewById(R.id.map_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
