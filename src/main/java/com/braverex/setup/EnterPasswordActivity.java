package com.braverex.setup;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.braverex.android.antispam.R;

import unnamed.AppUtils;
import unnamed.EnterPasswordHolder;
import unnamed.FingerprintHandler;
import unnamed.PreferenceStore;

/**
 * The password gate: the caller gets RESULT_OK once the stored password is entered, or a
 * fingerprint is recognised where the device offers one.
 */
public class EnterPasswordActivity extends AppCompatActivity {
    public EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_password);
        passwordInput = findViewById(R.id.password_input);
        findViewById(R.id.password_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlock(EnterPasswordActivity.this, true);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprints = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprints != null) {
                EnterPasswordHolder holder = new EnterPasswordHolder(this);
                new FingerprintHandler(this, fingerprints, holder, holder).startListening();
            }
        }
    }

    /** Returns to the caller, unless checkInput is set and the entered password is not the stored one. */
    public static void unlock(EnterPasswordActivity activity, boolean checkInput) {
        String stored = PreferenceStore.getInstance(activity).prefs.getString("PLAIN_TEXT_PASS", "");
        if (checkInput && !activity.passwordInput.getText().toString().equals(stored)) {
            activity.passwordInput.setText("");
            activity.passwordInput.setHint(R.string.wrong_password);
            activity.passwordInput.startAnimation(AppUtils.getShakeAnimation());
            return;
        }
        activity.setResult(RESULT_OK);
        activity.finish();
    }
}
