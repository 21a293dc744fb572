package com.braverex.setup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;

import com.braverex.android.antispam.R;
import com.braverex.core.AntiSpamApplication;
import com.braverex.core.NetworkTimerProcessor;

import unnamed.AppUtils;
import unnamed.CallVerifyState;
import unnamed.ParcelHelper;
import unnamed.PreferenceStore;

/**
 * Takes the phone number and sends it to the sign-in service, which answers with the number it will call
 * from; the call from that number (CallReceiver) verifies the phone and makes the account active.
 */
public class VerifyPhoneNumberActivity extends Activity {
    public EditText phoneView;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_phone_layout);
        phoneView = findViewById(R.id.verify_phone_number);
        findViewById(R.id.verify_phone_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify(phoneView.getText().toString().trim());
            }
        });
    }

    public void verify(final String phone) {
        if (!phone.matches("\\+?[0-9]{8,15}")) {
            AppUtils.showToast(this, getString(R.string.invalid_phone_number));
            return;
        }
        final Context context = getApplicationContext();
        ((AntiSpamApplication) getApplication()).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String reply = AppUtils.post(context, ParcelHelper.decode("") + "verify_phone",
                        "phone=" + Uri.encode(phone) + "&imei=" + Uri.encode(AppUtils.getImei(context)));
                String[] lines = reply == null ? new String[0] : reply.trim().split("\n");
                final String caller = lines.length == 2 && lines[0].equals("result:1")
                        && lines[1].startsWith("verify_number:") ? lines[1].substring(14).trim() : "";
                if (caller.length() > 0) {
                    PreferenceStore.getInstance(context).prefs.edit()
                            .putString("LIST_PHONE_NUMBER_FOR_VERIFY", caller).commit();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (caller.length() > 0) {
                            waitForCall(phone, caller);
                        } else {
                            AppUtils.showToast(VerifyPhoneNumberActivity.this,
                                    getString(reply == null ? R.string.connection_error : R.string.unsuccess));
                        }
                    }
                });
            }
        });
    }

    /** Waits a minute for CallReceiver to take the call from caller; on it, the phone is verified. */
    public void waitForCall(final String phone, final String caller) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.verify_call_waiting));
        progressDialog.setCancelable(false);
        progressDialog.show();
        CallVerifyState.state = 0;
        new CountDownTimer(60000, 500) {
            public void onTick(long millisUntilFinished) {
                if (CallVerifyState.state == 21) {
                    cancel();
                    progressDialog.dismiss();
                    PreferenceStore store = PreferenceStore.getInstance(getApplicationContext());
                    store.setPhoneNumber(phone);
                    store.setPhoneVerified(true);
                    store.setActive(true);
                    store.prefs.edit().putString("verifyFirstNumber", caller).commit();
                    NetworkTimerProcessor.verifyPending = true;
                    AppUtils.onAccountActive(getApplicationContext());
                    finish();
                }
            }

            public void onFinish() {
                progressDialog.dismiss();
                AppUtils.showToast(VerifyPhoneNumberActivity.this, getString(R.string.unsuccess));
            }
        }.start();
    }
}
