/*
 * Shows a thank-you screen that keeps the display on, turns it on and dismisses the keyguard. The
 * OK button first replaces the text with a second message plus the formatted license expiry, then
 * closes the screen on the next tap. The tap counter resets in onStart, so returning to the screen
 * restarts the two-step flow.
 */
package com.braverex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.braverex.android.antispam.R;

import unnamed.AppUtils;
import unnamed.PreferenceStore;

/**
 * Thanks the user for buying a license key. The first tap on OK shows the
 * license expiry, the second one closes the screen.
 */
public class CongratuationActivity extends Activity {

    /**
     * Counts OK taps since the last onStart. A value above 1 finishes the activity.
     */
    public int mClickCount = 0;
    public TextView mDetailsText;
    public Button mOkButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.congratuation_layout);
        mDetailsText = (TextView) findViewById(R.id.details);

        mOkButton = (Button) findViewById(R.id.CongratuationOkButton);

        // If the layout lacks either view, the screen closes at once.
        if ((mDetailsText == null) || (mOkButton == null)) {
            finish();
            return;
        }

        mOkButton.setText(getString(R.string.ok));
        mDetailsText
                .setText(getString(R.string.thanks_for_buy_license_key_1));
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickCount++;
                if (mClickCount > 1) {
                    CongratuationActivity.this.finish();
                } else {
                    // The expiry is read fresh at tap time and defaults to 0 when unset.
                    String expiry = AppUtils.formatDate(PreferenceStore
                            .getInstance(CongratuationActivity.this
                                    .getApplicationContext()).getExpiryTime(0L));
                    mDetailsText.setText(getString(R.string.thanks_for_buy_license_key_2) + expiry);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        mClickCount = 0;
    }
}
