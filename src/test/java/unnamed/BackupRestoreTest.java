package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.braverex.android.antispam.R;
import com.braverex.backup.BackupRestoreCompleteNotifyActivity;
import com.braverex.backup.BackupScheduleService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import testsupport.ServerTest;

public class BackupRestoreTest extends ServerTest {
    static final Uri SMS = Uri.parse("content://sms");

    /** The main screen's part: the views BackupFragment looks up by name, and the fragment. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            View[] views = {new ImageButton(this), new TextView(this), new TextView(this), new RelativeLayout(this)};
            int[] ids = {R.id.ib_layout_backup_back, R.id.tv_layout_backup_open_title,
                    R.id.tv_layout_backup_title, R.id.rl_layout_backup_open};
            for (int i = 0; i < ids.length; i++) {
                views[i].setId(ids[i]);
                root.addView(views[i]);
            }
            setContentView(root);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.rl_layout_backup_open, new BackupFragment()).commitNow();
        }
    }

    Host host;
    File card;

    @Before
    public void phone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackupRestoreCompleteNotifyActivity.completeMessage = "";
        card = new File(Environment.getExternalStorageDirectory(), "BKAV/BACKUP");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        contact("Anna Nguyễn", "Anna", "Nguyễn", "+1 555 0100", "2", "anna@example.com");
        contact("Bob, Jr.", "Bob", "Lee", "5550111", "1", null);
        sms("5550111", "Hello & <bye>", 1000, 1);
        sms("5550111", "Reply\nline 2", 2000, 2);
        sms("+15550100", "Xin chào", 3000, 1);
        call("5550111", 1000, 1, 30, null);
        call("+15550100", 2000, 2, 0, "Anna");
    }

    void contact(String name, String given, String family, String phone, String type, String email) {
        ContentValues account = new ContentValues();
        account.putNull(RawContacts.ACCOUNT_NAME);
        long id = Long.parseLong(app.getContentResolver().insert(RawContacts.CONTENT_URI, account)
                .getLastPathSegment());
        data(id, "vnd.android.cursor.item/name", name, given, family);
        data(id, "vnd.android.cursor.item/phone_v2", phone, type, null);
        if (email != null) data(id, "vnd.android.cursor.item/email_v2", email, "2", null);
    }

    void data(long id, String mimeType, String data1, String data2, String data3) {
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, id);
        v.put(Data.MIMETYPE, mimeType);
        v.put(Data.DATA1, data1);
        v.put(Data.DATA2, data2);
        v.put(Data.DATA3, data3);
        app.getContentResolver().insert(Data.CONTENT_URI, v);
    }

    void sms(String address, String body, long date, int type) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("date", date);
        v.put("person", 0);
        v.put("type", type);
        v.put("thread_id", address.length());
        app.getContentResolver().insert(SMS, v);
    }

    void call(String number, long date, int type, long duration, String name) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("date", date);
        v.put("type", type);
        v.put("duration", duration);
        v.put("new", 1);
        v.put("name", name);
        v.put("numbertype", (String) null);
        v.put("numberlabel", (String) null);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    /** The phone's rows, one string each, in a fixed order. */
    List<String> rows(Uri uri, String sort, String... columns) {
        List<String> out = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(uri, columns, null, null, sort)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < columns.length; i++) row.append(c.getString(i)).append('|');
                out.add(row.toString());
            }
        }
        return out;
    }

    List<String> phoneContents() {
        List<String> all = rows(Data.CONTENT_URI, "data1, mimetype", "mimetype", "data1", "data2", "data3");
        all.addAll(rows(SMS, "date", "address", "body", "date", "type"));
        all.addAll(rows(CallLog.Calls.CONTENT_URI, "date", "number", "date", "type", "duration", "name"));
        return all;
    }

    void emptyPhone() {
        for (Uri uri : new Uri[]{RawContacts.CONTENT_URI, Data.CONTENT_URI, SMS, CallLog.Calls.CONTENT_URI}) {
            app.getContentResolver().delete(uri, null, null);
        }
    }

    Host open() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        return host;
    }

    void click(int id) {
        host.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    void chooseBackup(int... boxes) {
        click(R.id.backup_button);
        for (int box : boxes) click(box);
    }

    String backUp() throws Exception {
        click(R.id.backup_process_button);
        await(() -> !BackupState.backupRunning);
        return BackupRestoreCompleteNotifyActivity.completeMessage;
    }

    String restore(int... boxes) throws Exception {
        click(R.id.restore_button);
        for (int box : boxes) click(box);
        click(R.id.restore_process_button);
        await(() -> !BackupState.restoreRunning);
        return BackupRestoreCompleteNotifyActivity.completeMessage;
    }

    static final int[] ALL = {R.id.save_file_SD_checkbox, R.id.backupContacts_checkbox,
            R.id.backupSMS_checkbox, R.id.backupCallLog_checkbox};
    static final int[] RESTORE_ALL = {R.id.cb_frament_backup_restore_sms,
            R.id.cb_frament_backup_restore_contacts, R.id.cb_frament_backup_restore_call_log};

    @Test
    public void backsUpAllThreeToTheCardShowingProgress() throws Exception {
        open();
        chooseBackup(ALL);
        assertEquals("Backup finished: 2 contacts, 3 SMS and 2 calls saved.", backUp());
        for (String name : new String[]{"Cts.bkm", "Mse.bkm", "Clg.bkm"}) {
            assertTrue(name, new File(card, name).length() > 0);
        }
        assertEquals("Call log", text(R.id.current_type_file_backup));
        assertEquals("2", text(R.id.number_backup));
        assertEquals(BackupRestoreCompleteNotifyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.findViewById(R.id.backup_process_button).isEnabled());
    }

    @Test
    public void restoresFromTheCardOntoAnEmptiedPhoneOnceOnly() throws Exception {
        List<String> before = phoneContents();
        open();
        chooseBackup(ALL);
        backUp();
        emptyPhone();
        assertEquals("Restore finished: 2 contacts, 3 SMS and 2 calls restored.", restore(RESTORE_ALL));
        assertEquals(before, phoneContents());
        assertEquals(2, rows(RawContacts.CONTENT_URI, null, "_id").size());

        click(R.id.restore_process_button);
        await(() -> !BackupState.restoreRunning);
        assertEquals("Restore finished: 0 contacts, 0 SMS and 0 calls restored.",
                BackupRestoreCompleteNotifyActivity.completeMessage);
        assertEquals(before, phoneContents());
    }

    @Test
    public void backsUpToTheServerAndRestoresFromIt() throws Exception {
        PreferenceStore.get(app).prefs.edit().putString("HavePhoneNumber", "+15550199")
                .putString("MD5Pass", "5f4dcc3b").commit();
        open();
        chooseBackup(R.id.save_file_Server_checkbox, R.id.backupContacts_checkbox,
                R.id.backupSMS_checkbox, R.id.backupCallLog_checkbox);
        assertEquals("Backup finished: 2 contacts, 3 SMS and 2 calls saved.", backUp());
        assertEquals(3, new File(storage.getRoot(), "backup/+15550199").list().length);
        assertFalse(card.exists());

        List<String> before = phoneContents();
        emptyPhone();
        click(R.id.restore_button);
        for (int box : RESTORE_ALL) click(box);
        click(R.id.restore_fromServer_radio);
        click(R.id.restore_process_button);
        await(() -> BackupRestoreCompleteNotifyActivity.completeMessage.startsWith("Restore"));
        assertEquals("Restore finished: 2 contacts, 3 SMS and 2 calls restored.",
                BackupRestoreCompleteNotifyActivity.completeMessage);
        assertEquals(before, phoneContents());

        emptyPhone();
        new File(storage.getRoot(), "backup/+15550199/4").delete();
        click(R.id.restore_process_button);
        await(() -> host.findViewById(R.id.restore_process_button).isEnabled());
        assertEquals("Could not connect to the server. Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(phoneContents().isEmpty());

        PreferenceStore.get(app).prefs.edit().putString("HavePhoneNumber", "+15550188").commit();
        click(R.id.restore_process_button);
        await(() -> host.findViewById(R.id.restore_process_button).isEnabled());
        assertEquals("Could not connect to the server. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weeklyBackupIsScheduledRunAndCancelled() throws Exception {
        open();
        chooseBackup(ALL);
        click(R.id.monthly_backup_checkbox);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker time = dialog.findViewById(R.id.choose_time_weekly);
        time.setCurrentHour(21);
        time.setCurrentMinute(15);
        ((Spinner) dialog.findViewById(R.id.choice_day_scan_weekly)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.set_time_weekly).performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(BackupScheduleService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(7 * DateUtils.DAY_IN_MILLIS, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(Calendar.WEDNESDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertTrue(alarm.triggerAtTime < System.currentTimeMillis() + 7 * DateUtils.DAY_IN_MILLIS);
        assertEquals("Wednesday", text(R.id.b_fragment_backup_schedule_weekly_backup_day));
        assertEquals(" 9:15 PM", text(R.id.b_fragment_backup_schedule_weekly_backup_hour));

        Robolectric.buildService(BackupScheduleService.class).create().startCommand(0, 1);
        BackupPreferences prefs = BackupPreferences.getInstance(app);
        await(() -> new File(card, "Clg.bkm").exists() && prefs.prefs.contains("weekly_backup_is_sucesss"));
        assertTrue(prefs.prefs.getBoolean("weekly_backup_is_sucesss", false));
        assertTrue(prefs.prefs.getLong("nextTimeAutoBackupWeekly", 0) > System.currentTimeMillis() + 6 * DateUtils.DAY_IN_MILLIS);

        click(R.id.monthly_backup_checkbox);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, prefs.prefs.getLong("nextTimeAutoBackupWeekly", -1));
    }

    @Test
    public void aFailedWeeklyBackupIsRecordedAndAMissedOneCaughtUp() throws Exception {
        BackupPreferences prefs = BackupPreferences.getInstance(app);
        prefs.prefs.edit().putBoolean("SaveFileInSDCARD", true).putBoolean("backup_sms", true)
                .putBoolean("weekly_SMS_backup", true).putLong("nextTimeAutoBackupWeekly", 1).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        BackupState.check(app);
        assertFalse(prefs.prefs.getBoolean("weekly_backup_is_sucesss", true));
        assertEquals(1, prefs.prefs.getInt("weekly_backup_count_fail", 0));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new BackupTask(app).start(false);
        assertTrue(prefs.prefs.getBoolean("weekly_backup_is_sucesss", false));
        assertTrue(new File(card, "Mse.bkm").exists());
    }

    @Test
    public void refusesWithTheCodesMessages() throws Exception {
        open();
        chooseBackup();
        click(R.id.backup_process_button);
        assertEquals("Choose where to save the backup.", ShadowToast.getTextOfLatestToast());
        click(R.id.save_file_SD_checkbox);
        click(R.id.backup_process_button);
        assertEquals("Choose what to back up.", ShadowToast.getTextOfLatestToast());

        click(R.id.save_file_SD_checkbox);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(R.id.save_file_SD_checkbox);
        assertEquals("There is no memory card.", ShadowToast.getTextOfLatestToast());
        assertFalse(BackupPreferences.getInstance(app).isSaveFileInSdcard(true));

        click(R.id.save_file_Server_checkbox);
        click(R.id.backupSMS_checkbox);
        click(R.id.backup_process_button);
        assertEquals("Please log in first.", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.backup_process_button);
        assertEquals(app.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast());

        click(R.id.restore_button);
        click(R.id.restore_process_button);
        assertEquals("Choose what to restore.", ShadowToast.getTextOfLatestToast());
        click(R.id.cb_frament_backup_restore_call_log);
        click(R.id.restore_fromServer_radio);
        click(R.id.restore_process_button);
        assertEquals(app.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        click(R.id.restore_process_button);
        assertEquals("Please log in first.", dialogMessage());
        assertTrue(host.findViewById(R.id.restore_process_button).isEnabled());
    }

    @Test
    public void mergingKeepsWhatOnlyTheOldBackupHolds() throws Exception {
        open();
        chooseBackup(ALL);
        backUp();
        app.getContentResolver().delete(SMS, "date = 1000", null);
        backUp();
        emptyPhone();
        assertEquals("Restore finished: 2 contacts, 3 SMS and 2 calls restored.", restore(RESTORE_ALL));

        click(R.id.ib_layout_backup_back);
        click(R.id.backup_button);
        click(R.id.backupMergeDataCheckbox);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok).performClick();
        assertFalse(BackupPreferences.getInstance(app).isBackupMergeData());
        app.getContentResolver().delete(SMS, "date = 1000", null);
        backUp();
        emptyPhone();
        click(R.id.restore_button);
        click(R.id.restore_process_button);
        await(() -> !BackupState.restoreRunning);
        assertEquals("Restore finished: 2 contacts, 2 SMS and 2 calls restored.",
                BackupRestoreCompleteNotifyActivity.completeMessage);
    }

    @Test
    public void restoresAVcard30AndSkipsMissingFiles() throws Exception {
        emptyPhone();
        card.mkdirs();
        File text = new File(app.getFilesDir(), "in.vcf");
        Files.write(text.toPath(), ("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Tran;Chi;;;\r\nFN:Chi Tran\\, PhD\r\n"
                + "TEL;TYPE=WORK,VOICE:+84 90 123\r\nEND:VCARD\r\n").getBytes(StandardCharsets.UTF_8));
        BackupState.compress(text.getPath(), new File(card, "Cts.bkm").getPath());
        open();
        assertEquals("Restore finished: 1 contacts, 0 SMS and 0 calls restored.", restore(RESTORE_ALL));
        assertEquals(List.of("vnd.android.cursor.item/name|Chi Tran, PhD|Chi|Tran|",
                        "vnd.android.cursor.item/phone_v2|+84 90 123|3|null|"),
                rows(Data.CONTENT_URI, "_id", "mimetype", "data1", "data2", "data3"));
        assertEquals(2, PreferenceStore.get(app).prefs.getInt("VcardVersionWhenRestore", 0));
    }

    String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_message)).getText().toString();
    }
}
