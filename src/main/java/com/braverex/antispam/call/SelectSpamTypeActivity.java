/*
 * Shows a title-less SelectSpamTypeDialog, even over the lock screen, asking which of three
 * categories a phone number belongs to. The activity draws nothing of its own. It only hosts the
 * dialog and finishes when the dialog is dismissed or the back key reaches it.
 */
package com.braverex.antispam.call;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.PreferenceStore;
import unnamed.SelectSpamTypeDialog;

public class SelectSpamTypeActivity extends Activity {
    /** The dialog's listener: its OK button closes this activity. */
    public static class SpamTypeListener implements SelectSpamTypeDialog.SelectionListener {
        public final SelectSpamTypeActivity activity;

        public SpamTypeListener(SelectSpamTypeActivity activity) {
            this.activity = activity;
        }
    }

    public PreferenceStore settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        settings = PreferenceStore.of(this);

        // Must come before any content is set on this activity's window, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Together these wake the screen, keep it on and dismiss a non-secure keyguard, so the
        // dialog is visible without unlocking.
        window.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        ArrayList<String> list = new ArrayList<String>();
        // The labels are Vietnamese: customer care, real estate, and a number the user knows.
        list.add("Chăm sóc Khách hàng");
        list.add("Bất động sản");
        list.add("Số tôi biết");

        // The prompt asks what this phone number is; the option list and the value 2 are passed to
        // the dialog as given.
        SelectSpamTypeDialog ad = new SelectSpamTypeDialog(this, "Số điện thoại này là:", list, 2);

        ad.listener = new SpamTypeListener(this);
        // Cancel only dismisses the dialog; the activity, which has no view of its own, closes too.
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        ad.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key code is checked, so this runs on both the press and the release of
                // back. Returning false leaves the event to the dialog's own handling as well.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    finish();
                }
                return false;
            }
        });

        ad.show();
    }

    @Override
    public void onStart() {
        // settings is assigned in onCreate, which always runs before onStart.
        if (settings.isLogEnabled(false)) {
            AppUtils.log("LOG::TimeBlockedNotifyActivity::onStart()");
        }

        super.onStart();
    }
}
