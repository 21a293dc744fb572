/*
 * Runs a spam-call screen whose menu opens a blacklist panel, a whitelist panel and a time-rule
 * panel, and also launches the diary screen. Numbers are typed in, or filled in by picker
 * activities whose results come back through onActivityResult and fillPhoneField. They are
 * confirmed in a dialog, split into "number(name)" entries and added through
 * AntiSpamDatabaseHelper. Each successful add is broadcast and synced on a background thread. The
 * time-rule form keeps its state in statics: AppUtils.blockDays from the day toggles,
 * AppUtils.startMinute and AppUtils.endMinute from showTimePickerDialog, and blockDayMode from the
 * radios. AddTimeRuleClick checks and saves those values. onCreateView must run before any
 * handler, since it sets context and prefs and finds every view.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.braverex.android.antispam.R;
import com.braverex.antispam.ui.CallLogSmsActivity;
import com.braverex.antispam.ui.SpamDiaryActivity;
import com.braverex.antispam.ui.SpamListRulesActivity;
import com.braverex.antispam.ui.TimeBlockRulesActivity;
import com.braverex.util.ui.ContactsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

public class SpamCallFragment extends Fragment {

    /**
     * Set to the host activity in onCreateView. Every database call, broadcast, intent and dialog
     * in this class goes through it, so no handler works before the view is created.
     */
    public Context context;
    public PreferenceStore prefs;
    public EditText blacklistPhoneEdit;
    public EditText whitelistPhoneEdit;
    public ImageView addBlacklistImage;
    public ImageView addWhitelistImage;
    /**
     * unknownNumberCheckBox, blacklistSmsCheckBox and blacklistCallCheckBox mirror the stored
     * blacklist flags and write them back through their toggles. blockSmsCheckBox and
     * blockCallCheckBox below only choose the type of the entry being added and get no listener
     * here.
     */
    public CheckBox unknownNumberCheckBox;
    public CheckBox blacklistSmsCheckBox;
    public CheckBox blacklistCallCheckBox;
    public CheckBox notificationCheckBox;
    public CheckBox blockSmsCheckBox;
    public CheckBox blockCallCheckBox;
    public Button addBlacklistFromContactsButton;
    public Button addBlacklistFromCallLogButton;
    public Button addBlacklistFromSmsButton;
    public Button viewBlacklistButton;
    public Button viewWhitelistButton;
    public Button viewTimeRuleButton;
    /**
     * Bit 0x01 means block SMS and bit 0x02 means block calls for the entry being added, so 3
     * blocks both. addPhoneToBlacklist rebuilds it from the form and again from the confirm
     * dialog. It is an instance field, so the dialog callback sees the value the form set.
     */
    public int blockType;
    public RelativeLayout openLayout;
    public RelativeLayout menuLayout;
    public LinearLayout blacklistLayout;
    public LinearLayout whitelistLayout;
    public LinearLayout timeBlockLayout;
    public ImageButton backButton;
    public TextView openTitleTextView;
    public TextView titleTextView;
    public Button addTimeRuleButton;
    public Button startTimeButton;
    public Button endTimeInDayButton;
    public Button endTimeNextDayButton;
    public RadioButton inDayRadio;
    public RadioButton nextDayRadio;
    /**
     * Static, so every instance shares it. 1 means a rule that ends on the same day and 2 means
     * one that ends on the next day. The radio toggles and PrivateModeClick set it, and
     * AddTimeRuleClick reads it to check the time order and to build the stored rule type.
     */
    public static int blockDayMode = 1;
    public EditText blockNameEdit;
    /**
     * Each day box owns one bit of AppUtils.blockDays through its Day*Toggle: dayTwoBox 0x01,
     * dayThreeBox 0x02, and so on up to dayEightBox 0x40, so the seven boxes fill the bits of
     * 0x7F.
     */
    public CheckBox dayTwoBox;
    public CheckBox dayThreeBox;
    public CheckBox dayFourBox;
    public CheckBox dayFiveBox;
    public CheckBox daySixBox;
    public CheckBox daySevenBox;
    public CheckBox dayEightBox;
    public TextView nameRuleTextView;
    public TextView dayTwoLabel;
    public TextView dayThreeLabel;
    public TextView dayFourLabel;
    public TextView dayFiveLabel;
    public TextView daySixLabel;
    public TextView daySevenLabel;
    public TextView dayEightLabel;
    public TextView startTimeTextView;
    public TextView endTimeTextView;
    public CheckBox knowCheckBox;
    /**
     * Set to 3, 4 or 5 by the time-button handlers just before they open the picker.
     * showTimePickerDialog picks the target from its own parameter, which receives the same value.
     */
    public int pickerMode;

    /**
     * pushPanel inserts at index 0, so index 0 holds the panel opened most recently and index 0 of
     * menuStack holds the menu it replaced. Both lists are created in the constructor, so they
     * exist before any click.
     */
    public ArrayList<ViewGroup> panelStack;
    public ArrayList<ViewGroup> menuStack;

    /**
     * Fragments are recreated through their public no-argument constructor, so the two lists must
     * be built here and not in a constructor that takes arguments.
     */
    public SpamCallFragment() {
        panelStack = new ArrayList<ViewGroup>();
        menuStack = new ArrayList<ViewGroup>();
    }

    /**
     * Reaches the same addPhoneToBlacklist that the Done key reaches through
     * BlacklistEditorAction, so both paths share one check-and-confirm flow.
     */
    public class AddBlacklistClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Add blacklist from manual input
            addBlacklistFromInput(SpamCallFragment.this);
        }

    }

    /**
     * Saves a time rule from the form. The checks run in order: time order for the chosen day
     * mode, then a non-empty name, then fewer than three stored rules, then at least one day
     * checked. Nothing is written until all of them pass.
     */
    public class AddTimeRuleClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            // With start 22:00 (1320) and end 06:00 (360), mode 1 rejects the rule because 1320 >=
            // 360, and equal times are rejected too. Mode 2 rejects only start < end, so the same
            // 1320/360 passes, and so do equal times.
            if (SpamCallFragment.blockDayMode == 1) {
                if (AppUtils.startMinute >= AppUtils.endMinute) {
                    AppUtils.showMessage(getActivity(), getString(R.string.block_in_day_wrong));
                    return;
                }
            } else if (SpamCallFragment.blockDayMode == 2) {
                if (AppUtils.startMinute < AppUtils.endMinute) {
                    AppUtils.showMessage(getActivity(), getString(R.string.block_next_day_old_rule_wrong));
                    return;
                }
            }

            String nameRule = blockNameEdit.getText().toString();
            int ruleCount = AntiSpamDatabaseHelper.getInstance(context).getTimeRuleCount();

            // A negative count is treated as 0, so the limit check below still works.
            if (ruleCount < 0) {
                ruleCount = 0;
            }

            if (nameRule.length() == 0) {
                AppUtils.showMessage(getActivity(), getString(R.string.mustenternamerule));
            } else if (ruleCount >= 3) {
                AppUtils.showMessage(getActivity(), getString(R.string.onlyuse3rule));
            } else {
                // Zero means no day box is checked, because each checked box sets one bit.
                if (AppUtils.blockDays == 0) {
                    AppUtils.showMessage(getActivity(), getString(R.string.mustselectdayblock));
                } else {
                    // The stored rule type is 1 or 2 for the day mode, shifted by 2 when
                    // prefs.getPrivateModeFlag() is non-zero. A next-day rule under a non-zero
                    // flag is therefore stored as 4.
                    int ruleType = SpamCallFragment.blockDayMode;
                    if (prefs.getPrivateModeFlag() != 0) {
                        ruleType = ruleType + 2;
                    }

                    // The name is read again from the field. A result of 4 means the rule already
                    // exists; every other result is treated as a success below.
                    int results = AntiSpamDatabaseHelper.getInstance(context).addTimeBlock(
                            blockNameEdit.getText().toString(), AppUtils.blockDays,
                            AppUtils.startMinute, AppUtils.endMinute, ruleType);

                    if (results == 4) {
                        // Time rule exist
                        AppUtils.showMessage(getActivity(), getString(R.string.exist_rule));
                    } else {
                        // The broadcast carries the same values that were stored, including the
                        // shifted rule type, so receivers can rebuild the rule without reading the
                        // database.
                        Bundle bundle = new Bundle();
                        bundle.putInt("type_change", 1);
                        bundle.putString("name", blockNameEdit.getText().toString());
                        bundle.putInt("block_day", AppUtils.blockDays);
                        bundle.putInt("minute_start", AppUtils.startMinute);
                        bundle.putInt("minute_end", AppUtils.endMinute);
                        bundle.putInt("type", ruleType);

                        Intent intent = new Intent("bkav.antispam.action.TIME_BLOCK_DB_CHANGED");
                        intent.putExtras(bundle);
                        context.sendBroadcast(intent);

                        // The sync and the refresh run on a plain thread so they stay off the UI
                        // thread. They use only context, not views.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                new SpamSyncer().syncTimeBlock(context);
                                SpamRefresher.refresh(context);
                            }
                        }).start();
                    }

                    // The form resets after both a duplicate and a successful add. Each
                    // setChecked(false) that changes a box's state fires its day toggle, which
                    // clears that bit in AppUtils.blockDays. The times return to 00:00 with their
                    // labels.
                    blockNameEdit.setText("");
                    dayTwoBox.setChecked(false);
                    dayThreeBox.setChecked(false);
                    dayFourBox.setChecked(false);
                    dayFiveBox.setChecked(false);
                    daySixBox.setChecked(false);
                    daySevenBox.setChecked(false);
                    dayEightBox.setChecked(false);
                    startTimeButton.setText("00:00");
                    endTimeInDayButton.setText("00:00");
                    endTimeNextDayButton.setText("00:00");
                    AppUtils.startMinute = 0;
                    AppUtils.endMinute = 0;

                    // The count is read again after the add, so the label shows the new total.
                    // After a duplicate the total is unchanged.
                    viewTimeRuleButton.setText(
                            getString(R.string.viewrule) + " ("
                                    + AntiSpamDatabaseHelper.getInstance(context)
                                    .getTimeRuleCount() + ")");

                    // The success message is held back for a duplicate, because the duplicate
                    // message was already shown above.
                    if (results != 4) {
                        AppUtils.showMessage(getActivity(), getString(R.string.addedtime));
                    }
                    // Hides the keyboard that typing the rule name left open.
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(blockNameEdit.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }

    }

    public class AddWhitelistClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            addWhitelistFromInput(SpamCallFragment.this);
        }

    }

    /**
     * Hides all three panels, shows the menu again, restores both titles and hides the back
     * button. panelStack and menuStack are left unchanged.
     */
    public class BackToMenuClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            blacklistLayout.setVisibility(View.GONE);
            whitelistLayout.setVisibility(View.GONE);
            timeBlockLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
            openTitleTextView.setText(Html.fromHtml(getString(R.string.spam_call_title)));
            titleTextView.setText(Html.fromHtml(getString(R.string.spam_call_title)));
            backButton.setVisibility(View.GONE);
        }

    }

    /**
     * Acts only on the Done action and only when the field has text. Returning false leaves the
     * event unconsumed, so the editor's default Done handling still runs.
     */
    public class BlacklistEditorAction implements OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String input = blacklistPhoneEdit.getText().toString();
                if (input.length() > 0) {
                    addPhoneToBlacklist();
                }
            }
            return false;
        }

    }

    /**
     * Records the panel, shows the blacklist panel and sets the entry-form defaults and the flag
     * boxes each time the tab opens.
     */
    public class BlacklistTabClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            pushPanel(SpamCallFragment.this, blacklistLayout, menuLayout);
            blacklistLayout.setVisibility(View.VISIBLE);
            openTitleTextView.setText(getString(R.string.blacklist));
            titleTextView.setText("");
            backButton.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);

            // The entry form starts with calls on and SMS off, so a number added without changes
            // gets blockType 2.
            blockCallCheckBox.setChecked(true);
            blockSmsCheckBox.setChecked(false);

            // Blacklist flags use 0x04 for calls and 0x02 for SMS, as written by BlockCallToggle
            // and BlockSmsToggle. The unknown-number box follows the call bit 0x04. Zero or below
            // also disables both sub-boxes.
            int blackListUnknownNumber = prefs.getBlacklistFlags();
            // setChecked fires UnknownNumberToggle only when the state actually changes. That
            // toggle checks or unchecks blacklistCallCheckBox, which in turn fires BlockCallToggle
            // and rewrites bit 0x04. Opening the tab can therefore write the flags.
            if (blackListUnknownNumber > 0) {
                if ((blackListUnknownNumber & 0x04) != 0) {
                    unknownNumberCheckBox.setChecked(true);
                } else {
                    unknownNumberCheckBox.setChecked(false);
            	}
            } else {
                unknownNumberCheckBox.setChecked(false);
                blacklistSmsCheckBox.setEnabled(false);
                blacklistCallCheckBox.setEnabled(false);
            }
        }

    }

    /**
     * Sets or clears bit 0x04 of the stored blacklist flags. The clear mask 0x03 keeps only bits
     * 0x01 and 0x02: flags 0x06 become 0x02 when unchecked, and 0x02 becomes 0x06 when checked.
     */
    public class BlockCallToggle implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int blackListUnknownNumber = prefs.getBlacklistFlags();
            if (isChecked) {
                blackListUnknownNumber = blackListUnknownNumber | 0x00000004;
            } else {
                blackListUnknownNumber = blackListUnknownNumber & 0x00000003;
            }

            prefs.setBlacklistFlags(blackListUnknownNumber);

            // The value is read back after the write, so receivers get what was stored. The "type"
            // extra tells them which preference changed.
            Bundle bundle = new Bundle();
            bundle.putInt("int",
                    prefs.getBlacklistFlags());
            bundle.putString("type", "blackListUnknownNumber");

            Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }

    }

    /**
     * Sets or clears bit 0x02. The clear mask 0x05 keeps bits 0x01 and 0x04: flags 0x06 become
     * 0x04 when unchecked.
     */
    public class BlockSmsToggle implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int blackListUnknownNumber = prefs.getBlacklistFlags();
            if (isChecked) {
                blackListUnknownNumber = blackListUnknownNumber | 0x00000002;
            } else {
                blackListUnknownNumber = blackListUnknownNumber & 0x00000005;
            }

            prefs.setBlacklistFlags(blackListUnknownNumber);

            Bundle bundle = new Bundle();
            bundle.putInt("int",
                    prefs.getBlacklistFlags());
            bundle.putString("type", "blackListUnknownNumber");

            Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }

    }

    /**
     * Request code 1054 marks a blacklist pick, and onActivityResult fills blacklistPhoneEdit from
     * the result. type_add 1 asks the picker for call-log entries; SmsBlacklistClick passes 2 for
     * messages.
     */
    public class CallLogBlacklistClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent picker = new Intent(context, CallLogSmsActivity.class);
            picker.putExtra("type_add", 1);
            startActivityForResult(picker, 1054);
        }

    }

    /**
     * Same picker as the blacklist version, but request code 1055 routes the result to the
     * whitelist field. A failure to start the activity is caught and nothing is shown.
     */
    public class CallLogWhitelistClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                Intent picker = new Intent(context, CallLogSmsActivity.class);
                picker.putExtra("type_add", 1);
                startActivityForResult(picker, 1055);
            } catch (Exception e) {
                // Do nothing
            }
        }

    }

    /**
     * Contacts picker for the blacklist: request code 1054 with contacts_add 1, while the
     * whitelist version passes 2.
     */
    public class ContactsBlacklistClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent picker = new Intent(context, ContactsActivity.class);
            picker.putExtra("contacts_add", 1);
            startActivityForResult(picker, 1054);
        }

    }

    /**
     * Request code 1055 sends the picked contacts to whitelistPhoneEdit. Any exception from
     * starting the picker is swallowed.
     */
    public class ContactsWhitelistClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                Intent picker = new Intent(context, ContactsActivity.class);
                picker.putExtra("contacts_add", 2);
                startActivityForResult(picker, 1055);
            } catch (Exception e) {
                // Do nothing
            }
        }

    }

    /**
     * Static because it touches only AppUtils.blockDays. Checking sets bit 0x40, and the clear
     * mask 0x3F keeps the six lower day bits.
     */
    public static class DayEightToggle implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            if (arg1) {
                AppUtils.blockDays = AppUtils.blockDays | 0x0040;
            } else {
                AppUtils.blockDays = AppUtils.blockDays & 0x003F;
            }
        }

    }

    /**
     * Owns bit 0x08, and the clear mask 0x77 keeps the other six bits. With dayTwoBox and this box
     * checked, blockDays is 0x09; unchecking this one leaves 0x01.
     */
    public static class DayFiveToggle implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            if (arg1) {
                AppUtils.blockDays = AppUtils.blockDays | 0b0000000000001000;
            } else {
                AppUtils.blockDays = AppUtils.blockDays & 0b0000000001110111;
            }
        }

    }

    /**
     * Owns bit 0x04, and the clear mask 0x7B keeps the other six day bits.
     */
    public static class DayFourToggle implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            if (arg1) {
                AppUtils.blockDays = AppUtils.blockDays | 0b0000000000000100;
            } else {
                AppUtils.blockDays = AppUtils.blockDays & 0b0000000001111011;
            }
        }

    }

    /**
     * Owns bit 0x20, and the clear mask 0x5F keeps the other six day bits.
     */
    public static class DaySevenToggle implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            if (arg1) {
                AppUtils.blockDays = AppUtils.blockDays | 0b0000000000100000;
            } else {
                AppUtils.blockDays = AppUtils.blockDays & 0b0000000001011111;
            }
        }

    }

    /**
     * Owns bit 0x10, and the clear mask 0x6F keeps the other six day bits.
     */
    public static class DaySixToggle implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            if (arg1) {
                AppUtils.blockDays = AppUtils.blockDays | 0b0000000000010000;
            } else {
                AppUtils.blockDays = AppUtils.blockDays & 0b0000000001101111;
            }
        }

    }

    /**
     * Owns bit 0x02, and the clear mask 0x7D keeps the other six day bits.
     */
    public static class DayThreeToggle implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            if (arg1) {
                AppUtils.blockDays = AppUtils.blockDays | 0b0000000000000010;
            } else {
                AppUtils.blockDays = AppUtils.blockDays & 0b0000000001111101;
            }
        }

    }

    /**
     * Owns bit 0x01, and the clear mask 0x7E keeps the other six day bits.
     */
    public static class DayTwoToggle implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            if (arg1) {
                AppUtils.blockDays = AppUtils.blockDays | 0b0000000000000001;
            } else {
                AppUtils.blockDays = AppUtils.blockDays & 0b0000000001111110;
            }
        }

    }

    /**
     * Mode 4 makes the picker write AppUtils.endMinute and the in-day end label.
     */
    public class InDayEndTimeClick implements OnClickListener {

        @Override
        public void onClick(View arg0) {
            pickerMode = 4;
            showTimePickerDialog(4);
        }

    }

    /**
     * The two radios are paired by hand. Checking this one unchecks nextDayRadio, whose listener
     * then disables the next-day end button, and sets blockDayMode to 1.
     */
    public class InDayRadioToggle implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            if (arg1) {
                endTimeInDayButton.setEnabled(true);
                nextDayRadio.setChecked(false);
                SpamCallFragment.blockDayMode = 1;
            } else {
                endTimeInDayButton.setEnabled(false);
            }
        }

    }

    /**
     * Mode 3 makes the picker write AppUtils.startMinute and the start label, which both day modes
     * share.
     */
    public class InDayStartTimeClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            pickerMode = 3;
            showTimePickerDialog(3);
        }

    }

    /**
     * Mode 5 writes AppUtils.endMinute too, so the in-day and next-day end times share one stored
     * value and only their labels differ.
     */
    public class NextDayEndTimeClick implements OnClickListener {

        @Override
        public void onClick(View arg0) {
            pickerMode = 5;
            showTimePickerDialog(5);
        }

    }

    /**
     * Mirror of InDayRadioToggle: checking this one unchecks inDayRadio, which disables the in-day
     * end button, and sets blockDayMode to 2.
     */
    public class NextDayRadioToggle implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                endTimeNextDayButton.setEnabled(true);
                inDayRadio.setChecked(false);
                SpamCallFragment.blockDayMode = 2;
            } else {
                endTimeNextDayButton.setEnabled(false);
            }
        }

    }

    /**
     * commit writes the preference before returning, so the value read back for the broadcast is
     * the new one.
     */
    public class NotificationToggle implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            prefs.sharedPreferences.edit().putBoolean(
                    "black_list_show_notification", isChecked).commit();

            Bundle bundle = new Bundle();
            bundle.putBoolean("boolean",
                    prefs.isNotificationEnabled());
            bundle.putString("type", "blackListNotification");

            Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }

    }

    /**
     * Resets the time-rule form each time the panel opens. Unchecking the day boxes fires their
     * toggles, which clears the matching bits of AppUtils.blockDays.
     */
    public class PrivateModeClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            pushPanel(SpamCallFragment.this, timeBlockLayout, menuLayout);
            timeBlockLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
            openTitleTextView.setText(getString(R.string.privatemode_tit));
            titleTextView.setText("");
            startTimeButton.setText("00:00 " + getString(R.string.AM));
            endTimeInDayButton.setText("00:00 " + getString(R.string.AM));

            // If inDayRadio was not yet checked, this fires InDayRadioToggle. The next three lines
            // also set the same state for the case where it was already checked and no listener
            // fires.
            inDayRadio.setChecked(true);
            nextDayRadio.setChecked(false);
            endTimeNextDayButton.setEnabled(false);
            SpamCallFragment.blockDayMode = 1;

            dayTwoBox.setChecked(false);
            dayThreeBox.setChecked(false);
            dayFourBox.setChecked(false);
            dayFiveBox.setChecked(false);
            daySixBox.setChecked(false);
            daySevenBox.setChecked(false);
            dayEightBox.setChecked(false);

            // A private-mode flag of 0 shows the box checked. TimeBlockKnowToggle writes 0 for
            // checked and 1 for unchecked.
            if (prefs.getPrivateModeFlag() == 0) {
                knowCheckBox.setChecked(true);
            } else {
                knowCheckBox.setChecked(false);
            }
        }

    }

    /**
     * Same picker as the call-log button, but type_add 2 asks it for message senders. Request code
     * 1054 fills the blacklist field.
     */
    public class SmsBlacklistClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent pickerSMS = new Intent(context, CallLogSmsActivity.class);
            pickerSMS.putExtra("type_add", 2);
            startActivityForResult(pickerSMS, 1054);
        }

    }

    public class SmsWhitelistClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                Intent pickerSMS = new Intent(context, CallLogSmsActivity.class);
                pickerSMS.putExtra("type_add", 2);
                startActivityForResult(pickerSMS, 1055);
            } catch (Exception e) {
                // Do nothing
            }
        }

    }

    public class SpamDiaryClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, SpamDiaryActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Stores the inverse of the box: 0 when checked and 1 when unchecked.
     */
    public class TimeBlockKnowToggle implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                prefs.setKnowTimeBlock(0);
            } else {
                prefs.setKnowTimeBlock(1);
            }

        }

    }

    /**
     * Checking checks and enables blacklistCallCheckBox. Unchecking disables it first and then
     * unchecks it; a programmatic setChecked still fires BlockCallToggle on a disabled box, so bit
     * 0x04 is cleared. The broadcast then sends the flags as stored.
     */
    public class UnknownNumberToggle implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                int blackListUnknownNumber = prefs.getBlacklistFlags();
                prefs.setBlacklistFlags( blackListUnknownNumber);
                blacklistCallCheckBox.setChecked(true);
                blacklistCallCheckBox.setEnabled(true);
            } else {
                blacklistCallCheckBox.setEnabled(false);
                blacklistCallCheckBox.setChecked(false);
            }

            Bundle bundle = new Bundle();
            bundle.putInt("int",
                    prefs.getBlacklistFlags());
            bundle.putString("type", "blackListUnknownNumber");

            Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }

    }

    /**
     * view_list_rule 1 opens the list screen on the blacklist; ViewWhitelistClick passes 2.
     */
    public class ViewBlacklistClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, SpamListRulesActivity.class);
            intent.putExtra("view_list_rule", 1);
            startActivity(intent);
        }

    }

    public class ViewRulesClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, TimeBlockRulesActivity.class);
            // FLAG_ACTIVITY_NEW_TASK starts the rules screen as the root of a new task, if no task
            // exists for it yet.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    public class ViewWhitelistClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context,
                    SpamListRulesActivity.class);
            intent.putExtra("view_list_rule", 2);
            startActivity(intent);
        }

    }

    /**
     * Acts only on Done with a non-empty field. It returns false, so the editor's default handling
     * continues.
     */
    public class WhitelistEditorAction implements OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String input = whitelistPhoneEdit.getText().toString();
                if (input.length() > 0) {
                    // The typed number is passed to prefs.saveWhitelistText before the whitelist add
                    // runs.
                    prefs.saveWhitelistText(whitelistPhoneEdit.getText().toString());
                    addWhitelistFromInput(SpamCallFragment.this);
                }
            }
            return false;
        }

    }

    /**
     * Unlike BlacklistTabClick, opening this panel resets no boxes, because whitelist entries
     * carry no block type.
     */
    public class WhitelistTabClick implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            pushPanel(SpamCallFragment.this, whitelistLayout, menuLayout);
            whitelistLayout.setVisibility(View.VISIBLE);
            openTitleTextView.setText(getString(R.string.whitelist));
            titleTextView.setText("");
            backButton.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);

        }

    }

    /**
     * Static entry points used by the click listeners. They only forward to the instance methods.
     */
    public static void addBlacklistFromInput(SpamCallFragment ref) {
        ref.addPhoneToBlacklist();
    }

    public static void addWhitelistFromInput(SpamCallFragment ref) {
        ref.addPhoneToWhitelist();
    }

    /**
     * Builds blockType from the form, checks the number, then asks for confirmation. All adding
     * happens later, in the dialog callback.
     */
    public final void addPhoneToBlacklist() {
        try {
            // Each branch sets or clears one bit, so blockType ends up matching the two boxes.
            // With SMS unchecked and calls checked: 0 & 2 = 0, then 0 | 2 = 2.
            blockType = 0x00000000;

            if (blockSmsCheckBox.isChecked()) {
                blockType = blockType | 0x00000001;
            } else {
                blockType = blockType & 0x00000002;
            }

            if (blockCallCheckBox.isChecked()) {
                blockType = blockType | 0x00000002;
            } else {
                blockType = blockType & 0x00000001;
            }

            if (blockType == 0) {
                // 0==> not check any checkbox ==> show mesage to clients
                AppUtils.showMessage(getActivity(), getString(R.string.select_atleast_block));
            } else {
                // blockType > 0: at least one block option is selected
                final String input = blacklistPhoneEdit.getText().toString();
                String send = "";
                if (input.length() == 0) {
                    AppUtils.showMessage(getActivity(), getString(R.string.enter_phone_number));
                } else {
                    // The message holds HTML bold tags around the typed text, so the dialog
                    // renders the number in bold.
                    send = getString(R.string.add) + " <b>" + input + "</b> "+ getString(R.string.to_blacklist);

                    ArrayList<String> choices = new ArrayList<String>();
                    choices.add(getString(R.string.sms_block_));
                    choices.add(getString(R.string.call_block_));

                    // Pre-checks the dialog's SMS and call choices from bits 0x01 and 0x02 of
                    // blockType, in the same order as choices.
                    boolean[] checked = new boolean[2];
                    if ((blockType & 0x00000001) > 0) {
                        checked[0] = true;
                    } else {
                        checked[0] = false;
                    }
                    if ((blockType & 0x00000002) > 0) {
                        checked[1] = true;
                    } else {
                        checked[1] = false;
                    }

                    AppUtils.showChoiceDialog(getActivity(), send, choices, checked, new ChoiceDialog.ChoiceListener() {
                        @Override
                        public void onConfirm(boolean[] which) {
                            // Rebuilds blockType from the dialog, as the form did. Starting at 2
                            // with which = [true, false], the first step gives 3 and the second
                            // gives 3 & 1 = 1, an SMS-only entry.
                            boolean addBlacklistSuccess = false;
                            if (which[0]) {
                                blockType = blockType | 0x00000001;
                            } else {
                                blockType = blockType & 0x00000002;
                            }
                            if (which[1]) {
                                blockType = blockType | 0x00000002;
                            } else {
                                blockType = blockType & 0x00000001;
                            }
                            // Unchecking both choices in the dialog adds nothing and leaves the
                            // field as typed.
                            if (blockType == 0) {
                                AppUtils.showMessage(getActivity(), getString(R.string.select_atleast_block));
                                return;
                            }

                            // The input is a comma-separated list of entries shaped like
                            // "number(name)", the same format fillPhoneField builds. Text before
                            // the first "(" is the number, and the next token with ")" removed is
                            // the name. "0123(Ann), 0456" yields ("0123", "Ann") and ("0456", ""):
                            // the number is trimmed of the space after a comma.
                            StringTokenizer number = new StringTokenizer(input, ",");
                            while (number.hasMoreElements()) {
                                // Each token has its own try, so an error on one number skips only
                                // that number and the loop continues.
                                try {
                                    String xuLyNhieuPhone = number.nextToken();
                                    String nameContact = "";

                                    StringTokenizer xuLyNhieuPhone1 = new StringTokenizer(xuLyNhieuPhone, "(");
                                    if (xuLyNhieuPhone1.hasMoreTokens()) {
                                        String temp2 = xuLyNhieuPhone1.nextToken().trim();
                                        if (xuLyNhieuPhone1.hasMoreTokens()) {
                                            nameContact = xuLyNhieuPhone1.nextToken();
                                            nameContact = nameContact.replace(")", "");
                                        }
                                        // A whitespace-only token, as in "0123, ,0456", trims to
                                        // empty and is skipped.
                                        if (!TextUtils.isEmpty(temp2)) {
                                            int listIdentify = AntiSpamDatabaseHelper.getInstance(context).addBlackList(nameContact, temp2, blockType);

                                            // Result 3 means a whitelist conflict, 2 a blacklist
                                            // conflict and 1 success. Any other value is ignored
                                            // without a message.
                                            if (listIdentify == 3) {
                                                AppUtils.showMessage(getActivity(), "<b>" + temp2 + "</b> - " + getString(R.string.conflictWhiteList));
                                            } else if (listIdentify == 2) {
                                                AppUtils.showMessage(getActivity(), "<b>" + temp2 + "</b> - " + getString(R.string.conflictBlackList));
                                            } else if (listIdentify == 1) {
                                                addBlacklistSuccess = true;
                                                try {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("type_change", 1);
                                                    bundle.putString("name", nameContact);
                                                    bundle.putString("phone", temp2);
                                                    bundle.putInt("type", blockType);

                                                    Intent intent = new Intent("bkav.antispam.action.BLACK_LIST_DB_CHANGED");
                                                    intent.putExtras(bundle);
                                                    // setPackage limits delivery of this broadcast to
                                                    // receivers in this app.
                                                    intent.setPackage(context.getPackageName());
                                                    context.sendBroadcast(intent);
                                                } catch (Exception e) {
                                                    // Do nothing
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Do nothing
                                }
                            }

                            // One sync and refresh covers every number added in this pass. The
                            // field is cleared only after at least one add, so input that only
                            // conflicted stays in the field to be edited.
                            if (addBlacklistSuccess) {
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        new SpamSyncer().syncBlacklist(context);
                                        SpamRefresher.refresh(context);
                                    }

                                }).start();

                                blacklistPhoneEdit.setText("");
                                viewBlacklistButton.setText(getString(R.string.view_blacklist) + " (" + AntiSpamDatabaseHelper.getInstance(context).getBlacklistCount() + ")");
                                AppUtils.showMessage(getActivity(), getString(R.string.addedblacklist));
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        } catch (Exception e) {
            // The error is logged only when debug logging is on; otherwise it is dropped without a
            // message.
            if (prefs.isDebugEnabled(false)) {
                PreferenceWriter.logError(e, PreferenceWriter.newBuilder("LOG::BMSActivity::addPhoneBlack()::Exception = "));
            }
        }
    }

    public final void addPhoneToWhitelist() {
        try {
            String input = whitelistPhoneEdit.getText().toString();
            if (input.equals("*#*#*#")) {
                prefs.setMode(0);
            } else if (input.equals("***###") || input.equals("******")
                    || input.equals("######")) {
            } else if (input.equals("#####*")) {
            }

            // An empty field stops here before any dialog. Whitelist entries have no block-type
            // choice, so a plain confirm dialog is enough.
            if (input.length() == 0) {
                AppUtils.showMessage(getActivity(), getString(R.string.enter_phone_number));
            } else {
                String send = getString(R.string.add) + " <b>" + input + "</b> "+ getString(R.string.to_whitelist);

                AppUtils.showConfirmDialog(getActivity(), send, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        boolean addWhitelistSuccess = false;

                        // Uses the same "number(name)" comma parsing as the blacklist path, and
                        // the same rule that one failing entry does not stop the rest.
                        StringTokenizer xuLyNhieuPhone = new StringTokenizer(input, ",");
                        while (xuLyNhieuPhone.hasMoreElements()) {
                            try {
                                String temp = xuLyNhieuPhone.nextToken();
                                String nameContact = "";
                                StringTokenizer xuLyNhieuPhone1 = new StringTokenizer(temp, "(");
                                if (xuLyNhieuPhone1.hasMoreTokens()) {
                                    String temp2 = xuLyNhieuPhone1.nextToken().trim();
                                    if (xuLyNhieuPhone1.hasMoreTokens()) {
                                        nameContact = xuLyNhieuPhone1.nextToken();
                                        nameContact = nameContact.replace(")", "");
                                    }

                                    if (!TextUtils.isEmpty(temp2)) {
                                        // The third argument is always 0 here, and the result
                                        // codes mean the same as for addBlackList: 3, 2 or 1.
                                        int check = AntiSpamDatabaseHelper.getInstance(context).addWhiteList(nameContact, temp2, 0);

                                        if (check == 3) {
                                            AppUtils.showMessage(getActivity(), "<b>" + temp2 + "</b> - " + getString(R.string.conflictWhiteList));
                                        } else if (check == 2) {
                                            AppUtils.showMessage(getActivity(), "<b>" + temp2 + "</b> - " + getString(R.string.conflictBlackList));
                                        } else if (check == 1) {
                                            addWhitelistSuccess = true;
                                            try {
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("type_change", 1);
                                                bundle.putString("name", nameContact);
                                                bundle.putString("phone", temp2);
                                                Intent intent = new Intent("bkav.antispam.action.WHITE_LIST_DB_CHANGED");
                                                intent.putExtras(bundle);
                                                intent.setPackage(context.getPackageName());
                                                context.sendBroadcast(intent);
                                            } catch (Exception ex) {
                                                // Do nothing
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Do nothing
                            }
                        }

                        // Only the whitelist is synced; SpamRefresher.refresh is not called on
                        // this path.
                        if (addWhitelistSuccess) {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    new SpamSyncer().syncWhitelist(context);
                                }

                            }).start();

                            whitelistPhoneEdit.setText("");
                            viewWhitelistButton.setText(getString(R.string.view_whitelist)
                                    + " ("
                                    + AntiSpamDatabaseHelper.getInstance(context)
                                    .getWhitelistCount() + ")");
                            AppUtils.showMessage(getActivity(), getString(R.string.addedwhitelist));
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a time picker and, on OK, writes one label and one minute-of-day value chosen by mode:
     * 3 for the start, 4 for the in-day end, 5 for the next-day end. Any other mode only closes
     * the dialog.
     */
    public final void showTimePickerDialog(final int mode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View layout;

        // The dialog layout is inflated with a root looked up in the host activity.
        layout = getActivity().getLayoutInflater().inflate(
                R.layout.daily_alarm_dialog,
                (ViewGroup) getActivity().findViewById(R.id.root_daily_alarm_dialog));
        builder.setTitle(getString(R.string.set_time));
        builder.setView(layout);

        final AlertDialog dialog = builder.create();

        final TimePicker picker = (TimePicker) layout.findViewById(R.id.choose_time_daily);
        // 24-hour mode makes getCurrentHour return 0 to 23, which the label formatting below
        // relies on. The picker starts at the current time.
        picker.setIs24HourView(true);
        picker.setCurrentHour(Calendar.getInstance().get(
                Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(Calendar.getInstance().get(Calendar.MINUTE));

        Button ok = (Button) layout.findViewById(R.id.set_time_daily);
        Button cancel = (Button) layout.findViewById(R.id.daily_cancel);

        ok.setText(getString(R.string.ok));
        cancel.setText(getString(R.string.box_cancel));

        // Not cancelable, so only the OK and Cancel buttons close it. Cancel leaves the label and
        // the stored minutes unchanged.
        dialog.setCancelable(false);
        dialog.show();

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                int h, m;
                String temp = "";

                m = picker.getCurrentMinute();
                h = picker.getCurrentHour();

                // Pads single-digit minutes: 5 becomes ":05".
                if (m < 10) {
                    temp = ":0" + Integer.toString(m);
                } else {
                    temp = ":" + Integer.toString(m);
                }

                // The picker runs in 24-hour mode, so h is 0 to 23. Hours 0 and 12 show as 12.
                // Other hours below 10 and from 13 to 21 get a leading space, which keeps labels
                // the same width. Hours from 13 up are shown as h - 12 with PM, so 13:05 becomes
                // " 1:05 PM", 12:30 becomes "12:30 PM" and 23:00 becomes "11:00 PM".
                if (h % 12 == 0) {
                    temp = "12" + temp + " " + (h < 12 ? getString(R.string.AM) : "PM");
                } else if (h < 10) {
                    temp = " " + Integer.toString(h) + temp + " "
                            + getString(R.string.AM);
                } else if (h < 12) {
                    temp = Integer.toString(h) + temp + " "
                            + getString(R.string.AM);
                } else if (h < 22) {
                    temp = " " + Integer.toString(h - 12) + temp + " PM";
                } else {
                    temp = Integer.toString(h - 12) + temp + " PM";
                }

                // Stores minutes since midnight, 0 to 1439: 13:05 gives 13 * 60 + 5 = 785.
                // AddTimeRuleClick compares these values.
                switch (mode) {
                    case 3:
                        startTimeButton.setText(temp);
                        AppUtils.startMinute = h * 60 + m;
                        break;
                    case 4:
                        endTimeInDayButton.setText(temp);
                        AppUtils.endMinute = h * 60 + m;
                        break;
                    case 5:
                        endTimeNextDayButton.setText(temp);
                        AppUtils.endMinute = h * 60 + m;
                        break;
                    default:

                        break;
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Counts are read again on every resume, so rules and entries removed in the list screens
        // show up here. A zero count shows the plain label without "(0)".
        int count = AntiSpamDatabaseHelper.getInstance(context).getBlacklistCount();
        if (count > 0) {
            viewBlacklistButton.setText(
                    getString(R.string.view_blacklist) + " (" + Integer.toString(count) + ")");
        } else {
            viewBlacklistButton.setText(getString(R.string.view_blacklist));
        }

        count = AntiSpamDatabaseHelper.getInstance(context).getWhitelistCount();
        if (count > 0) {
            viewWhitelistButton.setText(
                    getString(R.string.view_whitelist) + " (" + Integer.toString(count)
                            + ")");
        } else {
            viewWhitelistButton.setText(getString(R.string.view_whitelist));
        }

        count = AntiSpamDatabaseHelper.getInstance(getContext()).getTimeRuleCount();
        if (count > 0) {
            viewTimeRuleButton.setText(
                    getString(R.string.viewrule) + " ("
                            + count + ")");
        } else {
            viewTimeRuleButton.setText(getString(R.string.viewrule));
        }

        // While openLayout is visible, the bar title is blanked and openTitleTextView shows the
        // name of the visible panel, chosen below.
        if (openLayout.getVisibility() == View.VISIBLE) {
            titleTextView.setText("");
        } else {
            openTitleTextView.setText(Html.fromHtml(getString(R.string.spam_call_title)));
            titleTextView.setText(Html.fromHtml(getString(R.string.spam_call_title)));
        }
        // Only one panel is visible at a time through the click handlers, so this picks that
        // panel's title, or the screen title when the menu is showing.
        if (blacklistLayout.getVisibility() == View.VISIBLE) {
            openTitleTextView.setText(getString(R.string.blacklist));
        } else if (whitelistLayout.getVisibility() == View.VISIBLE) {
            openTitleTextView.setText(getString(R.string.whitelist));
        } else if (timeBlockLayout.getVisibility() == View.VISIBLE) {
            openTitleTextView.setText(getString(R.string.privatemode_tit));
        } else {
            openTitleTextView.setText(Html.fromHtml(getString(R.string.spam_call_title)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // context and prefs must be set first, because every lookup and listener below depends on
        // them.
        context = getActivity();
        prefs = PreferenceStore.getInstance(context);
        AppUtils.applyTheme(context);

        View mainLayout = inflater.inflate(R.layout.fragment_spam_call, container, false);
        // These views belong to the host activity, not to this layout, and are found by name. The
        // activity's views must already exist; getIdentifier returns 0 for an unknown name, and
        // backButton would then be null.
        int titleID = getResources().getIdentifier(
                "tv_layout_spam_call_open_title", "id", getActivity().getPackageName());
        openTitleTextView = (TextView) getActivity().findViewById(titleID);
        titleID = getResources().getIdentifier(
                "tv_layout_spam_call_title", "id", getActivity().getPackageName());
        titleTextView = (TextView) getActivity().findViewById(titleID);

        int layoutID = getResources().getIdentifier(
                "rl_layout_spam_call_open", "id", getActivity().getPackageName());
        openLayout = (RelativeLayout) getActivity().findViewById(layoutID);

        int backID = getResources().getIdentifier(
                "ib_layout_spam_call_back", "id", getActivity().getPackageName());
        backButton = (ImageButton) getActivity().findViewById(backID);
        backButton.setOnClickListener(new BackToMenuClick());

        viewBlacklistButton = (Button) mainLayout.
                findViewById(R.id.b_fragment_spam_call_view_blacklist);

        viewWhitelistButton = (Button) (mainLayout.
                findViewById(R.id.b_fragment_spam_call_view_whitelist));

        menuLayout = (RelativeLayout) mainLayout.findViewById(R.id.rl_fragment_spam_call_menu);

        blacklistLayout = (LinearLayout) mainLayout.
                findViewById(R.id.ll_fragment_spam_call_black_list);

        whitelistLayout = (LinearLayout) mainLayout.
                findViewById(R.id.ll_fragment_spam_call_white_list);

        LinearLayout temp = (LinearLayout) mainLayout.
                findViewById(R.id.ll_fragment_spam_call_black_list_select);
        temp.setOnClickListener(new BlacklistTabClick());

        temp = (LinearLayout) mainLayout.
                findViewById(R.id.ll_fragment_spam_call_white_list_select);
        temp.setOnClickListener(new WhitelistTabClick());

        temp = (LinearLayout) mainLayout.
                findViewById(R.id.ll_fragment_spam_call_diary_select);
        temp.setOnClickListener(new SpamDiaryClick());


        blacklistPhoneEdit = (EditText) (mainLayout
                .findViewById(R.id.et_fragment_spam_call_add_phone_black_list));

        addBlacklistImage = (ImageView) mainLayout
                .findViewById(R.id.iv_fragment_spam_call_add_phone_black_list);
        blockSmsCheckBox = (CheckBox) (mainLayout
                .findViewById(R.id.cb_fragment_spam_call_blacklist_block_sms));
        blockCallCheckBox = (CheckBox) (mainLayout
                .findViewById(R.id.cb_fragment_spam_call_blacklist_block_call));

        unknownNumberCheckBox = (CheckBox) mainLayout
                .findViewById(R.id.cb_fragment_spam_call_block_unknown);
        blacklistSmsCheckBox = (CheckBox) mainLayout
                .findViewById(R.id.blocksms_blacklist_checkbox1);
        blacklistCallCheckBox = (CheckBox) mainLayout
                .findViewById(R.id.blockcall_blacklist_checkbox1);
        notificationCheckBox = (CheckBox) (mainLayout
                .findViewById(R.id.cb_fragment_spam_call_show_blacklist_notification));

        // The stored value is set before the listener is attached, so restoring it sends no
        // broadcast.
        notificationCheckBox.setChecked(prefs.isNotificationEnabled());

        addBlacklistFromContactsButton = (Button) (mainLayout
                .findViewById(R.id.b_fragment_spam_call_add_blacklist_from_contacts));
        addBlacklistFromCallLogButton = (Button) (mainLayout
                .findViewById(R.id.b_fragment_spam_call_add_blacklist_from_call_log));
        addBlacklistFromSmsButton = (Button) (mainLayout
                .findViewById(R.id.b_fragment_spam_call_add_blacklist_from_sms));

        addBlacklistImage.setOnClickListener(new AddBlacklistClick());

        addBlacklistFromContactsButton.setOnClickListener(new ContactsBlacklistClick());
        addBlacklistFromCallLogButton.setOnClickListener(new CallLogBlacklistClick());
        addBlacklistFromSmsButton.setOnClickListener(new SmsBlacklistClick());
        viewBlacklistButton.setOnClickListener(new ViewBlacklistClick());

        unknownNumberCheckBox
                .setOnCheckedChangeListener(new UnknownNumberToggle());

        blacklistSmsCheckBox.setOnCheckedChangeListener(new BlockSmsToggle());

        blacklistCallCheckBox
                .setOnCheckedChangeListener(new BlockCallToggle());

        notificationCheckBox
                .setOnCheckedChangeListener(new NotificationToggle());

        blacklistPhoneEdit.setOnEditorActionListener(new BlacklistEditorAction());

        blacklistPhoneEdit.addTextChangedListener(new PhoneTextWatcher(this));

        addWhitelistImage = (ImageView) mainLayout
                .findViewById(R.id.iv_fragment_spam_call_add_phone_white_list);

        whitelistPhoneEdit = (EditText) mainLayout
                .findViewById(R.id.et_fragment_spam_call_add_whitelist);

        Button tmpButton = (Button) mainLayout.findViewById(R.id.b_fragment_spam_call_add_whitelist_from_contacts);
        tmpButton.setOnClickListener(new ContactsWhitelistClick());
        tmpButton = (Button) mainLayout.findViewById(R.id.b_fragment_spam_call_add_whitelist_from_call_log);
        tmpButton.setOnClickListener(new CallLogWhitelistClick());
        tmpButton = (Button) mainLayout.findViewById(R.id.b_fragment_spam_call_add_whitelist_from_sms);
        tmpButton.setOnClickListener(new SmsWhitelistClick());

        addWhitelistImage.setOnClickListener(new AddWhitelistClick());

        viewWhitelistButton.setOnClickListener(new ViewWhitelistClick());

        whitelistPhoneEdit.setOnEditorActionListener(new WhitelistEditorAction());

        whitelistPhoneEdit.addTextChangedListener(new WhitelistTextWatcher(this));

        timeBlockLayout = (LinearLayout) mainLayout
                .findViewById(R.id.ll_fragment_spam_call_time_block_layout);
        startTimeButton = (Button) (mainLayout.findViewById(R.id.change_start_op1_button));
        endTimeInDayButton = (Button) (mainLayout.findViewById(R.id.chanTrongNgay_But));
        endTimeNextDayButton = (Button) (mainLayout.findViewById(R.id.chanSangNgay_But));
        inDayRadio = (RadioButton) (mainLayout.findViewById(R.id.chanTrongNgay));
        nextDayRadio = (RadioButton) (mainLayout.findViewById(R.id.chanSangNgay));
        dayTwoBox = (CheckBox) (mainLayout.findViewById(R.id.op1_t2_checkbox));
        dayThreeBox = (CheckBox) (mainLayout.findViewById(R.id.op1_t3_checkbox));
        dayFourBox = (CheckBox) (mainLayout.findViewById(R.id.op1_t4_checkbox));
        dayFiveBox = (CheckBox) (mainLayout.findViewById(R.id.op1_t5_checkbox));
        daySixBox = (CheckBox) (mainLayout.findViewById(R.id.op1_t6_checkbox));
        daySevenBox = (CheckBox) (mainLayout.findViewById(R.id.op1_t7_checkbox));
        dayEightBox = (CheckBox) (mainLayout.findViewById(R.id.op1_t8_checkbox));
        viewTimeRuleButton = (Button) (mainLayout.findViewById(R.id.view_time_rule_button));
        blockNameEdit = (EditText) (mainLayout.findViewById(R.id.block_timename_edit));
        knowCheckBox = (CheckBox) (mainLayout.findViewById(R.id.check_box_time_block_know));
        nameRuleTextView = (TextView) (mainLayout.findViewById(R.id.nameruletextview));

        dayTwoLabel = (TextView) (mainLayout.findViewById(R.id.op1_t2_textview));
        dayThreeLabel = (TextView) (mainLayout.findViewById(R.id.op1_t3_textview));
        dayFourLabel = (TextView) (mainLayout.findViewById(R.id.op1_t4_textview));
        dayFiveLabel = (TextView) (mainLayout.findViewById(R.id.op1_t5_textview));
        daySixLabel = (TextView) (mainLayout.findViewById(R.id.op1_t6_textview));
        daySevenLabel = (TextView) (mainLayout.findViewById(R.id.op1_t7_textview));
        dayEightLabel = (TextView) (mainLayout.findViewById(R.id.op1_t8_textview));
        startTimeTextView = (TextView) (mainLayout.findViewById(R.id.starttimetextview));
        endTimeTextView = (TextView) (mainLayout.findViewById(R.id.endtimetextview));
        addTimeRuleButton = (Button) (mainLayout.findViewById(R.id.add_time_rule_button));
        // Labels for the time-rule form come from string resources at creation.
        inDayRadio.setText(getString(R.string.block_today));
        nextDayRadio.setText(getString(R.string.block_next_day));
        nameRuleTextView.setText(getString(R.string.name));
        dayTwoLabel.setText(getString(R.string.th2));
        dayThreeLabel.setText(getString(R.string.th3));
        dayFourLabel.setText(getString(R.string.th4));
        dayFiveLabel.setText(getString(R.string.th5));
        daySixLabel.setText(getString(R.string.th6));
        daySevenLabel.setText(getString(R.string.th7));
        dayEightLabel.setText(getString(R.string.th8));
        startTimeTextView.setText(getString(R.string.start_time));
        endTimeTextView.setText(getString(R.string.end_time));
        addTimeRuleButton.setText(getString(R.string.addrule));

        temp = (LinearLayout) mainLayout
                .findViewById(R.id.ll_fragment_spam_call_private_select);
        temp.setOnClickListener(new PrivateModeClick());

        startTimeButton.setOnClickListener(new InDayStartTimeClick());
        endTimeInDayButton.setOnClickListener(new InDayEndTimeClick());
        inDayRadio.setOnCheckedChangeListener(new InDayRadioToggle());
        nextDayRadio.setOnCheckedChangeListener(new NextDayRadioToggle());
        endTimeNextDayButton.setOnClickListener(new NextDayEndTimeClick());
        knowCheckBox.setOnCheckedChangeListener(new TimeBlockKnowToggle());

        addTimeRuleButton.setOnClickListener(new AddTimeRuleClick());

        viewTimeRuleButton.setOnClickListener(new ViewRulesClick());

        // The day listeners are attached last. Any state the boxes had before this point is not
        // added to AppUtils.blockDays.
        dayTwoBox.setOnCheckedChangeListener(new DayTwoToggle());
        dayThreeBox.setOnCheckedChangeListener(new DayThreeToggle());
        dayFourBox.setOnCheckedChangeListener(new DayFourToggle());
        dayFiveBox.setOnCheckedChangeListener(new DayFiveToggle());
        daySixBox.setOnCheckedChangeListener(new DaySixToggle());
        daySevenBox.setOnCheckedChangeListener(new DaySevenToggle());
        dayEightBox.setOnCheckedChangeListener(new DayEightToggle());

        return mainLayout;
    }

    /**
     * Static helper used by the three panel-opening handlers. Each call adds one entry to both
     * lists.
     */
    public static void pushPanel(SpamCallFragment ref, ViewGroup panelElement, ViewGroup menuElement) {
        ref.panelStack.add(0, panelElement);
        ref.menuStack.add(0, menuElement);
    }

    /**
     * Joins picked numbers into the "number(name)" comma format that the add methods parse.
     * ["0123", "0456"] with names ["Ann", ""] gives "0123(Ann), 0456", with the name omitted when
     * it is empty.
     */
    public void fillPhoneField(ArrayList<String> ListPhoneFull, ArrayList<String> cont_name, int request) {
        String select_add_phone = "";
        String name_temp = "";

        if (ListPhoneFull != null && ListPhoneFull.size() > 0) {
            // The name list must be present and non-empty, and it is read at the same index as
            // each number, so every number needs a name entry.
            if (cont_name != null && cont_name.size() > 0) {
                for (int i = 0; i < ListPhoneFull.size(); i++) {
                    if (select_add_phone.length() > 0) {
                        name_temp = ListPhoneFull.get(i);
                        name_temp += (cont_name.get(i).length() > 0) ? ("(" + cont_name.get(i) + ")") : "";
                        select_add_phone += ", " + name_temp;
                    } else {
                        select_add_phone = ListPhoneFull.get(i);
                        select_add_phone += (cont_name.get(i).length() > 0) ? ("(" + cont_name.get(i) + ")") : "";
                    }
                }

                // Replaces, rather than adds to, whatever the target field held. Request codes
                // other than 1054 and 1055 change nothing.
                if (request == 1055) {
                    whitelistPhoneEdit.setText(select_add_phone);
                } else if (request == 1054) {
                    blacklistPhoneEdit.setText(select_add_phone);
                }
            }
        }
    }


    /**
     * Both request codes read the same two extras. A cancelled pick, missing data or an empty
     * number list leaves the fields as they were.
     */
    @Override
    public void onActivityResult(int request, int result, Intent data) {
        ArrayList<String> ListPhoneFull = null;
        ArrayList<String> cont_name = null;

        if (request == 1054 && result == Activity.RESULT_OK && data != null) {
            ListPhoneFull = data.getStringArrayListExtra("contact_add_phone_number");
            cont_name = data.getStringArrayListExtra("contact_add_phone_name");
            if (ListPhoneFull != null && ListPhoneFull.size() > 0) {
                fillPhoneField(ListPhoneFull, cont_name, 1054);
            }
        } else if (request == 1055 && result == Activity.RESULT_OK  && data != null) {
            ListPhoneFull = data.getStringArrayListExtra("contact_add_phone_number");
            cont_name = data.getStringArrayListExtra("contact_add_phone_name");
            if (ListPhoneFull != null && ListPhoneFull.size() > 0) {
                fillPhoneField(ListPhoneFull, cont_name, 1055);
            }
        }
    }
}
