package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import com.braverex.android.antispam.R;
import com.braverex.antispam.ui.CallLogSmsActivity;
import com.braverex.util.ui.ContactsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import testsupport.PanelHost;

/** The contacts, call-log and SMS pickers fill the panel's number fields. */
public class PickersTest extends SpamPanelTest {
    void insert(String uri, Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Number) v.put((String) pairs[i], ((Number) pairs[i + 1]).longValue());
            else v.put((String) pairs[i], (String) pairs[i + 1]);
        }
        app.getContentResolver().insert(Uri.parse(uri), v);
    }

    /** Runs the picker the panel started, taps its first row and hands the result back. */
    <A extends Activity> void pickFirst(PanelHost host, Class<A> picker) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        A screen = Robolectric.buildActivity(picker, started.intent).setup().get();
        if (screen instanceof CallLogSmsActivity) {
            CallLogSmsActivity list = (CallLogSmsActivity) screen;
            await(() -> {
                idle();
                return list.loadTask.getStatus() == AsyncTask.Status.FINISHED;
            });
        }
        ListView rows = screen.findViewById(R.id.lv_listview_layout_content);
        rows.performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(host).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    @Test
    public void contactsCallLogAndSmsPickersFillTheNumberFields() throws Exception {
        insert("content://com.android.contacts/data/phones", Phone.DISPLAY_NAME, "Ann", Phone.NUMBER, "090-111 2222");
        insert(CallLog.Calls.CONTENT_URI.toString(), CallLog.Calls.NUMBER, "0903333333", CallLog.Calls.DATE, 2000L,
                CallLog.Calls.TYPE, 1);
        insert(CallLog.Calls.CONTENT_URI.toString(), CallLog.Calls.NUMBER, "0904444444", CallLog.Calls.DATE, 1000L,
                CallLog.Calls.TYPE, 1);
        insert("content://sms/conversations", "thread_id", 7, "date", 10L);
        insert("content://sms", "thread_id", 7, "address", "0905555555", "person", 0, "date", 10L,
                "body", "hello", "type", 1);
        SpamSettingsFragment f = PanelHost.host(new SpamSettingsFragment(), R.id.rl_layout_spam_open,
                R.id.fl_layout_spam_fragment);
        PanelHost host = (PanelHost) f.getActivity();

        click(f.bAddBlackListFromContact);
        pickFirst(host, ContactsActivity.class);
        assertEquals("0901112222(Ann)", f.etAddBLPhoneNumber.getText().toString());
        click(f.bAddBlackListFromCallLog);
        pickFirst(host, CallLogSmsActivity.class);
        assertEquals("0903333333", f.etAddBLPhoneNumber.getText().toString());
        click(f.getView().findViewById(R.id.b_fragment_spam_add_whitelist_from_sms));
        pickFirst(host, CallLogSmsActivity.class);
        assertEquals("0905555555", f.etAddWLPhoneNumber.getText().toString());
    }

    @Test
    public void aPickerClosedWhileLoadingLeavesTheLoaderToTheNext() throws Exception {
        for (int i = 10; i < 70; i++) {
            insert(CallLog.Calls.CONTENT_URI.toString(), CallLog.Calls.NUMBER, "09000000" + i, CallLog.Calls.DATE, 1000L + i,
                    CallLog.Calls.TYPE, 1);
        }
        ActivityController<CallLogSmsActivity> calls = Robolectric.buildActivity(CallLogSmsActivity.class).setup();
        await(() -> {
            idle();
            return calls.get().adapter.getCount() >= 20;
        });
        calls.pause().stop().destroy();
        CallLogSmsActivity sms = Robolectric.buildActivity(CallLogSmsActivity.class,
                new Intent().putExtra("type_add", 2)).setup().get();
        await(() -> {
            idle();
            return sms.loadTask.getStatus() == AsyncTask.Status.FINISHED;
        });
    }
}
