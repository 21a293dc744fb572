package com.braverex.backup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** Tells the user that a backup or restore is done, with its counts; a tap closes it. */
public class BackupRestoreCompleteNotifyActivity extends Activity {
    public static String completeMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText(completeMessage);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setContentView(text);
    }
}
