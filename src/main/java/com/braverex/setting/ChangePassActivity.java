package com.braverex.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.braverex.android.antispam.R;
import com.braverex.setup.LoginActivity;

import unnamed.AppUtils;
import unnamed.PreferenceStore;

/** Changes the app's password once the current one is entered. */
public class ChangePassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        final EditText oldPassword = findViewById(R.id.old_password_input);
        final EditText newPassword = findViewById(R.id.new_password_input);
        findViewById(R.id.change_password_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceStore store = PreferenceStore.getInstance(ChangePassActivity.this);
                if (!oldPassword.getText().toString().equals(store.prefs.getString("PLAIN_TEXT_PASS", ""))) {
                    oldPassword.setError(getString(R.string.wrong_password));
                    return;
                }
                if (newPassword.getText().toString().isEmpty()) {
                    AppUtils.showToast(ChangePassActivity.this, getString(R.string.enter_password));
                    return;
                }
                store.setMd5Pass(LoginActivity.md5(newPassword.getText().toString()));
                store.setPlainTextPass(newPassword.getText().toString());
                AppUtils.showToast(ChangePassActivity.this, getString(R.string.password_changed));
                finish();
            }
        });
    }
}
