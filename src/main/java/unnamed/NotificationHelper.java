package unnamed;

import android.content.Context;
import android.content.Intent;

/** Sends the app's own broadcasts to this app only. */
public class NotificationHelper {
    public static NotificationHelper instance;
    private final Context context;

    private NotificationHelper(Context context) {
        this.context = context;
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void send(Intent intent) {
        context.sendBroadcast(new Intent(intent).setPackage(context.getPackageName()));
    }
}
