package com.braverex.backup;

import android.app.IntentService;
import android.content.Intent;

import unnamed.BackupTask;

/** Started by the weekly alarm: runs the backup with the saved choices. */
public class BackupScheduleService extends IntentService {

    public BackupScheduleService() {
        super("BackupScheduleService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new BackupTask(this).start(true);
    }
}
