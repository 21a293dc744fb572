package com.braverex.setup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.braverex.android.antispam.R;
import com.braverex.core.AntiSpamApplication;
import com.braverex.license.BuyBMSActivity;

/** Takes a licence key and sends it to the licence server; the licence panel shows the answer. */
public class KeyRequestActivity extends Activity {
    public EditText keyInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.key_request_layout);
        keyInput = (EditText) findViewById(R.id.key_input);
        findViewById(R.id.key_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String key = keyInput.getText().toString().trim();
                ((AntiSpamApplication) getApplication()).getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        String code = BuyBMSActivity.askLicenseServer(KeyRequestActivity.this, "license_key",
                                "key", key);
                        BuyBMSActivity.answer(KeyRequestActivity.this, code);
                        if (BuyBMSActivity.isExpiry(code)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }
                    }
                });
            }
        });
    }
}
