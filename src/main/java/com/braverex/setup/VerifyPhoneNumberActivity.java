package com.braverex.setup;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.braverex.android.antispam.R;
import com.braverex.core.AntiSpamApplication;

import unnamed.AppUtils;
import unnamed.ParcelHelper;
import unnamed.PreferenceStore;

/** Takes the phone number and verifies it with the sign-in service; a verified number makes the account active. */
public class VerifyPhoneNumberActivity extends Activity {
    public EditText phoneView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_phone_layout);
        phoneView = findViewById(R.id.verify_phone_number);
        findViewById(R.id.verify_phone_button).setOnClickListener(v -> verify(phoneView.getText().toString().trim()));
    }

    public void verify(String phone) {
        if (!phone.matches("\\+?[0-9]{8,15}")) {
            AppUtils.showToast(this, getString(R.string.invalid_phone_number));
            return;
        }
        Context context = getApplicationContext();
        ((AntiSpamApplication) getApplication()).getExecutor().execute(() -> {
            String reply = AppUtils.post(context, ParcelHelper.decode("") + "verify_phone",
                    "phone=" + Uri.encode(phone) + "&imei=" + Uri.encode(AppUtils.getImei(context)));
            boolean verified = reply != null && reply.trim().equals("result:1");
            if (verified) {
                PreferenceStore store = PreferenceStore.getInstance(context);
                store.setPhoneNumber(phone);
                store.setPhoneVerified(true);
                store.setActive(true);
                AppUtils.onAccountActive(context);
            }
            runOnUiThread(() -> {
                if (verified) {
                    finish();
                } else {
                    AppUtils.showToast(this, getString(reply == null ? R.string.connection_error : R.string.unsuccess));
                }
            });
        });
    }
}
