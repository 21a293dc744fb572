package com.braverex.license;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.braverex.android.antispam.R;

import unnamed.PreferenceStore;

/** Edits the licence holder's details that the licence panel shows. */
public class CustomerProInfoActivity extends Activity {
    static final String[] KEYS = {"customerProInfoName", "customerProInfoCard", "customerProInfoAddress",
            "customerProInfoPhoneNumber", "customerProInfoEmail"};
    static final int[] FIELDS = {R.id.customer_name, R.id.customer_card, R.id.customer_address,
            R.id.customer_phone, R.id.customer_email};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_pro_info_layout);
        final SharedPreferences prefs = PreferenceStore.getInstance(this).prefs;
        for (int i = 0; i < KEYS.length; i++) {
            ((EditText) findViewById(FIELDS[i])).setText(prefs.getString(KEYS[i], ""));
        }
        findViewById(R.id.customer_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                for (int i = 0; i < KEYS.length; i++) {
                    editor.putString(KEYS[i], ((EditText) findViewById(FIELDS[i])).getText().toString());
                }
                editor.commit();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
