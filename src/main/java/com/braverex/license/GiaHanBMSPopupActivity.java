package com.braverex.license;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braverex.android.antispam.R;

import unnamed.AppUtils;

/** The renewal reminder: the licence's days left, Renew (the buy screen) or Close. */
public class GiaHanBMSPopupActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gia_han_popup_layout);
        ((TextView) findViewById(R.id.renew_message)).setText(getString(R.string.renew_remind, AppUtils.remainingDays));
        findViewById(R.id.renew_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GiaHanBMSPopupActivity.this, BuyBMSActivity.class));
                finish();
            }
        });
        findViewById(R.id.renew_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
