package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braverex.android.antispam.R;
import com.braverex.backup.BackupRestoreCompleteNotifyActivity;

/**
 * Shows a restore's progress on the main thread, on the views in its static fields (BackupFragment
 * points them at new views when it is shown again), and the counts when it is done.
 * BackupProgressUpdater does the same for a backup, through show.
 */
public class MessageHandler extends Handler {
    public static ProgressBar progressBar;
    public static RelativeLayout notifyLayout;
    public static TextView numberText;
    public static TextView typeText;

    public final Context context;
    public final Button button;

    public MessageHandler(Context context, ProgressBar progressBar, TextView typeText, TextView numberText,
                          RelativeLayout notifyLayout, Button button) {
        super(Looper.getMainLooper());
        this.context = context;
        this.button = button;
        MessageHandler.progressBar = progressBar;
        MessageHandler.typeText = typeText;
        MessageHandler.numberText = numberText;
        MessageHandler.notifyLayout = notifyLayout;
    }

    @Override
    public void handleMessage(Message msg) {
        if (show(context, button, msg.getData(), progressBar, typeText, numberText, notifyLayout,
                R.string.restore_done)) {
            BackupState.restoreRunning = false;
        }
    }

    /**
     * type_restore: 0 start, 5 preparing, 7 contacts, 6 SMS, 8 call log, any other the count so
     * far (number_restored). restore_complete ends it: the counts go to
     * BackupRestoreCompleteNotifyActivity in the text done. True when it was the end.
     */
    static boolean show(Context context, Button button, Bundle data, ProgressBar bar, TextView type,
                        TextView number, RelativeLayout layout, int done) {
        if (data.getBoolean("restore_complete")) {
            layout.setVisibility(View.INVISIBLE);
            button.setEnabled(true);
            BackupRestoreCompleteNotifyActivity.completeMessage = context.getString(done,
                    data.getInt("number_con_restored"), data.getInt("number_sms_restored"),
                    data.getInt("number_call_restored"));
            context.startActivity(new Intent(context, BackupRestoreCompleteNotifyActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        layout.setVisibility(View.VISIBLE);
        bar.setVisibility(View.VISIBLE);
        switch (data.getInt("type_restore")) {
            case 0:
                break;
            case 5:
                type.setText(R.string.restore_prepare);
                break;
            case 6:
                type.setText(R.string.sms);
                number.setText("");
                break;
            case 7:
                type.setText(R.string.contact);
                number.setText("");
                break;
            case 8:
                type.setText(R.string.call_log);
                number.setText("");
                break;
            default:
                number.setText(String.valueOf(data.getInt("number_restored")));
                break;
        }
        return false;
    }
}
