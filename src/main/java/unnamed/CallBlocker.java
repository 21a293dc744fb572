package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.telecom.TelecomManager;

import androidx.core.app.NotificationCompat;

import com.braverex.android.antispam.R;
import com.braverex.core.NetworkTimerProcessor;

/** Stops a blocked call and tells the user of it. */
public final class CallBlocker {
    /** Diary kind of a call record (2 is an SMS). */
    public static final int ITEM_CALL = 1;

    public static boolean logEnabled;
    public static boolean verboseEnabled;
    /** Set by CallReceiver when the ringing call is to be blocked. */
    public static boolean blocking;

    private CallBlocker() {
    }

    /** The verification call came in: it has done its part, so it is ended. */
    public static void handleVerifiedCall(Context context) {
        AppUtils.verifyPassed = true;
        endCall(context);
    }

    /** Ends the call being blocked and keeps it in the spam diary with its code. */
    public static void saveBlockLog(Context context, int code, String number) {
        if (blocking) {
            endCall(context);
        }
        SpamRecord.SpamRecordBuilder record = new SpamRecord.SpamRecordBuilder(ITEM_CALL, number,
                System.currentTimeMillis());
        record.blockType = code;
        AntiSpamDatabaseHelper.getInstance(context).addRecord(record.build());
        NetworkTimerProcessor.pendingReportCount++;
    }

    /** A notification that the call was blocked, when the user wants them. */
    public static void notifyBlocked(Context context, String number) {
        if (!AppUtils.isNotifyEnabled(context)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("bms_notification_channel",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(number.hashCode(), new NotificationCompat.Builder(context, "bms_notification_channel")
                .setSmallIcon(android.R.drawable.sym_call_missed)
                .setContentTitle(context.getString(R.string.call_blocked))
                .setContentText(number)
                .setAutoCancel(true)
                .build());
    }

    /** Silences the ringer (CallReceiver restores it when the call ends) and hangs up. */
    private static void endCall(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (!AppUtils.ringerMuted) {
            AppUtils.savedVolume = audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            AppUtils.ringerMuted = true;
        }
        try {
            audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } catch (SecurityException e) {
            AppUtils.logError(e.toString());
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
            }
        } catch (SecurityException e) {
            AppUtils.logError(e.toString());
        }
    }
}
