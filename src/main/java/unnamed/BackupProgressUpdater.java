package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braverex.android.antispam.R;

/** MessageHandler for a backup: its own static views, the same messages (see MessageHandler.show). */
public class BackupProgressUpdater extends Handler {
    public static ProgressBar progressBar;
    public static RelativeLayout notifyLayout;
    public static TextView numberText;
    public static TextView typeText;

    public final Context context;
    public final Button button;

    public BackupProgressUpdater(Context context, ProgressBar progressBar, TextView typeText,
                                 TextView numberText, RelativeLayout notifyLayout, Button button) {
        super(Looper.getMainLooper());
        this.context = context;
        this.button = button;
        BackupProgressUpdater.progressBar = progressBar;
        BackupProgressUpdater.typeText = typeText;
        BackupProgressUpdater.numberText = numberText;
        BackupProgressUpdater.notifyLayout = notifyLayout;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        if (MessageHandler.show(context, button, data, progressBar, typeText, numberText, notifyLayout,
                data.getBoolean("backup_success") ? R.string.backup_done : R.string.backup_failed)) {
            BackupState.backupRunning = false;
        }
    }
}
