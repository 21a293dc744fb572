package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.braverex.android.antispam.R;
import com.braverex.antispam.call.SelectSpamTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import testsupport.PanelHost;

public class SpamCallFragmentTest extends SpamPanelTest {
    SpamCallFragment open() {
        return PanelHost.host(new SpamCallFragment(), R.id.rl_layout_spam_call_open, R.id.fl_layout_spam_call_fragment);
    }

    @Test
    public void callPanelBlacklistsCallsAndWhitelists() throws Exception {
        SpamCallFragment f = open();
        click(f.getView().findViewById(R.id.ll_fragment_spam_call_black_list_select));
        f.blacklistPhoneEdit.setText("0901(Bob), 0902");
        click(f.addBlacklistImage);
        choose(false, true);
        assertEquals(Arrays.asList("Bob|0901|2", "|0902|2"), rows("spam_black_list", "name, phone, type_block"));
        assertEquals("View blacklist (2)", f.viewBlacklistButton.getText().toString());
        assertEquals(2, broadcasts("bkav.antispam.action.BLACK_LIST_DB_CHANGED").size());
        await(() -> SpamSyncer.blacklist != null && SpamSyncer.blacklist.size() == 2);

        click(f.backButton);
        click(f.getView().findViewById(R.id.ll_fragment_spam_call_white_list_select));
        f.whitelistPhoneEdit.setText("0902");
        click(f.addWhitelistImage);
        confirm();
        assertToast("0902 - already in the blacklist.");
        f.whitelistPhoneEdit.setText("0905");
        click(f.addWhitelistImage);
        confirm();
        assertEquals(Arrays.asList("0905"), rows("spam_white_list", "phone"));
        assertEquals("View whitelist (1)", f.viewWhitelistButton.getText().toString());
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.hasExtra("phone")) assertEquals(app.getPackageName(), sent.getPackage());
        }
    }

    @Test
    public void unknownCallsAndKnowFlagAreStoredAndKeptOnReopening() {
        SpamCallFragment f = open();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        click(f.getView().findViewById(R.id.ll_fragment_spam_call_black_list_select));
        f.unknownNumberCheckBox.setChecked(true);
        assertEquals(0x04, prefs.getBlockMode());
        assertEquals(Arrays.asList("int=4,type=blackListUnknownNumber", "int=4,type=blackListUnknownNumber"),
                broadcasts("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED"));
        f.notificationCheckBox.setChecked(false);
        assertFalse(prefs.isBlacklistNotificationEnabled());
        click(f.backButton);
        click(f.getView().findViewById(R.id.ll_fragment_spam_call_black_list_select));
        assertTrue(f.unknownNumberCheckBox.isChecked());
        assertEquals(0x04, prefs.getBlockMode());

        click(f.backButton);
        click(f.getView().findViewById(R.id.ll_fragment_spam_call_private_select));
        assertTrue(f.knowCheckBox.isChecked());
        pickTime(f.startTimeButton, 22, 0);
        f.nextDayRadio.setChecked(true);
        pickTime(f.endTimeNextDayButton, 6, 0);
        f.blockNameEdit.setText("night");
        f.dayEightBox.setChecked(true);
        click(f.addTimeRuleButton);
        assertToast("Time rule added.");
        assertEquals(Arrays.asList("night|64|1320|360|2"), rows("spam_time_block", "name_rule, day_block, time_start, time_end, type_block"));
        assertEquals("View rules (1)", f.viewTimeRuleButton.getText().toString());
        f.knowCheckBox.setChecked(false);
        assertEquals(1, prefs.getPrivateModeFlag());
        click(f.backButton);
        click(f.getView().findViewById(R.id.ll_fragment_spam_call_private_select));
        assertFalse(f.knowCheckBox.isChecked());
    }

    static View find(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void selectSpamTypeShowsItsChoicesAndCloses() {
        SelectSpamTypeActivity ok = Robolectric.buildActivity(SelectSpamTypeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((RadioButton) find(dialog, "Số tôi biết")).isChecked());
        click(find(dialog, "OK"));
        assertTrue(ok.isFinishing());
        assertFalse(dialog.isShowing());

        SelectSpamTypeActivity cancel = Robolectric.buildActivity(SelectSpamTypeActivity.class).setup().get();
        click(find(ShadowDialog.getLatestDialog(), "Cancel"));
        assertTrue(cancel.isFinishing());
    }
}
