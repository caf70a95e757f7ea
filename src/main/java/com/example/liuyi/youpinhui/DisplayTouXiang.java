/*
 * Opens the system image picker as soon as the screen is created and returns the picked image's
 * Uri string to the caller under "uriip". A cancel or an empty pick sets no result, so the caller
 * gets RESULT_CANCELED.
 */
package com.example.liuyi.youpinhui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Picks the avatar from the gallery and returns its Uri string as "uriip". */
public class DisplayTouXiang extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("image/*");
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent back = new Intent();
            back.putExtra("uriip", data.getData().toString());
            setResult(RESULT_OK, back);
        }
        // Finishes on every path, so this screen never stays open after the picker returns.
        finish();
    }
}
