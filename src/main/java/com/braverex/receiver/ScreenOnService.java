/*
 * For each intent it receives, calls NavigationUtils.refresh and then BackupState.check with the
 * application context, on the IntentService worker thread.
 */
package com.braverex.receiver;

import android.app.IntentService;
import android.content.Intent;

import unnamed.BackupState;
import unnamed.NavigationUtils;

public class ScreenOnService extends IntentService {

    public ScreenOnService() {
        super("ScreenOnService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        NavigationUtils.refresh(getApplicationContext());
        BackupState.check(getApplicationContext());
    }

}
