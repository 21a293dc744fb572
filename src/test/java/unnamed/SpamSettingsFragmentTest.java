package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.braverex.android.antispam.R;
import com.braverex.antispam.ui.SpamDiaryActivity;
import com.braverex.antispam.ui.SpamListRulesActivity;
import com.braverex.antispam.ui.TimeBlockRulesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import testsupport.PanelHost;

public class SpamSettingsFragmentTest extends SpamPanelTest {
    SpamSettingsFragment open() {
        return PanelHost.host(new SpamSettingsFragment(), R.id.rl_layout_spam_open, R.id.fl_layout_spam_fragment);
    }

    void addBlacklist(SpamSettingsFragment f, String text) {
        f.etAddBLPhoneNumber.setText(text);
        click(f.addBLPhoneNumber);
    }

    @Test
    public void blacklistStoresNumbersOfTheChosenTypeCountsAndBroadcasts() throws Exception {
        SpamSettingsFragment f = open();
        click(f.getView().findViewById(R.id.ll_fragment_spam_black_list_select));
        addBlacklist(f, "0901234567, 0907654321(Bob)");
        choose(true, false);

        assertEquals(Arrays.asList("|0901234567|1", "Bob|0907654321|1"), rows("spam_black_list", "name, phone, type_block"));
        assertEquals("View blacklist (2)", f.bViewBlacklist.getText().toString());
        assertEquals("", f.etAddBLPhoneNumber.getText().toString());
        assertToast("Added to the blacklist.");
        assertEquals(Arrays.asList("name=,phone=0901234567,type=1,type_change=1",
                "name=Bob,phone=0907654321,type=1,type_change=1"), broadcasts("bkav.antispam.action.BLACK_LIST_DB_CHANGED"));
        await(() -> SpamSyncer.blacklist != null && SpamSyncer.blacklist.size() == 2);
    }

    @Test
    public void blacklistRefusesEmptyInputNoTypeAndListedNumbers() {
        AntiSpamDatabaseHelper.getInstance(app).addWhiteList("", "0905", 0);
        SpamSettingsFragment f = open();
        click(f.getView().findViewById(R.id.ll_fragment_spam_black_list_select));
        addBlacklist(f, "");
        assertToast("Please enter a phone number.");

        addBlacklist(f, "0901");
        choose(false, false);
        assertToast("Please choose SMS, calls or both.");
        f.checkBlockSMS.setChecked(false);
        f.checkBlockCall.setChecked(false);
        addBlacklist(f, "0901");
        assertToast("Please choose SMS, calls or both.");
        assertEquals(0, AntiSpamDatabaseHelper.getInstance(app).getBlacklistCount());

        f.checkBlockCall.setChecked(true);
        addBlacklist(f, "0901");
        choose(false, true);
        addBlacklist(f, "0901");
        choose(false, true);
        assertToast("0901 - already in the blacklist.");
        addBlacklist(f, "0905");
        choose(false, true);
        assertToast("0905 - already in the whitelist.");
        assertEquals(Arrays.asList("0901|2"), rows("spam_black_list", "phone, type_block"));
    }

    @Test
    public void whitelistAddsConfirmedNumbersAndRefusesBlacklistedOnes() {
        AntiSpamDatabaseHelper.getInstance(app).addBlackList("", "0901", 3);
        SpamSettingsFragment f = open();
        click(f.getView().findViewById(R.id.ll_fragment_spam_white_list_select));
        f.etAddWLPhoneNumber.setText("0901, 0905(Ann)");
        click(f.addWLPhoneNumber);
        confirm();

        assertEquals(Arrays.asList("Ann|0905"), rows("spam_white_list", "name, phone"));
        assertEquals("View whitelist (1)", f.bViewWhitelist.getText().toString());
        assertEquals(1, broadcasts("bkav.antispam.action.WHITE_LIST_DB_CHANGED").size());
        assertToast("Added to the whitelist.");
        f.etAddWLPhoneNumber.setText("0901");
        click(f.addWLPhoneNumber);
        confirm();
        assertToast("0901 - already in the blacklist.");
    }

    @Test
    public void blockedWordsAreAddedAfterConfirming() {
        SpamSettingsFragment f = open();
        click(f.getView().findViewById(R.id.ll_fragment_spam_block_content_select));
        click(f.ivAddNewWord);
        assertToast("Please enter a word.");
        for (String word : new String[]{"loan", "prize"}) {
            f.etAddNewWord.setText(word);
            click(f.ivAddNewWord);
            confirm();
        }
        assertEquals(Arrays.asList("loan", "prize"), rows("spam_block_content", "word"));
        assertEquals("View blocked words (2)", f.bViewListWord.getText().toString());
        assertEquals("", f.etAddNewWord.getText().toString());
    }

    void addRule(SpamSettingsFragment f, String name, int start, int end, boolean nextDay, boolean... days) {
        (nextDay ? SpamSettingsFragment.rbBlockNextDay : SpamSettingsFragment.rbBlockToday).setChecked(true);
        pickTime(SpamSettingsFragment.startTimeButton, start / 60, start % 60);
        pickTime(nextDay ? SpamSettingsFragment.nextDayEndTimeButton : SpamSettingsFragment.todayEndTimeButton, end / 60, end % 60);
        f.nameRuleTimeEditText.setText(name);
        SpamSettingsFragment.cbDay2.setChecked(days.length > 0 && days[0]);
        SpamSettingsFragment.cbDay8.setChecked(days.length > 1 && days[1]);
        click(SpamSettingsFragment.addRuleButton);
    }

