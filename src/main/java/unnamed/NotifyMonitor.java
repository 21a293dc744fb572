package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;

/** CloseWatcher under the names NotifyActiveService uses; that service registers broadcastReceiver itself. */
public class NotifyMonitor extends CloseWatcher {
    public BroadcastReceiver broadcastReceiver;

    public NotifyMonitor(Context context) {
        super(context);
    }

    public abstract static class Callback extends CloseWatcher.Callback {
        public abstract void onDismissRequested();

        public abstract void onCloseRequested();

        @Override
        public void onClose() {
            onCloseRequested();
        }

        @Override
        public void onDismiss() {
            onDismissRequested();
        }
    }

    public class MonitorReceiver extends Receiver {
    }
}
