package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** What the backup and the restore are doing, and the helpers they share. */
public final class BackupState {
    /** Set while a restore runs; CallLogObserver leaves the call log alone meanwhile. */
    public static volatile boolean restoreRunning;
    public static volatile boolean backupRunning;
    public static volatile boolean restoreAborted;
    /** The kind the running backup is at (its progress type), 0 before it starts. */
    public static int backupStage;
    /** The kinds of backup, as the restore's bits. */
    public static final int smsType = 1;
    public static final int callLogType = 2;
    public static final int contactsType = 4;
    /** The contacts the phone holds (VcardCodec.key); a restore adds no contact twice. */
    public static final Set<String> contactKeys = new HashSet<>();

    private BackupState() {
    }

    /** Downloads the user's backup of the given kind from the server into dir/fileName. */
    public static boolean downloadBackup(Context context, String dir, String fileName, int type) {
        String phone = PreferenceStore.get(context).prefs.getString("HavePhoneNumber", "");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ParcelHelper.decode("")
                    + "backup/" + phone + "/" + type).openConnection();
            if (connection.getResponseCode() != 200) {
                return false;
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                copy(in, out);
            }
            return true;
        } catch (IOException e) {
            AppUtils.logError("downloadBackup " + fileName + ": " + e);
            return false;
        }
    }

    /** Uploads a backup file of the given kind to the user's storage on the server. */
    public static boolean upload(Context context, File file, int type) {
        String phone = PreferenceStore.get(context).prefs.getString("HavePhoneNumber", "");
        try {
            HttpPost post = new HttpPost(ParcelHelper.decode("") + "backup");
            post.setEntity(MultipartEntityBuilder.create().addTextBody("phone", phone)
                    .addTextBody("type", String.valueOf(type)).addBinaryBody("file", file).build());
            return new DefaultHttpClient().execute(post).getStatusLine().getStatusCode() == 200;
        } catch (IOException e) {
            AppUtils.logError("upload " + file + ": " + e);
            return false;
        }
    }

    /** Zips src into dst as one entry named after src; the byte count, or -1. */
    public static int compress(String src, String dst) {
        try (InputStream in = new FileInputStream(src);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dst))) {
            out.putNextEntry(new ZipEntry(new File(src).getName()));
            return copy(in, out);
        } catch (IOException e) {
            AppUtils.logError("compress " + src + ": " + e);
            return -1;
        }
    }

    /** Unzips the entry of that name (the first when null) of src into dst; the byte count, or -1. */
    public static int decompress(Context context, String src, String dst, String entry) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(src))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                if (entry == null || entry.equals(e.getName())) {
                    try (OutputStream out = new FileOutputStream(dst)) {
                        return copy(in, out);
                    }
                }
            }
        } catch (IOException e) {
            AppUtils.logError("decompress " + src + ": " + e);
        }
        return -1;
    }

    static int copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int total = 0;
        for (int n; (n = in.read(buffer)) > 0; total += n) {
            out.write(buffer, 0, n);
        }
        return total;
    }

    /** The thread of the phone's SMS with that address, or -1 when it has none. */
    public static long getThreadId(Context context, String address) {
        try (Cursor c = context.getContentResolver().query(Uri.parse("content://sms"),
                new String[]{"thread_id"}, "address = ?",
                new String[]{String.valueOf(AppUtils.normalizeAddress(address))}, null)) {
            return c != null && c.moveToFirst() && c.getLong(0) > 0 ? c.getLong(0) : -1;
        }
    }

    public static void prepareContactRestore(Context context) {
        contactKeys.clear();
        for (VcardCodec contact : readContacts(context)) {
            contactKeys.add(contact.key());
        }
    }

    /** The phone's contacts: names, numbers and e-mail addresses, types as vCard TYPEs. */
    public static List<VcardCodec> readContacts(Context context) {
        List<VcardCodec> contacts = new ArrayList<>();
        long last = -1;
        VcardCodec contact = null;
        try (Cursor c = context.getContentResolver().query(Data.CONTENT_URI, new String[]{
                Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3},
                null, null, Data.RAW_CONTACT_ID)) {
            while (c != null && c.moveToNext()) {
                if (contact == null || c.getLong(0) != last) {
                    last = c.getLong(0);
                    contact = new VcardCodec();
                    contacts.add(contact);
                }
                String mimeType = c.getString(1);
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    contact.name = c.getString(2);
                    contact.givenName = c.getString(3);
                    contact.familyName = c.getString(4);
                } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    contact.phones.add(new String[]{c.getString(2), typeName(c.getInt(3), UriCollector.PHONE_TYPES)});
                } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    contact.emails.add(new String[]{c.getString(2), typeName(c.getInt(3), UriCollector.EMAIL_TYPES)});
                }
            }
        }
        return contacts;
    }

    private static String typeName(int type, String[] names) {
        return type > 0 && type < names.length ? names[type] : "";
    }

    /** The phone's SMS: _id, thread_id, date, body, type. */
    public static Cursor querySms(Context context) {
        return context.getContentResolver().query(Uri.parse("content://sms"),
                new String[]{"_id", "thread_id", "date", "body", "type"}, null, null, null);
    }

    /** Runs the weekly backup when its time went by without it (the alarm was missed). */
    public static void check(Context context) {
        BackupPreferences preferences = BackupPreferences.getInstance(context);
        long next = preferences.prefs.getLong("nextTimeAutoBackupWeekly", 0);
        if (preferences.isWeeklySmsBackup() && next > 0 && next < System.currentTimeMillis()) {
            new BackupTask(context).start(true);
        }
    }
}
