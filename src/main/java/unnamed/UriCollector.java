package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;

/**
 * Writes each contact read from a vCard to the phone's contacts (a raw contact and its data rows)
 * and keeps the new raw contacts' URIs. A contact the phone already has (same name and numbers,
 * see BackupState.prepareContactRestore) is skipped.
 */
public class UriCollector {
    /** vCard TYPE by Phone.TYPE and Email.TYPE; another type is OTHER. */
    public static final String[] PHONE_TYPES = {"", "HOME", "CELL", "WORK"};
    public static final String[] EMAIL_TYPES = {"", "HOME", "WORK"};

    public final ContentResolver resolver;
    public ArrayList<Uri> uris = new ArrayList<>();

    public UriCollector(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public void onEntryCreated(VcardCodec entry) {
        if (!BackupState.contactKeys.add(entry.key())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.putNull(RawContacts.ACCOUNT_NAME);
        values.putNull(RawContacts.ACCOUNT_TYPE);
        Uri raw = resolver.insert(RawContacts.CONTENT_URI, values);
        long id = ContentUris.parseId(raw);
        insert(id, StructuredName.CONTENT_ITEM_TYPE, entry.displayName(), entry.givenName, entry.familyName);
        for (String[] phone : entry.phones) {
            insert(id, Phone.CONTENT_ITEM_TYPE, phone[0], typeOf(phone[1], PHONE_TYPES, Phone.TYPE_OTHER), null);
        }
        for (String[] email : entry.emails) {
            insert(id, Email.CONTENT_ITEM_TYPE, email[0], typeOf(email[1], EMAIL_TYPES, Email.TYPE_OTHER), null);
        }
        uris.add(raw);
    }

    static String typeOf(String types, String[] names, int other) {
        for (int i = 1; i < names.length; i++) {
            if (types != null && types.contains(names[i])) {
                return String.valueOf(i);
            }
        }
        return String.valueOf(other);
    }

    private void insert(long rawContactId, String mimeType, String data1, String data2, String data3) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimeType);
        values.put(Data.DATA1, data1);
        values.put(Data.DATA2, data2);
        values.put(Data.DATA3, data3);
        resolver.insert(Data.CONTENT_URI, values);
    }
}
