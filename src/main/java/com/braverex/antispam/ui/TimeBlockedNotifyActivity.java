package com.braverex.antispam.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braverex.android.antispam.R;

/** Tells the user that a time rule blocked calls or messages; a tap closes it. */
public class TimeBlockedNotifyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText(getString(R.string.time_blocked_notify, getIntent().getStringExtra("Rule's mName")));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(text);
    }
}
