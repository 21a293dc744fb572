package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TimePicker;

import com.braverex.android.antispam.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppTest;

/** What the panel tests share: the dialogs they answer and what they read back. */
public abstract class SpamPanelTest extends AppTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Answers the SMS/call choice dialog. */
    static void choose(boolean sms, boolean call) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        boolean[] want = {sms, call};
        for (int i = 0; i < 2; i++) {
            if (list.isItemChecked(i) != want[i]) {
                list.performItemClick(null, i, i);
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok).performClick();
        idle();
    }

    static void pickTime(Button button, int hour, int minute) {
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = dialog.findViewById(R.id.choose_time_daily);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.set_time_daily).performClick();
    }

    List<String> rows(String table, String columns) {
        List<String> out = new ArrayList<>();
        try (Cursor c = AntiSpamDatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT " + columns + " FROM " + table + " ORDER BY _id", null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder(c.getString(0));
                for (int i = 1; i < c.getColumnCount(); i++) row.append('|').append(c.getString(i));
                out.add(row.toString());
            }
        }
        return out;
    }

    /** The extras of the broadcasts sent with this action, as "key=value" lists. */
    List<String> broadcasts(String action) {
        List<String> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                List<String> extras = new ArrayList<>();
                for (String key : new java.util.TreeSet<>(i.getExtras().keySet())) extras.add(key + "=" + i.getExtras().get(key));
                out.add(String.join(",", extras));
            }
        }
        return out;
    }

    /** Waits for the background sync the panels start after a change. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    static void assertToast(String expected) {
        assertEquals(expected, toast());
    }
}
