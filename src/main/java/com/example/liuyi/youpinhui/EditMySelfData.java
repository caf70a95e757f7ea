/*
 * Lets the user edit one text value. The field starts with the caller's "shang" extra. Back closes
 * with no result, so the caller gets RESULT_CANCELED, and save returns the text with RESULT_OK
 * under the key from resultKey(). Subclasses change only that key, so a caller must read the key
 * of the screen it started.
 */
package com.example.liuyi.youpinhui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Edits one text: shows extra "shang" and returns the typed text with RESULT_OK under
 * resultKey() ("return_data"). SetAddress and ChangeMenDianService are this screen too.
 */
public class EditMySelfData extends Activity {
    EditText etValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_text_page);
        etValue = (EditText) findViewById(R.id.edit_value);
        // A missing "shang" extra gives null, which the EditText shows as an empty field.
        etValue.setText(getIntent().getStringExtra("shang"));
        findViewById(R.id.edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(resultKey(), etValue.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Called at click time, so a subclass override such as ChangeMenDianService's "textvalues"
     * decides the key of the returned extra.
     */
    protected String resultKey() {
        return "return_data";
    }
}
