package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Base64;

import com.github.mangstadt.vinnie.SyntaxStyle;
import com.github.mangstadt.vinnie.VObjectParameters;
import com.github.mangstadt.vinnie.io.VObjectPropertyValues;
import com.github.mangstadt.vinnie.io.VObjectWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Backs up the chosen kinds in the format RestoreRunnable reads, each zipped (BackupState.compress):
 * Cts.bkm the contacts as vCard 2.1, Mse.bkm the SMS as XML (SmsXmlHandler) with Base64 bodies,
 * newest first, Clg.bkm the calls as 8 lines each (number, date, type, duration, new, name,
 * numbertype, numberlabel; "null" for none). They go to the card's BKAV/BACKUP (the app's files when
 * only the server is chosen) and are uploaded when the server is chosen. With merging on, what only
 * the old file holds is kept. Progress goes to the handler as RestoreRunnable's does.
 */
public class BackupRunnable implements Runnable {
    public final Context context;
    public final BackupProgressUpdater handler;
    public int contactCount;
    public int smsCount;
    public int callCount;

    public BackupRunnable(Context context, BackupProgressUpdater handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        boolean success = backup();
        Bundle data = new Bundle();
        data.putBoolean("restore_complete", true);
        data.putBoolean("backup_success", success);
        data.putInt("number_con_restored", contactCount);
        data.putInt("number_sms_restored", smsCount);
        data.putInt("number_call_restored", callCount);
        send(data);
    }

    /** True when every chosen kind was saved (and uploaded). */
    public boolean backup() {
        BackupPreferences preferences = BackupPreferences.getInstance(context);
        boolean toCard = preferences.isSaveFileInSdcard(false);
        if (toCard && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File dir = toCard ? new File(Environment.getExternalStorageDirectory(), "BKAV/BACKUP")
                : new File(context.getFilesDir(), "BACKUP");
        dir.mkdirs();
        progress(0, 0);
        boolean success = true;
        try {
            if (preferences.isBackupContact()) {
                stage(7);
                success &= save(dir, "Cts.bkm", BackupState.contactsType, "", "", contacts());
            }
            if (preferences.isBackupSms()) {
                stage(6);
                success &= save(dir, "Mse.bkm", BackupState.smsType,
                        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<smses>\n", "</smses>\n", sms());
            }
            if (preferences.isBackupCallLog()) {
                stage(8);
                success &= save(dir, "Clg.bkm", BackupState.callLogType, "", "", calls());
            }
        } catch (IOException e) {
            AppUtils.logError("backup: " + e);
            return false;
        }
        if (success) {
            PreferenceStore.get(context).setLastBackupTime(System.currentTimeMillis());
        }
        return success;
    }

    private boolean save(File dir, String name, int type, String head, String tail, List<String> records)
            throws IOException {
        File file = new File(dir, name);
        File text = new File(context.getFilesDir(), "backup.txt");
        Set<String> all = new LinkedHashSet<>(records);
        if (BackupPreferences.getInstance(context).isBackupMergeData() && file.exists()
                && BackupState.decompress(context, file.getPath(), text.getPath(), null) != -1) {
            all.addAll(records(Files.readAllLines(text.toPath(), StandardCharsets.UTF_8), type));
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(text), StandardCharsets.UTF_8)) {
            out.write(head);
            for (String record : all) {
                out.write(record);
            }
            out.write(tail);
        }
        boolean success = BackupState.compress(text.getPath(), file.getPath()) != -1;
        text.delete();
        if (success && BackupPreferences.getInstance(context).isSaveFileInServer(false)) {
            success = BackupState.upload(context, file, type);
        }
        return success;
    }

    /** The records of an old backup's text, as the methods below write them. */
    static List<String> records(List<String> lines, int type) {
        List<String> records = new ArrayList<>();
        StringBuilder record = new StringBuilder();
        int count = 0;
        for (String line : lines) {
            if (type == BackupState.smsType) {
                if (line.startsWith("<sms ")) {
                    records.add(line + "\n");
                }
                continue;
            }
            record.append(line).append('\n');
            if (type == BackupState.callLogType ? ++count % 8 == 0 : line.equals("END:VCARD")) {
                records.add(record.toString());
                record.setLength(0);
            }
        }
        return records;
    }

    private List<String> contacts() throws IOException {
        List<String> records = new ArrayList<>();
        for (VcardCodec contact : BackupState.readContacts(context)) {
            StringWriter text = new StringWriter();
            VObjectWriter out = new VObjectWriter(text, SyntaxStyle.OLD);
            out.writeBeginComponent("VCARD");
            out.writeVersion("2.1");
            out.writeProperty("N", VObjectPropertyValues.writeSemiStructured(Arrays.asList(
                    nonNull(contact.familyName), nonNull(contact.givenName)), false, false));
            out.writeProperty("FN", VObjectPropertyValues.escape(contact.displayName()));
            write(out, "TEL", contact.phones);
            write(out, "EMAIL", contact.emails);
            out.writeEndComponent("VCARD");
            out.flush();
            records.add(text.toString().replace("\r\n", "\n"));
            progress(++contactCount, 2);
        }
        return records;
    }

    private static void write(VObjectWriter out, String name, List<String[]> values) throws IOException {
        for (String[] value : values) {
            VObjectParameters parameters = new VObjectParameters();
            if (!TextUtils.isEmpty(value[1])) {
                parameters.put("TYPE", value[1]);
            }
            out.writeProperty(null, name, parameters, VObjectPropertyValues.escape(nonNull(value[0])));
        }
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    private List<String> sms() {
        List<String> records = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(Uri.parse("content://sms"),
                new String[]{"address", "body", "date", "person", "type"}, null, null, "date DESC")) {
            while (c != null && c.moveToNext()) {
                records.add("<sms address=\"" + TextUtils.htmlEncode(nonNull(c.getString(0)))
                        + "\" body=\"" + Base64.encodeToString(nonNull(c.getString(1)).getBytes(), Base64.NO_WRAP)
                        + "\" date=\"" + c.getLong(2) + "\" person=\"" + c.getLong(3)
                        + "\" type=\"" + c.getInt(4) + "\"/>\n");
                progress(++smsCount, 2);
            }
        }
        return records;
    }

    private List<String> calls() {
        List<String> records = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{
                "number", "date", "type", "duration", "new", "name", "numbertype", "numberlabel"},
                null, null, "date DESC")) {
            while (c != null && c.moveToNext()) {
                StringBuilder record = new StringBuilder();
                for (int i = 0; i < 8; i++) {
                    record.append(c.getString(i)).append('\n');
                }
                records.add(record.toString());
                progress(++callCount, 3);
            }
        }
        return records;
    }

    private void progress(int number, int type) {
        Bundle data = new Bundle();
        data.putInt("number_restored", number);
        data.putInt("type_restore", type);
        send(data);
    }

    private void stage(int type) {
        BackupState.backupStage = type;
        progress(0, type);
    }

    private void send(Bundle data) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.setData(data);
            handler.sendMessage(message);
        }
    }
}
