package com.braverex.support.active;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.braverex.android.antispam.R;
import com.braverex.support.tooltip.notifylistener.NotifyActiveActivity;

import unnamed.AppUtils;

/**
 * Opened by the main screen while the app's protection service is off: starts the guide that opens
 * the notification listener settings and shows the tooltip over them. Shows nothing itself.
 */
public class ServiceAdvanceActiveActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppUtils.isServiceActive(this)) {
            Intent guide = new Intent(this, NotifyActiveActivity.class);
            guide.putExtra("NOTIFY_ACCESS", getString(R.string.service_advance_active_tooltip));
            guide.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(guide);
        }
        finish();
    }
}
