package com.braverex.core;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.AppUtils;
import unnamed.ParcelHelper;
import unnamed.PreferenceStore;

/** Runs the one-off server task named by the extra TASK_NAME. */
public class CustomTaskService extends IntentService {
    public CustomTaskService() {
        super("CustomTaskService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (!"UPDATE_MAC_ADRRESS".equals(intent.getStringExtra("TASK_NAME"))) {
            return;
        }
        PreferenceStore settings = PreferenceStore.getInstance(this);
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            String data = "username=" + URLEncoder.encode(settings.prefs.getString("HavePhoneNumber", ""), "utf-8")
                    + "&imei=" + URLEncoder.encode(AppUtils.getImei(this), "utf-8")
                    + "&mac_address=" + URLEncoder.encode(String.valueOf(wifi.getConnectionInfo().getMacAddress()), "utf-8");
            String result = AppUtils.post(this, ParcelHelper.decode("") + "mac_address", data);
            if (result != null && result.startsWith("result:1")) {
                settings.prefs.edit().putBoolean("UPDATE_MAC_ADDRESS_COMPLETED", true).commit();
            }
        } catch (UnsupportedEncodingException e) {
            AppUtils.logError(e.getLocalizedMessage());
        }
    }
}
