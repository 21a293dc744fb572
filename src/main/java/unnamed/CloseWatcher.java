package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells the overlay guides when the user leaves by Home or Recents (ACTION_CLOSE_SYSTEM_DIALOGS). */
public class CloseWatcher {
    public Context context;
    public IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    public Callback callback;
    public BroadcastReceiver receiver;

    public CloseWatcher(Context context) {
        this.context = context;
    }

    /** Home reaches onClose; Recents reaches onDismiss. */
    public interface Callback {
        void onClose();

        void onDismiss();
    }

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if (callback == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                callback.onClose();
            } else if (reason.equals("recentapps")) {
                callback.onDismiss();
            }
        }
    }

    public void start() {
        context.registerReceiver(receiver, intentFilter);
    }

    public void stop() {
        context.unregisterReceiver(receiver);
    }
}
