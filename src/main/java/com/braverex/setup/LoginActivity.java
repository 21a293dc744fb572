package com.braverex.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
        findViewById(R.id.login_button).setOnClickListener(v ->
                login(phoneView.getText().toString().trim(), passwordView.getText().toString()));
    }

    public void login(String phone, String password) {
        if (phone.isEmpty() || password.isEmpty()) {
            AppUtils.showToast(this, getString(R.string.setup_enter_phone_and_password));
            return;
        }
        String md5 = md5(password);
        Context context = getApplicationContext();
        ((AntiSpamApplication) getApplication()).getExecutor().execute(() -> {
            String reply = AppUtils.post(context, ParcelHelper.decode("") + "login",
                    "username=" + Uri.encode(phone) + "&password=" + md5);
            boolean loggedIn = reply != null && reply.trim().equals("result:1");
            if (loggedIn) {
                PreferenceStore store = PreferenceStore.getInstance(context);
                store.setPhoneNumber(phone);
                store.setMd5Pass(md5);
                store.setPlainTextPass(password);
                store.setLoggedIn(true);
            }
            runOnUiThread(() -> {
                if (!loggedIn) {
                    AppUtils.showToast(this, getString(reply == null ? R.string.connection_error : R.string.login_failed));
                    return;
                }
                if (!getIntent().getBooleanExtra("extra_call_from_activity_main", false)) {
                    startActivity(new Intent().setClassName(this, "com.braverex.ui.activity.BMSActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                finish();
            });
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
