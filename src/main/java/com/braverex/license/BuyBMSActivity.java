package com.braverex.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.braverex.android.antispam.R;
import com.braverex.core.AntiSpamApplication;
import com.braverex.ui.activity.CongratuationActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.AppUtils;
import unnamed.ParcelHelper;
import unnamed.PreferenceStore;

/**
 * Buys a licence (a first one or a renewal, by the purchase type the licence panel stored) from the
 * licence server, and holds the app's other requests to that server.
 */
public class BuyBMSActivity extends Activity {
    /** The licence panel's handler: it shows the licence server's answer codes and keeps a granted licence. */
    public static Handler licenseHandler;
    public TextView messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_bms_layout);
        messageText = (TextView) findViewById(R.id.buy_message);
        findViewById(R.id.buy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageText.setText(R.string.progress);
                final Context context = BuyBMSActivity.this;
                final String type = PreferenceStore.getInstance(context).prefs.getString("PURCHASE_TYPE", "01");
                ((AntiSpamApplication) getApplication()).getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final String code = askLicenseServer(context, "license_order", "type", type);
                        if (isExpiry(code)) {
                            answer(context, code);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageText.setText(isExpiry(code) ? R.string.buy_success : R.string.buy_error);
                            }
                        });
                    }
                });
            }
        });
    }

    /** Asks the licence server whether this device's licence was renewed; a new expiry is kept. */
    public static void checkLicense(final Context context) {
        ((AntiSpamApplication) context.getApplicationContext()).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String code = askLicenseServer(context, "license_check");
                if (isExpiry(code)) {
                    PreferenceStore.getInstance(context).setExpiryTime(Long.parseLong(code));
                }
            }
        });
    }

    /** Posts the account and the given field/value pairs to the licence server: its answer code, "-1" when unreachable. */
    public static String askLicenseServer(Context context, String kind, String... fields) {
        try {
            StringBuilder form = new StringBuilder("username=").append(URLEncoder.encode(
                    PreferenceStore.getInstance(context).prefs.getString("HavePhoneNumber", ""), "utf-8"))
                    .append("&imei=").append(URLEncoder.encode(AppUtils.getImei(context), "utf-8"));
            for (int i = 0; i + 1 < fields.length; i += 2) {
                form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "utf-8"));
            }
            String reply = AppUtils.post(ParcelHelper.decode("") + kind, form.toString());
            return reply == null ? "-1" : reply.replace("result:", "").trim();
        } catch (UnsupportedEncodingException e) {
            return "-1";
        }
    }

    /** A licence the server grants comes as its expiry in milliseconds. */
    public static boolean isExpiry(String code) {
        return code.matches("\\d{8,}");
    }

    /** Hands an answer code to the licence panel's handler; a granted licence is also celebrated. */
    public static void answer(Context context, String code) {
        if (licenseHandler != null) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putCharSequence("data", code);
            msg.setData(data);
            licenseHandler.sendMessage(msg);
        }
        if (isExpiry(code)) {
            context.startActivity(new Intent(context, CongratuationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
