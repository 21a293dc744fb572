package com.braverex.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.braverex.android.antispam.R;

/** Shown while the account is not active: leads the user into setup, which starts with the phone number. */
public class Welcome extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_layout);
        findViewById(R.id.welcome_start).setOnClickListener(v -> {
            startActivity(new Intent(this, VerifyPhoneNumberActivity.class));
            finish();
        });
    }
}
