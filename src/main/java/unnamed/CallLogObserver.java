/*
 * Watches the call log and handles only its newest row, found by sorting on DATE descending, each
 * time the provider reports a change. For outgoing calls or calls with a positive duration, it
 * classifies the number, hands spam numbers to AppUtils.handleSpamNumber and records the number in
 * AntiSpamDatabaseHelper. It then deletes the row if its number matches the stored verification
 * number. A freshly logged call is passed once to SchedulerUtils.handleNewCall, and every handled
 * row is stored through SpamDao before a check is scheduled. The no-argument Handler binds to the
 * looper of the constructing thread, so onChange runs there and the observer must be created on a
 * thread that has a looper.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.text.TextUtils;

import com.braverex.util.database.AntiSpamRoom;

public class CallLogObserver extends ContentObserver {

    public Context context;
    /**
     * Static, so every observer instance shares it; it holds the DATE of the last call passed to
     * handleNewCall and suppresses repeat dispatches for the same row.
     */
    public static long lastSeenCallDate = 0;
    public PreferenceStore prefs;

    public CallLogObserver(Context context) {
        super(new Handler());
        this.context = context;
        prefs = PreferenceStore.get(context);
    }

    /**
     * The row is removed only when the number exactly equals the string stored under
     * LIST_PHONE_NUMBER_FOR_VERIFY, and a null or empty number skips the lookup entirely; matching
     * on _ID removes just that one entry.
     */
    public final void deleteVerifyCallLog(String number, long id) {
        if (!TextUtils.isEmpty(number) && prefs.preferences.getString(
                "LIST_PHONE_NUMBER_FOR_VERIFY", "").equals(number)) {
            // delete returns the number of rows removed, which is 0 or 1 for a single _ID, and
            // only that count is logged.
            int delete = context.getContentResolver().delete(
                    CallLog.Calls.CONTENT_URI,
                    CallLog.Calls._ID + " = ?", new String[]{String.valueOf(id)}
            );
            AppUtils
                    .log("Delete call log in obserrver: " + delete);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        final SpamDao spamDao = AntiSpamRoom.getInstance(context).spamDao();

        Cursor cursor = null;
        try {
            // Returning before the query leaves the spam table, lastSeenCallDate and the scheduler
            // untouched for every change reported while this flag is set.
            if (BackupState.restoreRunning) {
                return;
            }

            if (PermissionHelper.checkPermission(context, android.Manifest.permission.READ_CALL_LOG)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // Mo cursor toi bang chua nhat ki cuoc goi
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null,
                    android.provider.CallLog.Calls.DATE + " DESC");

            if (cursor == null) {
                return;
            }

            // Lay chi so cot so dien thoai trong bang
            int numberColumn = cursor
                    .getColumnIndex(android.provider.CallLog.Calls.NUMBER);
            // Lay chi so cot loai cuoc goi trong bang
            int typeColumn = cursor
                    .getColumnIndex(android.provider.CallLog.Calls.TYPE);

            // Lay chi so cot ngay gio trong bang
            int dateColumn = cursor
                    .getColumnIndex(android.provider.CallLog.Calls.DATE);

            // Lay chi so cot thoi gian keo dai cuoc goi trong bang
            int durationColumn = cursor
                    .getColumnIndex(android.provider.CallLog.Calls.DURATION);

            // Lay chi so cot _id cuoc goi trong bang
            int idColumn = cursor.getColumnIndex(android.provider.CallLog.Calls._ID);

            // Lay chi so cot new trong bang NhatKiCuocGoi
            int newColumn = cursor
                    .getColumnIndex(android.provider.CallLog.Calls.NEW);

            /*
             * Truy cap vao ban ghi dau tien , kiem tra newColumn == 1
             */

            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }

            // Only the first, most recent row is read, so when several calls are logged between
            // two notifications only the newest one is processed.
            String number = cursor.getString(numberColumn);
            int type = cursor.getInt(typeColumn);
            long durationCall = cursor.getLong(durationColumn);
            long id = cursor.getLong(idColumn);

            // An outgoing call qualifies even with zero duration, while an incoming call qualifies
            // only if it lasted at least a second; a missed incoming call with duration 0 skips
            // classification and recording.
            if (type == CallLog.Calls.OUTGOING_TYPE
                    || durationCall > 0) {
                // Lay phan loai cua so dien thoai
                String classification = AppUtils.classifyNumber(
                        context, number);

                if (classification.equals("SPAM")) {
                    AppUtils.handleSpamNumber(context, number);
                }
                // Them cuoc goi vao bang cuoc goi neu chua co
                try {
                    AntiSpamDatabaseHelper helper = AntiSpamDatabaseHelper.getInstance(context);
                    if (!helper.containsNumber(number)) {
                        helper.addNumber(number);
                    }
                } catch (Exception e) {
                    // Swallowing this failure lets the verification cleanup, new-call dispatch and
                    // spam-table insert below still run.
                    e.printStackTrace();
                }
            }

            // Runs for the newest row whatever its type, after the number has already been
            // classified and recorded above.
            deleteVerifyCallLog(
                    number,
                    id
            );

            int isNew = cursor.getInt(newColumn);

            if (isNew == 1) {
                long date = cursor.getLong(dateColumn);
                // Both guards must hold: the date differs from the last dispatched call, and it
                // lies within 10,000 ms of now in either direction. Example: a call dated
                // 1,000,000 seen at 1,008,000 differs by 8,000 and is dispatched; a second
                // notification for the same row is then blocked by lastSeenCallDate.
                if (lastSeenCallDate != date
                        && Math.abs(System.currentTimeMillis() - date) < 10000) { // 10 seconds
                    lastSeenCallDate = date;
                    SchedulerUtils.handleNewCall(context, number, type, durationCall);
                }
            }

            CallLogEntry callLog = new CallLogEntry(id, number, cursor.getLong(dateColumn), isNew, type, durationCall);

            // The row is inserted on every notification, including repeats for the same call, so
            // SpamDao.insert decides whether a repeat adds a second row.
            spamDao.insert(callLog);

            SchedulerUtils.scheduleCheck(context);

            cursor.close();
        } catch (Exception e) {
            // Bo qua loi, khong lam gi them
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
