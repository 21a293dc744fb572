package com.braverex.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.braverex.android.antispam.R;
import com.braverex.core.AntiSpamApplication;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import unnamed.AppUtils;
import unnamed.ParcelHelper;
import unnamed.PreferenceStore;

/**
 * Logs in with the phone number and password through the sign-in service and keeps the password
 * (MD5Pass, PLAIN_TEXT_PASS). Opened from the main screen (extra_call_from_activity_main) it goes
 * back there; opened from elsewhere it then opens the main screen.
 */
public class LoginActivity extends Activity {
    public EditText phoneView;
    public EditText passwordView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        phoneView = findViewById(R.id.login_phone_number);
        phoneView.setText(PreferenceStore.getInstance(this).prefs.getString("HavePhoneNumber", ""));
        passwordView = findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(phoneView.getText().toString().trim(), passwordView.getText().toString());
            }
        });
    }

    public void login(final String phone, final String password) {
        if (phone.isEmpty() || password.isEmpty()) {
            AppUtils.showToast(this, getString(R.string.setup_enter_phone_and_password));
            return;
        }
        final String md5 = md5(password);
        final Context context = getApplicationContext();
        ((AntiSpamApplication) getApplication()).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String reply = AppUtils.post(context, ParcelHelper.decode("") + "login",
                        "username=" + Uri.encode(phone) + "&password=" + md5);
                final boolean loggedIn = reply != null && reply.trim().equals("result:1");
                if (loggedIn) {
                    PreferenceStore store = PreferenceStore.getInstance(context);
                    store.setPhoneNumber(phone);
                    store.setMd5Pass(md5);
                    store.setPlainTextPass(password);
                    store.setLoggedIn(true);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = LoginActivity.this;
                        if (!loggedIn) {
                            AppUtils.showToast(activity,
                                    getString(reply == null ? R.string.connection_error : R.string.login_failed));
                            return;
                        }
                        if (!getIntent().getBooleanExtra("extra_call_from_activity_main", false)) {
                            startActivity(new Intent().setClassName(activity, "com.braverex.ui.activity.BMSActivity")
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                        finish();
                    }
                });
            }
        });
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