    @Test
    public void timeRulesAreCheckedThenStoredUpToThree() {
        SpamSettingsFragment f = open();
        click(f.getView().findViewById(R.id.ll_fragment_spam_private_select));
        assertTrue(SpamSettingsFragment.cbBlockKnown.isChecked());
        addRule(f, "work", 8 * 60, 17 * 60, false, true);
        assertToast("Time rule added.");
        assertEquals(Arrays.asList("work|1|480|1020|1"), rows("spam_time_block", "name_rule, day_block, time_start, time_end, type_block"));
        assertEquals(Arrays.asList("block_day=1,minute_end=1020,minute_start=480,name=work,type=1,type_change=1"),
                broadcasts("bkav.antispam.action.TIME_BLOCK_DB_CHANGED"));
        assertEquals("View rules (1)", SpamSettingsFragment.viewRuleButton.getText().toString());

        addRule(f, "late", 18 * 60, 17 * 60, false, true);
        assertToast("The start time must be before the end time.");
        addRule(f, "late", 8 * 60, 17 * 60, true, true);
        assertToast("For a rule into the next day, the end time must not be after the start time.");
        click(f.getView().findViewById(R.id.ll_fragment_spam_private_select));
        addRule(f, "", 8 * 60, 9 * 60, false, true);
        assertToast("Please enter a name for the rule.");
        addRule(f, "none", 8 * 60, 9 * 60, false);
        assertToast("Please choose at least one day.");
        addRule(f, "work", 9 * 60, 10 * 60, false, true);
        assertToast("A rule with this name already exists.");

        SpamSettingsFragment.cbBlockKnown.setChecked(false);
        addRule(f, "night", 22 * 60, 6 * 60, true, false, true);
        addRule(f, "lunch", 12 * 60, 13 * 60, false, true);
        addRule(f, "fourth", 14 * 60, 15 * 60, false, true);
        assertToast("You can have at most 3 time rules.");
        assertEquals(Arrays.asList("work|1|480|1020|1", "night|64|1320|360|4", "lunch|1|720|780|3"),
                rows("spam_time_block", "name_rule, day_block, time_start, time_end, type_block"));
    }

    static List<String> listed(Activity screen) {
        ListView list = screen.findViewById(R.id.lv_listview_layout_content);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
            out.add(row.get("title") + " / " + row.get("detail"));
        }
        return out;
    }

    <A extends Activity> A started(PanelHost host, Class<A> screen) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void listScreensShowTheListsRulesAndDiary() {
        AntiSpamDatabaseHelper db = AntiSpamDatabaseHelper.getInstance(app);
        db.addBlackList("Bob", "0901", 3);
        db.addWhiteList("", "0905", 0);
        db.addBlockedWord("loan");
        db.addTimeBlock("night", 0x41, 1320, 360, 2);
        SpamRecord.SpamRecordBuilder record = new SpamRecord.SpamRecordBuilder(1, "0999", 0L);
        record.body = "win a prize";
        db.addRecord(record.build());
        SpamSettingsFragment f = open();
        PanelHost host = (PanelHost) f.getActivity();

        click(f.bViewBlacklist);
        assertEquals(Arrays.asList("Bob: 0901 / Block SMS, Block calls"), listed(started(host, SpamListRulesActivity.class)));
        click(f.bViewWhitelist);
        assertEquals(Arrays.asList("0905 / "), listed(started(host, SpamListRulesActivity.class)));
        click(f.bViewListWord);
        assertEquals(Arrays.asList("loan / "), listed(started(host, SpamListRulesActivity.class)));
        click(SpamSettingsFragment.viewRuleButton);
        assertEquals(Arrays.asList("night / Mon Sun 22:00 - 06:00"), listed(started(host, TimeBlockRulesActivity.class)));
        click(f.getView().findViewById(R.id.ll_fragment_spam_diary_select));
        List<String> diary = listed(started(host, SpamDiaryActivity.class));
        assertEquals(1, diary.size());
        assertTrue(diary.get(0), diary.get(0).startsWith("0999 / ") && diary.get(0).endsWith("\nwin a prize"));
    }

    @Test
    public void switchesStoreTheSettingsTheReceiversReadAndBroadcast() {
        SpamSettingsFragment f = open();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        click(f.getView().findViewById(R.id.ll_fragment_spam_black_list_select));
        f.checkBlockUnknown.setChecked(true);
        assertEquals(0x02, prefs.getBlockMode());
        assertTrue(f.checkUnknownBlockCall.isEnabled());
        f.checkWapPush.setChecked(true);
        f.checkShowBlackListNotification.setChecked(false);
        click(f.ibBack);
        click(f.getView().findViewById(R.id.ll_fragment_spam_block_content_select));
        f.cbExceptContact.setChecked(false);
        f.cbShowContentNotification.setChecked(false);
        click(f.getView().findViewById(R.id.ll_fragment_spam_private_select));
        SpamSettingsFragment.cbBlockKnown.setChecked(false);

        assertTrue(prefs.isWapPushEnabled());
        assertFalse(prefs.isBlacklistNotificationEnabled());
        assertFalse(prefs.isExceptContactEnabled());
        assertFalse(prefs.isContentNotificationEnabled());
        assertEquals(1, prefs.getPrivateModeFlag());
        assertEquals(Arrays.asList("int=2,type=blackListUnknownNumber", "int=2,type=blackListUnknownNumber",
                "boolean=true,type=blackListWapPush", "boolean=false,type=blackListNotification",
                "boolean=true,type=contentExceptContact", "boolean=false,type=contentExceptContact",
                "boolean=false,type=contentNotification"),
                broadcasts("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED"));

        click(f.getView().findViewById(R.id.ll_fragment_spam_black_list_select));
        assertTrue(f.checkBlockUnknown.isChecked());
    }
}
