/*
 * Builds the anti-spam settings screen. It is a main menu whose entries swap in one of four
 * sections (blacklist, whitelist, content words, time rules), while the title and back button in
 * the host activity are updated to match. Number entry uses one text format, "number(name)" items
 * separated by commas: the contact and call-log pickers fill it through onActivityResult, and the
 * add methods split it back apart before writing to AntiSpamDatabaseHelper. Stored blacklist,
 * whitelist and time-rule entries, and the notification, WAP push, unknown-number and
 * contact-exception checkboxes, send a broadcast describing the change. List and rule adds then
 * start a sync on a background thread. A time rule is assembled from static state, meaning the day
 * bits and start and end minutes in AppUtils plus modeDayBlock here; the pickers and checkbox
 * listeners fill these in before AddTimeRuleListener validates and stores them.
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

/**
 * SpamSettingsFragment - spam settings screen
 *
 * Provides sections for:
 * - Blacklist: Blocked numbers with optional notifications
 * - Whitelist: Allowed numbers
 * - Content Block: Keyword-based content filtering
 * - Time Block (private mode): Time-based blocking rules
 * - Spam Diary: Opens the spam diary screen
 */
public class SpamSettingsFragment extends Fragment {

	// Main navigation UI components
	public TextView tvSpamTitle;      // Main title text view
	public LinearLayout whiteListLayout;    // Whitelist configuration layout
	public LinearLayout blackListLayout;    // Blacklist configuration layout  
	public LinearLayout contentBlockLayout; // Content blocking layout
	public LinearLayout timeBlockLayout;    // Time-based blocking layout
	/**
	 * Lives in the host activity's layout, not the inflated fragment view; onResume reads its
	 * visibility to decide whether the main title is blanked.
	 */
	public RelativeLayout spamLayoutOpen;   // Expanded view layout
	public RelativeLayout spamLayoutMain;   // Main navigation menu
	/**
	 * Also found in the activity layout; each section opener shows it and BackClickListener hides
	 * it again.
	 */
	public ImageButton ibBack;              // Back navigation button

	/**
	 * Static method to handle blacklist submission
	 * @param spamSettingsFragment Fragment instance for UI interaction
	 */
	public static void submitBlacklist(SpamSettingsFragment spamSettingsFragment) {
		// Thin wrapper so the add icon and the keyboard Done action reach the same add path; all
		// validation happens in addBlacklistNumber.
		spamSettingsFragment.addBlacklistNumber();
	}

	/**
	 * Static method to handle whitelist submission  
	 * @param spamSettingsFragment Fragment instance for UI interaction
	 */
	public static void submitWhitelist(SpamSettingsFragment spamSettingsFragment) {
		spamSettingsFragment.addWhitelistNumber();
	}

	/**
	 * Submit new content blocking word/phrase
	 * Shows confirmation dialog then adds to content block list
	 * 
	 * @param spamSettingsFragment Fragment instance for access to UI components
	 */
	public static void submitNewWord(SpamSettingsFragment spamSettingsFragment) {
		// Get the word/phrase from input field
		String word = spamSettingsFragment.etAddNewWord.getText().toString();
		// Only a zero-length field is refused; text made only of spaces passes, and the untrimmed
		// text goes to the dialog as is.
		if (word.length() == 0) {
			// Show error if no word entered
			AppUtils.showToast(spamSettingsFragment.getActivity(), spamSettingsFragment.getString(R.string.enter_word));
			return;
		}
		// Create confirmation dialog with word preview
		String message = spamSettingsFragment.getString(R.string.add) + " <b>" + word + "</b> " + spamSettingsFragment.getString(R.string.to_wordblock);
		
		// Nothing is written here; the word and the fragment are handed to WordConfirm, which
		// showConfirmDialog uses as its listener.
		AppUtils.showConfirmDialog(spamSettingsFragment.getActivity(), 
			message, 
			new WordConfirm(spamSettingsFragment, word));
	}

	// Back stack of opened layouts and their parents
	public ArrayList<ViewGroup> backStackViews = new ArrayList<>();
	/**
	 * Both lists are filled in step at index 0 by pushBackStack or ShowContentBlockListener, so
	 * index 0 of each holds the most recently opened section and the layout it replaced.
	 * BackClickListener hides sections directly and neither reads nor removes entries.
	 */
	public ArrayList<ViewGroup> backStackParents = new ArrayList<>();

	// Tab view BlackList
	public ImageView addBLPhoneNumber;
	/**
	 * Holds the chosen blocking kinds as bits. It is set from the checkboxes in
	 * addBlacklistNumber, rewritten from the dialog choices, and then stored and broadcast with
	 * each entry.
	 */
	public int blockType;
	public EditText etAddBLPhoneNumber;
	/**
	 * checkBlockSMS and checkBlockCall only seed the choice dialog; the unknown-number boxes and
	 * the WAP push box write preferences through their own listeners.
	 */
	public CheckBox checkBlockSMS, checkBlockCall, checkBlockUnknown,
			checkUnknownBlockSms, checkUnknownBlockCall,
			checkWapPush, checkShowBlackListNotification;
	public Button bAddBlackListFromContact;
	public Button bAddBlackListFromCallLog;
	public Button bAddBlackListFromMessage;
	public Button bViewBlacklist;

	// Tab view WhiteList
	public ImageView addWLPhoneNumber;
	public EditText etAddWLPhoneNumber;
	public Button bViewWhitelist;

	// Tab view Block Content
	public ImageView ivAddNewWord;
	public Button bViewListWord;
	public CheckBox cbShowContentNotification, cbExceptContact;
	public EditText etAddNewWord;

	// Tab view Block Time
	public static Button startTimeButton;
	/**
	 * These time-block views are static so the static listener classes below can reach them
	 * without a fragment instance; each onCreateView reassigns them to the newest inflated views.
	 */
	public static Button todayEndTimeButton;
	public static Button nextDayEndTimeButton;
	public static RadioButton rbBlockToday;
	public static RadioButton rbBlockNextDay;
	public static CheckBox cbDay2;
	public static CheckBox cbDay3;
	public static CheckBox cbDay4;
	public static CheckBox cbDay5;
	public static CheckBox cbDay6;
	public static CheckBox cbDay7;
	public static CheckBox cbDay8;
	public static CheckBox cbBlockKnown;
	public static  Button addRuleButton;
	public static Button viewRuleButton;
	/**
	 * Day mode for the rule being built. 1 blocks within one day (start before end) and 2 runs
	 * past midnight (start not before end). It is set by the radio listeners and by opening the
	 * section, and it is the base of the stored rule type.
	 */
	public static int modeDayBlock = 1;

	public EditText nameRuleTimeEditText;
	public TextView nameRuleTextView;
	public TextView tvDay8;
	public TextView tvDay2, tvDay3, tvDay4, tvDay5, tvDay6, tvDay7;
	public TextView tvStartTime, tvEndTime;


	// Share preference
	public PreferenceStore spamPreferences;

	public TextView tvSpamOpenTitle;
	/**
	 * Last picker target: 3 is the start time, 4 the same-day end and 5 the next-day end.
	 * showTimePicker maps it to a button and a minute field.
	 */
	public int viewScreenPick;

	/**
	 * Set to the host activity in onCreateView and used for the database, broadcasts and intents,
	 * so it is null until the view has been created.
	 */
	public Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Context and preferences must be ready before any view below loads saved state from them.
		context = getActivity();
		spamPreferences = PreferenceStore.getInstance(context);

		// Apply theme
		AppUtils.applyTheme(context);

		// init view
		View v = inflater.inflate(R.layout.fragment_spam, container, false);
		// These four views belong to the activity layout and are looked up by resource name
		// through getIdentifier. If the activity's layout lacks them, findViewById returns null
		// and the setOnClickListener call on ibBack throws.
		tvSpamOpenTitle = (TextView) getActivity().findViewById(getResources().getIdentifier("tv_layout_spam_open_title", "id", getActivity().getPackageName()));
		tvSpamTitle = (TextView) getActivity().findViewById(getResources().getIdentifier("tv_layout_spam_title", "id", getActivity().getPackageName()));
		spamLayoutOpen = (RelativeLayout) getActivity().findViewById(getResources().getIdentifier("rl_layout_spam_open", "id", getActivity().getPackageName()));
		ibBack = (ImageButton) getActivity().findViewById(getResources().getIdentifier("ib_layout_spam_back", "id", getActivity().getPackageName()));
		ibBack.setOnClickListener(new BackClickListener());


		// Normal blocking list
		bViewListWord = (Button) v.findViewById(R.id.view_list_word);
		bViewBlacklist = (Button) v.findViewById(R.id.view_blacklist_button);
		bViewWhitelist = (Button) v.findViewById(R.id.view_whitelist_button);

		spamLayoutMain = (RelativeLayout) v.findViewById(R.id.spam_menu_layout);
		blackListLayout = (LinearLayout) v.findViewById(R.id.ll_fragment_spam_black_list_layout);
		whiteListLayout = (LinearLayout) v.findViewById(R.id.ll_fragment_spam_white_list_layout);
		contentBlockLayout = (LinearLayout) v.findViewById(R.id.ll_fragment_spam_content_block_layout);

		LinearLayout llShowBlacklistButton = (LinearLayout) v.findViewById(R.id.ll_fragment_spam_black_list_select);
		// Each menu entry opens its section; the listeners push onto the back stack, hide
		// spamLayoutMain and set the open title.
		llShowBlacklistButton.setOnClickListener(new ShowBlacklistListener());

		LinearLayout llShowWhitelistButton = (LinearLayout) v.findViewById(R.id.ll_fragment_spam_white_list_select);
		llShowWhitelistButton.setOnClickListener(new ShowWhitelistListener());

		LinearLayout llShowContentBlockLayouButton = (LinearLayout) v.findViewById(R.id.ll_fragment_spam_block_content_select);
		llShowContentBlockLayouButton.setOnClickListener(new ShowContentBlockListener());

		LinearLayout spamDiaryLayout = (LinearLayout) v.findViewById(R.id.ll_fragment_spam_diary_select);
		spamDiaryLayout.setOnClickListener(new OpenSpamDiaryListener());

		// Tab view Blacklist
		etAddBLPhoneNumber = (EditText) v.findViewById(R.id.et_fragment_spam_add_phone_black_list);
		addBLPhoneNumber = (ImageView) v.findViewById(R.id.iv_fragment_spam_add_phone_black_list);
		bAddBlackListFromCallLog = (Button) v.findViewById(R.id.add_blacklist_from_call_log);
		bAddBlackListFromMessage = (Button) v.findViewById(R.id.add_blacklist_from_sms);
		bViewBlacklist = (Button) v.findViewById(R.id.view_blacklist_button);

		checkBlockSMS = (CheckBox) v.findViewById(R.id.cb_fragment_spam_blacklist_block_sms);
		checkBlockCall = (CheckBox) v.findViewById(R.id.cb_fragment_spam_blacklist_block_call);
		checkBlockUnknown = (CheckBox) v.findViewById(R.id.cb_fragment_spam_block_unknown);
		checkUnknownBlockSms = (CheckBox) v.findViewById(R.id.blocksms_blacklist_checkbox1);
		checkUnknownBlockCall = (CheckBox) v.findViewById(R.id.blockcall_blacklist_checkbox1);

		checkWapPush = (CheckBox) v.findViewById(R.id.block_wappush);
		// Saved states are loaded before the listeners are attached further down, so loading does
		// not write the preference back or send a change broadcast.
		checkWapPush.setChecked(spamPreferences.isWapPushEnabled());

		checkShowBlackListNotification = (CheckBox) v.findViewById(R.id.cb_fragment_spam_show_blacklist_notification);
		checkShowBlackListNotification.setChecked(spamPreferences.isBlacklistNotificationEnabled());

		bAddBlackListFromContact = (Button) v.findViewById(R.id.add_blacklist_from_contacts);

		// Listener
		addBLPhoneNumber.setOnClickListener(new AddBlacklistClickListener());
		bAddBlackListFromContact.setOnClickListener(new BlacklistFromContactsListener());
		bAddBlackListFromCallLog.setOnClickListener(new BlacklistFromCallLogListener());
		bAddBlackListFromMessage.setOnClickListener(new BlacklistFromSmsListener());
		bViewBlacklist.setOnClickListener(new OpenBlacklistRulesListener());
		// checkBlockSMS and checkBlockCall get no listener; their state is read only when an add
		// is submitted.
		checkBlockUnknown.setOnCheckedChangeListener(new UnknownBlockListener());
		checkUnknownBlockSms.setOnCheckedChangeListener(new UnknownSmsListener());
		checkUnknownBlockCall.setOnCheckedChangeListener(new UnknownCallListener());
		checkShowBlackListNotification.setOnCheckedChangeListener(new BlacklistNotifyListener());
		checkWapPush.setOnCheckedChangeListener(new WapPushListener());
		// Pressing Done on the keyboard submits the same way as tapping the add icon, but only
		// when the field is non-empty.
		etAddBLPhoneNumber.setOnEditorActionListener(new BlacklistEditorActionListener());
		etAddBLPhoneNumber.addTextChangedListener(new PhoneTextWatcher(this));


		// Tab view Whitelist
		addWLPhoneNumber = (ImageView) v.findViewById(R.id.iv_fragment_spam_add_phone_white_list);
		etAddWLPhoneNumber = (EditText) v.findViewById(R.id.add_whitelist_editbox);
		bViewWhitelist = (Button) v.findViewById(R.id.view_whitelist_button);

		Button bAddWhitelistFromContact = (Button) v.findViewById(R.id.b_fragment_spam_add_whitelist_from_contacts);
		bAddWhitelistFromContact.setOnClickListener(new WhitelistFromContactsListener());
		Button bAddWhitelistFromCallLog = (Button) v.findViewById(R.id.b_fragment_spam_add_whitelist_from_call_log);
		bAddWhitelistFromCallLog.setOnClickListener(new WhitelistFromCallLogListener());
		Button bAddWhitelistFromMessage = (Button) v.findViewById(R.id.b_fragment_spam_add_whitelist_from_sms);
		bAddWhitelistFromMessage.setOnClickListener(new WhitelistFromSmsListener());
		// Listener
		addWLPhoneNumber.setOnClickListener(new AddWhitelistClickListener());
		bViewWhitelist.setOnClickListener(new OpenWhitelistRulesListener());
		etAddWLPhoneNumber.setOnEditorActionListener(new WhitelistEditorActionListener());
		etAddWLPhoneNumber.addTextChangedListener(new WhitelistTextWatcher(this));


		// Content Block
		cbExceptContact = (CheckBox) v.findViewById(R.id.except_contact_checkbox);
		ivAddNewWord = (ImageView) v.findViewById(R.id.iv_fragment_spam_add_new_word);
		bViewListWord = (Button) v.findViewById(R.id.view_list_word);
		etAddNewWord = (EditText) v.findViewById(R.id.add_new_word_editbox);
		cbShowContentNotification = (CheckBox) v.findViewById(R.id.cb_fragment_spam_show_content_block_notification);
		// As with the blacklist boxes, the saved value is loaded before ContentNotifyListener is
		// attached. cbExceptContact is loaded only when the section opens, after its listener
		// exists, so that load can broadcast if its state changes.
		cbShowContentNotification.setChecked(spamPreferences.isContentNotificationEnabled());
		// Listener
		cbShowContentNotification.setOnCheckedChangeListener(new ContentNotifyListener());
		cbExceptContact.setOnCheckedChangeListener(new ExceptContactListener());
		ivAddNewWord.setOnClickListener(new AddWordClickListener());
		bViewListWord.setOnClickListener(new OpenWordRulesListener());
		etAddNewWord.setOnEditorActionListener(new WordEditorActionListener());
		etAddNewWord.addTextChangedListener(new WordTextWatcher(this));


		// Block Time
		timeBlockLayout = (LinearLayout) v.findViewById(R.id.ll_fragment_spam_time_block_layout);

		startTimeButton = (Button) v.findViewById(R.id.change_start_op1_button);
		todayEndTimeButton = (Button) v.findViewById(R.id.chanTrongNgay_But);
		nextDayEndTimeButton = (Button) v.findViewById(R.id.chanSangNgay_But);
		rbBlockToday = (RadioButton) v.findViewById(R.id.chanTrongNgay);
		rbBlockNextDay = (RadioButton) v.findViewById(R.id.chanSangNgay);

		cbDay2 = (CheckBox) v.findViewById(R.id.op1_t2_checkbox);
		cbDay3 = (CheckBox) v.findViewById(R.id.op1_t3_checkbox);
		cbDay4 = (CheckBox) v.findViewById(R.id.op1_t4_checkbox);
		cbDay5 = (CheckBox) v.findViewById(R.id.op1_t5_checkbox);
		cbDay6 = (CheckBox) v.findViewById(R.id.op1_t6_checkbox);
		cbDay7 = (CheckBox) v.findViewById(R.id.op1_t7_checkbox);
		cbDay8 = (CheckBox) v.findViewById(R.id.op1_t8_checkbox);

		viewRuleButton = (Button) v.findViewById(R.id.view_time_rule_button);
		nameRuleTimeEditText = (EditText) v.findViewById(R.id.block_timename_edit);
		cbBlockKnown = (CheckBox) v.findViewById(R.id.check_box_time_block_know);

		nameRuleTextView = (TextView) v.findViewById(R.id.nameruletextview);
		tvDay2 = (TextView) v.findViewById(R.id.op1_t2_textview);
		tvDay3 = (TextView) v.findViewById(R.id.op1_t3_textview);
		tvDay4 = (TextView) v.findViewById(R.id.op1_t4_textview);
		tvDay5 = (TextView) v.findViewById(R.id.op1_t5_textview);
		tvDay6 = (TextView) v.findViewById(R.id.op1_t6_textview);
		tvDay7 = (TextView) v.findViewById(R.id.op1_t7_textview);
		tvDay8 = (TextView) v.findViewById(R.id.op1_t8_textview);

		tvStartTime = (TextView) v.findViewById(R.id.starttimetextview);
		tvEndTime = (TextView) v.findViewById(R.id.endtimetextview);

		addRuleButton = (Button) v.findViewById(R.id.add_time_rule_button);

		rbBlockToday.setText(getString(R.string.block_today));
		rbBlockNextDay.setText(getString(R.string.block_next_day));

		nameRuleTextView.setText(getString(R.string.name));
		tvDay2.setText(getString(R.string.th2));
		tvDay3.setText(getString(R.string.th3));
		tvDay4.setText(getString(R.string.th4));
		tvDay5.setText(getString(R.string.th5));
		tvDay6.setText(getString(R.string.th6));
		tvDay7.setText(getString(R.string.th7));
		tvDay8.setText(getString(R.string.th8));

		tvStartTime.setText(getString(R.string.start_time));
		tvEndTime.setText(getString(R.string.end_time));

		addRuleButton.setText(getString(R.string.addrule));

		LinearLayout llShowTimeBlockLayouButton = (LinearLayout) v.findViewById(R.id.ll_fragment_spam_private_select);
		llShowTimeBlockLayouButton.setOnClickListener(new PrivateModeListener());

		// Listener
		startTimeButton.setOnClickListener(new PickStartTimeListener());
		todayEndTimeButton.setOnClickListener(new PickTodayTimeListener());
		// The two radio buttons are kept mutually exclusive by their listeners, each unchecking
		// the other when checked; each also enables only its own end-time button.
		rbBlockToday.setOnCheckedChangeListener(new TodayCheckedListener());
		rbBlockNextDay.setOnCheckedChangeListener(new NextDayCheckedListener());
		nextDayEndTimeButton.setOnClickListener(new PickNextDayTimeListener());

		cbBlockKnown.setOnCheckedChangeListener(new KnowTimeBlockListener());
		addRuleButton.setOnClickListener(new AddTimeRuleListener());
		viewRuleButton.setOnClickListener(new OpenTimeRulesListener());
		// Each day checkbox toggles one bit of AppUtils.blockDays, from cbDay2 on the lowest bit
		// (0x01) to cbDay8 on the highest (0x40).
		cbDay2.setOnCheckedChangeListener(new DayBit1Listener());
		cbDay3.setOnCheckedChangeListener(new DayBit2Listener());
		cbDay4.setOnCheckedChangeListener(new DayBit4Listener());
		cbDay5.setOnCheckedChangeListener(new DayBit8Listener());
		cbDay6.setOnCheckedChangeListener(new DayBit16Listener());
		cbDay7.setOnCheckedChangeListener(new DayBit32Listener());
		cbDay8.setOnCheckedChangeListener(new DayBit64Listener());

		return v;
	}

	/**
	 * Add phone number to blacklist
	 * Shows options for SMS and/or call blocking
	 * Handles validation and conflict checking
	 */
	public final void addBlacklistNumber() {
		// Any exception while reading the fields or building the dialog is caught at the end and
		// logged only when logging is enabled.
		try {
			// Determine blocking type from checkbox selections
			// Bit flags: SMS=0x01, Call=0x02
			int type = checkBlockSMS.isChecked() ? 0x01 : 0x00;
			type = checkBlockCall.isChecked() ? (type | 0x02) : (type & 0x01);
			blockType = type;
			
			// With neither box checked the method stops before reading the number field.
			if (blockType == 0) {
				// Must select at least one blocking option
				AppUtils.showToast(getActivity(), 
						getString(R.string.select_atleast_block));
			} else {
				// Get phone number(s) from input field
				final String phoneNumbers = etAddBLPhoneNumber.getText().toString();
				if (phoneNumbers.length() == 0) {
					AppUtils.showToast(getActivity(),
							getString(R.string.enter_phone_number));
				} else {
					// The number text goes into the message unchanged inside bold tags, so every
					// comma-separated entry appears in the dialog.
					String fullMessage = getString(R.string.add) + " <b>" + phoneNumbers + "</b> " + getString(R.string.to_blacklist);
					
					// Create choice dialog for SMS/Call blocking options
					ArrayList<String> listCharSequence = new ArrayList<>();
					listCharSequence.add(getString(R.string.sms_block_));
					listCharSequence.add(getString(R.string.call_block_));
					// Pre-ticks the dialog's two options from blockType so the dialog opens
					// matching the checkboxes; the user can still change them there.
					boolean blocks[] = new boolean[2];
					blocks[0] = (blockType & 0x01) > 0 ? true : false;
					blocks[1] = (blockType & 0x02) > 0 ? true : false;
					AppUtils.showChoiceDialog(getActivity(),
							fullMessage, listCharSequence, blocks, new ChoiceDialog.ChoiceListener() {
								@Override
								public void onConfirm(boolean[] blocks) {
									// Rewrites blockType from the dialog choices one bit at a
									// time: a ticked option sets its bit, and an unticked one
									// masks down to the other bit. Example: 0x03 with SMS unticked
									// becomes 0x03 & 0x02 = 0x02.
									if (blocks[0]) {
										blockType |= 0x01;
									} else {
										blockType &= 0x02;
									}
									if (blocks[1]) {
										blockType |= 0x02;
									} else {
										blockType &= 0x01;
									}
									// Unticking both options gives 0 and aborts the whole add with
									// a toast, before any entry is parsed.
									if (blockType == 0) {
										AppUtils.showToast(getActivity(), getString(R.string.select_atleast_block));
										return;
									}
									// Records whether at least one entry was stored; the field
									// reset, count label, toast and sync happen only then.
									boolean created = false;
									// Entries are comma separated, each as "number(name)"
									StringTokenizer tokenizer = new StringTokenizer(phoneNumbers, ",");
									while (tokenizer.hasMoreElements()) {
										// Each entry has its own try block, so an exception on one
										// entry skips only that entry and the loop continues.
										try {
											String name;
											String phoneNumber;
											StringTokenizer tkz = new StringTokenizer(tokenizer.nextToken(), "(");
											if (tkz.hasMoreTokens()) {
												phoneNumber = tkz.nextToken().trim();
												if (tkz.hasMoreTokens()) {
													name = tkz.nextToken().replace(")", "");
												} else {
													name = "";
												}
												// An empty number, such as the middle token of
												// "0901, ,0902" after trimming, is skipped without a
												// message.
												if (!TextUtils.isEmpty(phoneNumber)) {
													// The return code decides the outcome: 3 and 2 show
													// a conflict toast naming the number, 1 counts as
													// stored, and any other value is skipped silently.
													// Only code 1 reaches the broadcast below.
													int i = AntiSpamDatabaseHelper.getInstance(context).addBlackList(name, phoneNumber, blockType);
													if (i == 3) {
														AppUtils.showToast(getActivity(), "<b>" + phoneNumber + "</b> - " + getString(R.string.conflictWhiteList));
														continue;
													} else if (i == 2) {
														AppUtils.showToast(getActivity(), "<b>" + phoneNumber + "</b> - " + getString(R.string.conflictBlackList));
														continue;
													} else if (i != 1) {
														continue;
													}
													// The broadcast carries the entry with type_change 1
													// and the final blockType, and setPackage limits
													// delivery to receivers in this app. A failure to
													// send is swallowed and the entry still counts as
													// created.
													try {

														Bundle bundle = new Bundle();
														bundle.putInt("type_change", 1);
														bundle.putString("name", name);
														bundle.putString("phone", phoneNumber);
														bundle.putInt("type", blockType);
														Intent intent = new Intent("bkav.antispam.action.BLACK_LIST_DB_CHANGED");
														intent.putExtras(bundle);
														intent.setPackage(context.getPackageName());
														context.sendBroadcast(intent);
													} catch (Exception exx) {
													}
													created = true;

												}

											}
										} catch (Exception ex) {

										}

									}
									// Sync and refresh run on a new thread so they stay off the UI
									// thread. The field reset, count label and toast below run at
									// once on the calling thread without waiting for them.
									if (created) {
										new Thread(new Runnable() {
											@Override
											public void run() {
												SpamSyncer spamSyncer = new SpamSyncer();
												spamSyncer.syncBlacklist(context);
												SpamRefresher.refresh(context);
											}
										}).start();
										etAddBLPhoneNumber.setText("");
										// The label always gets a count here because at least one
										// entry was just added; onResume shows the label without a
										// count when it is zero.
										bViewBlacklist.setText(getString(R.string.view_blacklist) + " (" + AntiSpamDatabaseHelper.getInstance(context).getBlacklistCount() + ")");
										AppUtils.showToast(getActivity(), getString(R.string.addedblacklist));
									}
								}

								@Override
								public void onCancel() {

								}

							});
				}
			}
		} catch (final Exception e) {
			// Passing false to isLogEnabled gates the log, so failures stay silent unless logging
			// is on.
			if (spamPreferences.isLogEnabled(false)) {
				PreferenceWriter.logError(e, PreferenceWriter.newBuilder("LOG::BMSActivity::addPhoneBlack()::Exception = "));
			}
		}
	}


	/**
	 * Adds whitelist entries from the whitelist field after a confirm dialog. It uses the same
	 * "number(name)" parsing and return-code handling as addBlacklistNumber, but there is no
	 * block-type choice and each entry is stored with 0.
	 */
	public final void addWhitelistNumber() {
		try {
			final String phoneWhiteList = etAddWLPhoneNumber.getText().toString();
			// The exact text "*#*#*#" sets the debug flag to 0. The text is not cleared, so it
			// then continues through the normal add path below like any other input.
			if (phoneWhiteList.equals("*#*#*#")) {
				spamPreferences.setDebugFlag(0);
			} else if (!phoneWhiteList.equals("***###") && !phoneWhiteList.equals("******") && !phoneWhiteList.equals("######")) {
				phoneWhiteList.equals("#####*");
			}

			if (phoneWhiteList.length() == 0) {
				AppUtils.showToast(getActivity(),
						getString(R.string.enter_phone_number));
			} else {
				// The dialog is shown only for a non-empty field; nothing is parsed or stored
				// until the user confirms.
				final String fullMessage = getString(R.string.add) + " <b>" + phoneWhiteList + "</b> " + getString(R.string.to_whitelist);
				AppUtils.showConfirmDialog(getActivity(),
						fullMessage,
						new ConfirmDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								boolean created = false;
								// Entries are comma separated, each as "number(name)"
								StringTokenizer tokenizer = new StringTokenizer(phoneWhiteList, ",");
								while (tokenizer.hasMoreElements()) {
									try {
										String name;
										String phoneNumber;
										StringTokenizer tkz = new StringTokenizer(tokenizer.nextToken(), "(");
										if (tkz.hasMoreTokens()) {
											phoneNumber = tkz.nextToken().trim();
											if (tkz.hasMoreTokens()) {
												name = tkz.nextToken().replace(")", "");
											} else {
												name = "";
											}
											if (!TextUtils.isEmpty(phoneNumber)) {
												// The third argument is 0 for whitelist entries;
												// codes 3, 2 and 1 lead to the same toasts and flow
												// as in the blacklist add.
												int i = AntiSpamDatabaseHelper.getInstance(context).addWhiteList(name, phoneNumber, 0);
												if (i == 3) {
													AppUtils.showToast(getActivity(), "<b>" + phoneNumber + "</b> - " + getString(R.string.conflictWhiteList));
													continue;
												} else if (i == 2) {
													AppUtils.showToast(getActivity(), "<b>" + phoneNumber + "</b> - " + getString(R.string.conflictBlackList));
													continue;
												} else if (i != 1) {
													continue;
												}
												try {
													Bundle bundle = new Bundle();
													bundle.putInt("type_change", 1);
													bundle.putString("name", name);
													bundle.putString("phone", phoneNumber);
													// Unlike the blacklist broadcast, this one carries
													// no type extra, only type_change, name and phone.
													Intent intent = new Intent("bkav.antispam.action.WHITE_LIST_DB_CHANGED");
													intent.putExtras(bundle);
													intent.setPackage(context.getPackageName());
													context.sendBroadcast(intent);

												} catch (Exception exx) {

												}
												created = true;
											}
										}

									} catch (Exception ex) {
									}
								}
								// Runs syncWhitelist on a new thread; the field reset, count label
								// and toast below happen immediately on the calling thread.
								if (created) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											SpamSyncer spamSyncer = new SpamSyncer();
											spamSyncer.syncWhitelist(context);
										}
									}).start();

									etAddWLPhoneNumber.setText("");
									bViewWhitelist.setText(getString(R.string.view_whitelist) + " (" + AntiSpamDatabaseHelper.getInstance(context).getWhitelistCount() + ")");
									AppUtils.showToast(getActivity(), getString(R.string.addedwhitelist));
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
	 * Handle fragment resume - update button counts and titles
	 * Refreshes blacklist/whitelist/word/time rule counts and UI state on resume
	 */
	@Override
	public void onResume() {
		// Counts are reread on every resume, so changes made in the list activities started from
		// this screen show up when the user returns.
		super.onResume();
		
		// Update blacklist count in button text
		int blackListCount = AntiSpamDatabaseHelper.getInstance(context).getBlacklistCount();
		// Zero or a negative count shows the plain label; only a positive count gets a suffix, for
		// example " (4)".
		if (blackListCount > 0) {
			bViewBlacklist.setText(getString(R.string.view_blacklist) + " (" + Integer.toString(blackListCount) + ")");
		} else {
			bViewBlacklist.setText(getString(R.string.view_blacklist));
		}
		
		// Update whitelist count in button text
		int whiteListCount = AntiSpamDatabaseHelper.getInstance(context).getWhitelistCount();
		if (whiteListCount > 0) {
			bViewWhitelist.setText(getString(R.string.view_whitelist) + " (" + Integer.toString(whiteListCount) + ")");
		} else {
			bViewWhitelist.setText(getString(R.string.view_whitelist));
		}
		// Update word count in button text
		int wordCount = AntiSpamDatabaseHelper.getInstance(getContext()).getWordCount();
		if (wordCount > 0) {
			bViewListWord.setText(getString(R.string.view_list_word) + " (" + Integer.toString(wordCount) + ")");
		} else {
			bViewListWord.setText(getString(R.string.view_list_word));
		}

		// Update time rule count in button text
		int timeRuleCount = AntiSpamDatabaseHelper.getInstance(getContext()).getTimeRuleCount();
		if (timeRuleCount > 0) {
			viewRuleButton.setText(getString(R.string.viewrule) + " (" + timeRuleCount + ")");
		} else {
			viewRuleButton.setText(getString(R.string.viewrule));
		}


		// Open layout visible
		if (spamLayoutOpen.getVisibility() == View.VISIBLE) {
			tvSpamTitle.setText("");
		} else {
			String title = getString(R.string.spam_title);
			// spam_title is passed through Html.fromHtml, so markup in that string resource is
			// rendered instead of shown as text.
			tvSpamOpenTitle.setText(Html.fromHtml(title));
			tvSpamTitle.setText(Html.fromHtml(title));
		}
		// Title field
		if (blackListLayout.getVisibility() == View.VISIBLE) {
			tvSpamOpenTitle.setText(getString(R.string.blacklist));
		} else if (whiteListLayout.getVisibility() == View.VISIBLE) {
			tvSpamOpenTitle.setText(getString(R.string.whitelist));
		} else if (contentBlockLayout.getVisibility() == View.VISIBLE) {
			tvSpamOpenTitle.setText(getString(R.string.block_content));
		}else if (timeBlockLayout.getVisibility() == View.VISIBLE){
			tvSpamOpenTitle.setText(getString(R.string.privatemode_tit));
		} else {

			String title = getString(R.string.spam_title);
			tvSpamOpenTitle.setText(Html.fromHtml(title));

		}
	}


	/**
	 * Show time picker dialog for block time rules
	 * Allows selection of hour and minute for start/end times
	 * Updates the time field chosen by viewId
	 */
	public final void showTimePicker(final int viewId) {
		final TimePicker timePicker;
		final Button buttonSetTime;
		final Button buttonCancel;

		// Create dialog with custom time picker layout
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View dialoglayout = getActivity().getLayoutInflater().inflate(
				R.layout.daily_alarm_dialog,
				(ViewGroup) getActivity().findViewById(R.id.root_daily_alarm_dialog));
		builder.setTitle(getString(R.string.set_time));
		builder.setView(dialoglayout);
		final AlertDialog dialog = builder.create();

		// time picker in daily_alarm_dialogView
		timePicker = (TimePicker) dialoglayout.findViewById(R.id.choose_time_daily);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(Calendar.getInstance().get(
				Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(Calendar.getInstance().get(
				Calendar.MINUTE));

		buttonSetTime = (Button) dialoglayout
				.findViewById(R.id.set_time_daily);
		buttonCancel = (Button) dialoglayout
				.findViewById(R.id.daily_cancel);

		buttonSetTime.setText(getString(R.string.ok));
		buttonCancel.setText(getString(R.string.box_cancel));

		// The dialog is not cancelable, so the back key and outside taps do not close it. Only
		// Cancel or Set dismisses it, and Cancel leaves the stored minutes unchanged.
		dialog.setCancelable(false);
		dialog.show();

		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});

		buttonSetTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Label examples: 9:05 gives " 9:05" plus the AM text, 10:30 gives "10:30" plus
				// the AM text, 14:30 gives " 2:30 PM", 23:07 gives "11:07 PM" and 12:30 gives
				// "12:30 PM". The leading space pads one-digit hours to the width of two-digit
				// ones.
				String strMin = ":0";
				int minSet = timePicker.getCurrentMinute();
				int hourSet = timePicker.getCurrentHour();
				if (minSet < 10) {
					strMin = strMin + Integer.toString(minSet);
				} else {
					strMin = ":" + Integer.toString(minSet);
				}
				String strSet = "";
				// Hours 0 and 12 both take this branch: 0 shows "12:mm" with the AM string, and 12
				// shows "12:mm PM". PM is a literal, while AM comes from a string resource.
				if (hourSet % 12 == 0) {
					strSet = "12" + strMin + " "
							+ (hourSet < 12 ? getString(R.string.AM) : "PM");
				} else if (hourSet < 10) {
					strSet = " " + Integer.toString(hourSet) + strMin
							+ " " + getString(R.string.AM);
				} else if (hourSet < 12) {
					strSet = Integer.toString(hourSet) + strMin + " "
							+ getString(R.string.AM);
				} else if (hourSet < 22) {
					strSet = " " + Integer.toString(hourSet - 12) + strMin
							+ " PM";
				} else {
					strSet = Integer.toString(hourSet - 12) + strMin
							+ " PM";
				}
				// The stored value is minutes after midnight, for example 14:30 gives 14 * 60 + 30
				// = 870. Targets 4 and 5 both write AppUtils.endMinute, so a rule takes whichever
				// end time was picked last.
				switch (viewId) {
					case 3:
						startTimeButton.setText(strSet);
						AppUtils.startMinute = hourSet * 60 + minSet;
						break;
					case 4:
						todayEndTimeButton.setText(strSet);
						AppUtils.endMinute = hourSet * 60 + minSet;
						break;
					case 5:
						nextDayEndTimeButton.setText(strSet);
						AppUtils.endMinute = hourSet * 60 + minSet;
						break;
				}

				dialog.dismiss();
			}

		});
	}


	/**
	 * Fill contact input field with selected contacts
	 * Formats contact numbers with names for display
	 * @param numbers - List of contact numbers
	 * @param names - List of contact names  
	 * @param requestCode - Request code indicating target input field
	 */
	public void fillContactInputs(ArrayList<String> numbers, ArrayList<String> names,
								  int requestCode) {

		// Does nothing unless both lists are non-null and non-empty. Names are read at the same
		// index as numbers, so the names list needs at least as many items as the numbers list.
		if (numbers != null && numbers.size() > 0
				&& names != null && names.size() > 0) {
			String ret = "";
			// Builds the same comma format that the add methods parse, adding "(name)" only for
			// non-empty names. Example: numbers ["0901", "0902"] with names ["Home", ""] give
			// "0901(Home), 0902".
			for (int i = 0; i < numbers.size(); i++) {
				if (ret.length() > 0) {
					ret = ret + ", " + numbers.get(i)
							+ (names.get(i).length() > 0 ? "(" + names.get(i) + ")" : "");
				} else {
					ret = numbers.get(i)
							+ (names.get(i).length() > 0 ? "(" + names.get(i) + ")" : "");
				}
			}
			// 1055 fills the whitelist field and 1054 the blacklist field; any other code leaves
			// both unchanged. The field is overwritten, not appended to.
			if (requestCode == 1055) {
				etAddWLPhoneNumber
						.setText(ret);
			} else if (requestCode == 1054) {
				etAddBLPhoneNumber
						.setText(ret);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ArrayList<String> numbers;
		ArrayList<String> names;
		// Only RESULT_OK with data is handled. The picker activities are started with 1054 for the
		// blacklist and 1055 for the whitelist. If the names extra is null, fillContactInputs does
		// nothing.
		if (requestCode == 1054
				&& resultCode == Activity.RESULT_OK && data != null) {
			numbers = data
					.getStringArrayListExtra("contact_add_phone_number");
			names = data
					.getStringArrayListExtra("contact_add_phone_name");
			if (numbers != null && numbers.size() > 0) {
				fillContactInputs(numbers, names, 1054);
			}
		} else if (requestCode == 1055
				&& resultCode == Activity.RESULT_OK && data != null) {
			numbers = data
					.getStringArrayListExtra("contact_add_phone_number");
			names = data
					.getStringArrayListExtra("contact_add_phone_name");
			if (numbers != null && numbers.size() > 0) {
				fillContactInputs(numbers, names, 1055);
			}
		}
	}


	/**
	 * Each picker listener records its target code in viewScreenPick and passes the same code
	 * straight to showTimePicker.
	 */
	public class PickStartTimeListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			viewScreenPick = 3;
			showTimePicker(viewScreenPick);
		}
	}

	public class PickTodayTimeListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			viewScreenPick = 4;
			showTimePicker(viewScreenPick);
		}
	}

	public class PickNextDayTimeListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			viewScreenPick = 5;
			showTimePicker(viewScreenPick);
		}
	}


	/**
	 * Static, so it reads and writes the static time-block fields rather than those of a
	 * particular fragment. Unchecking only disables the end button; the mode changes only when the
	 * other radio button becomes checked.
	 */
	public static class TodayCheckedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				todayEndTimeButton.setEnabled(true);
				rbBlockNextDay.setChecked(false);
				modeDayBlock = 1;

			} else {
				todayEndTimeButton.setEnabled(false);
			}
		}

	}


	/**
	 * Counterpart of TodayCheckedListener for the past-midnight mode. Unchecking rbBlockToday here
	 * runs TodayCheckedListener, which disables the same-day end button.
	 */
	public static class NextDayCheckedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				nextDayEndTimeButton.setEnabled(true);
				rbBlockToday.setChecked(false);
				modeDayBlock = 2;
			} else {
				nextDayEndTimeButton.setEnabled(false);
			}
		}
	}


	/**
	 * Checked stores private mode 0 and unchecked stores 1. PrivateModeListener checks this box
	 * when getPrivateModeFlag returns 0, and AddTimeRuleListener adds 2 to the rule type when the
	 * flag is nonzero.
	 */
	public class KnowTimeBlockListener implements OnCheckedChangeListener {


		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean know) {
			if (know) {
				spamPreferences.setPrivateMode(0);

			} else {
				spamPreferences.setPrivateMode(1);

			}

		}
	}


	/**
	 * Checks run in a fixed order, each stopping at the first failure with a toast: time order for
	 * the chosen mode, a non-empty name, fewer than 3 stored rules, at least one day selected.
	 * Only after all of them pass is the rule written.
	 */
	public class AddTimeRuleListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Mode 1 needs start strictly before end, for example 08:00 to 17:00 is 480 < 1020.
			// Mode 2 needs start not before end, for example 22:00 to 06:00 is 1320 >= 360. Equal
			// times pass mode 2 but fail mode 1.
			if (modeDayBlock == 1) {
				if (AppUtils.startMinute >= AppUtils.endMinute) {
					AppUtils.showToast(
							getActivity(),
							getString(R.string.block_in_day_wrong));
					return;
				}
			} else if (modeDayBlock == 2) {
				if (AppUtils.startMinute < AppUtils.endMinute) {
					AppUtils.showToast(
							getActivity(),
							getString(R.string.block_next_day_old_rule_wrong));
					return;
				}
			}


			String nameRule = nameRuleTimeEditText.getText().toString();
			int count = AntiSpamDatabaseHelper.getInstance(
					context).getTimeRuleCount();
			// A negative value from getTimeRuleCount is treated as 0, so it does not block adding.
			if (count < 0) {
				count = 0;
			}
			if (nameRule.length() == 0) {
				AppUtils.showToast(getActivity(), getString(R.string.mustenternamerule));

			} else {
				if (count >= 3) {
					AppUtils.showToast(getActivity(), getString(R.string.onlyuse3rule));

				} else {
					if (AppUtils.blockDays == 0) {
						AppUtils.showToast(
								getActivity(), getString(R.string.mustselectdayblock));

					} else {
						// The rule type is 1 or 2 from modeDayBlock, plus 2 when the private mode
						// flag is nonzero, giving a range of 1 to 4. Example: past-midnight mode
						// with the flag set gives 2 + 2 = 4.
						int type = modeDayBlock;
						if (spamPreferences.getPrivateModeFlag() != 0) {
							type += 2;
						}
						int code = AntiSpamDatabaseHelper.getInstance(
								context).addTimeBlock(
								nameRuleTimeEditText
										.getText().toString(),
								AppUtils.blockDays,
								AppUtils.startMinute,
								AppUtils.endMinute, type);

						// Code 4 shows the exist_rule toast and skips the broadcast and sync; any
						// other code broadcasts the rule and starts the sync thread.
						if (code != 4) {
							Bundle bundle = new Bundle();
							bundle.putInt("type_change", 1);
							bundle.putString("name", nameRuleTimeEditText
									.getText().toString());
							bundle.putInt("block_day", AppUtils.blockDays);
							bundle.putInt("minute_start", AppUtils.startMinute);
							bundle.putInt("minute_end", AppUtils.endMinute);
							bundle.putInt("type", type);
							Intent intent = new Intent("bkav.antispam.action.TIME_BLOCK_DB_CHANGED");
							intent.putExtras(bundle);
							context.sendBroadcast(intent);

							new Thread(new Runnable() {
								@Override
								public void run() {
									SpamSyncer spamSyncer = new SpamSyncer();
									spamSyncer.syncTimeBlock(context);
									SpamRefresher.refresh(context);
								}
							}).start();
						} else {
							AppUtils.showToast(getActivity(), getString(R.string.exist_rule));

						}

						// The form is reset whatever the code. Unchecking the day boxes runs the
						// day listeners, which clear their bits in AppUtils.blockDays.
						nameRuleTimeEditText.setText("");
						cbDay2.setChecked(false);
						cbDay3.setChecked(false);
						cbDay4.setChecked(false);
						cbDay5.setChecked(false);
						cbDay6.setChecked(false);
						cbDay7.setChecked(false);
						cbDay8.setChecked(false);
						startTimeButton.setText("00:00");
						todayEndTimeButton.setText("00:00");
						nextDayEndTimeButton.setText("00:00");
						// The minutes are zeroed along with the button labels, so both ends of the
						// next rule start from 00:00.
						AppUtils.startMinute = 0;
						AppUtils.endMinute = 0;
						viewRuleButton
								.setText(getString(R.string.viewrule)
										+ " ("
										+ AntiSpamDatabaseHelper
										.getInstance(
												context)
										.getTimeRuleCount()
										+ ")");
						if (code != 4) {
							AppUtils.showToast(getActivity(), getString(R.string.addedtime));
						}

						// Hides the keyboard that was opened for the rule-name field.
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(nameRuleTimeEditText.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);

					}
				}
			}
		}

	}


	public class OpenTimeRulesListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent viewRule = new Intent(context, TimeBlockRulesActivity.class);
			viewRule.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(viewRule);
		}
	}


	/**
	 * Sets bit 0x01 when checked; when unchecked it masks with 0x7e, which keeps the other six day
	 * bits. Example: 0x05 unchecked here becomes 0x05 & 0x7e = 0x04.
	 */
	public static class DayBit1Listener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				AppUtils.blockDays |= 0x01;
			} else {
				AppUtils.blockDays &= 0x7e;

			}

		}

	}

	/**
	 * Bit 0x02; the clear mask 0x7d is 0x7f without that bit.
	 */
	public static class DayBit2Listener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				AppUtils.blockDays |= 0x02;

			} else {
				AppUtils.blockDays &= 0x7d;
			}

		}

	}

	/**
	 * Bit 0x04; the clear mask 0x7b is 0x7f without that bit.
	 */
	public static class DayBit4Listener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				AppUtils.blockDays |= 0x04;

			} else {
				AppUtils.blockDays &= 0x7b;

			}

		}

	}

	/**
	 * Bit 0x08; the clear mask is 0x77.
	 */
	public static class DayBit8Listener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				AppUtils.blockDays |= 0x08;
			} else {
				AppUtils.blockDays &= 0x77;
			}

		}

	}

	/**
	 * Bit 0x10; the clear mask is 0x6f.
	 */
	public static class DayBit16Listener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				AppUtils.blockDays |= 0x10;

			} else {
				AppUtils.blockDays &= 0x6f;

			}

		}

	}

	/**
	 * Bit 0x20; the clear mask is 0x5f.
	 */
	public static class DayBit32Listener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				AppUtils.blockDays |= 0x20;
			} else {
				AppUtils.blockDays &= 0x5f;
			}

		}

	}

	/**
	 * Highest day bit 0x40, from cbDay8; clearing masks with 0x3f.
	 */
	public static class DayBit64Listener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				AppUtils.blockDays |= 0x40;
			} else {
				AppUtils.blockDays &= 0x3f;
			}

		}

	}

	/**
	 * Opening the time section resets the form: the start and same-day end labels, same-day mode,
	 * all day boxes, and the known-number box from the saved private mode flag.
	 */
	public class PrivateModeListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			pushBackStack(SpamSettingsFragment.this, timeBlockLayout, spamLayoutMain);
			timeBlockLayout.setVisibility(View.VISIBLE);
			ibBack.setVisibility(View.VISIBLE);
			spamLayoutMain.setVisibility(View.GONE);
			tvSpamOpenTitle.setText(getString(R.string.privatemode_tit));
			tvSpamTitle.setText("");

			startTimeButton.setText("00:00" + " " + getString(R.string.AM));
			todayEndTimeButton.setText("00:00" + " " + getString(R.string.AM));

			// Checking rbBlockToday runs TodayCheckedListener, which enables the same-day end
			// button, unchecks the other radio button and sets modeDayBlock; the next lines set
			// the same state explicitly.
			rbBlockToday.setChecked(true);
			rbBlockNextDay.setChecked(false);
			nextDayEndTimeButton.setEnabled(false);
			modeDayBlock = 1;

			cbDay2.setChecked(false);
			cbDay3.setChecked(false);
			cbDay4.setChecked(false);
			cbDay5.setChecked(false);
			cbDay6.setChecked(false);
			cbDay7.setChecked(false);
			cbDay8.setChecked(false);
			if (spamPreferences.getPrivateModeFlag() == 0) {
				cbBlockKnown.setChecked(true);

			} else {
				cbBlockKnown.setChecked(false);
			}
		}
	}


	/**
	 * Inserts at index 0 of both lists together, so they stay the same length and paired by index.
	 */
	public static void pushBackStack(SpamSettingsFragment fragment, ViewGroup view, ViewGroup parent) {
		fragment.backStackViews.add(0, view);
		fragment.backStackParents.add(0, parent);
	}


	public class OpenBlacklistRulesListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent viewRule = new Intent(context, SpamListRulesActivity.class);
			// One activity serves three lists, told apart by the view_list_rule extra: 1 from the
			// blacklist button, 2 from the whitelist button and 3 from the word button.
			viewRule.putExtra("view_list_rule", 1);
			startActivity(viewRule);
		}

	}

	public class OpenWhitelistRulesListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent viewRule = new Intent(context, SpamListRulesActivity.class);
			viewRule.putExtra("view_list_rule", 2);
			startActivity(viewRule);
		}

	}

	public class OpenWordRulesListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent viewRule = new Intent(context,
					SpamListRulesActivity.class);
			viewRule.putExtra("view_list_rule",
					3);
			startActivity(viewRule);
		}

	}

	public class OpenSpamDiaryListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intentSpamDiary = new Intent(context, SpamDiaryActivity.class);
			startActivity(intentSpamDiary);
		}
	}

	public class BlacklistEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				String phone = etAddBLPhoneNumber.getText().toString();
				if (phone.length() > 0) {
					addBlacklistNumber();
				}
			}
			// Returning false leaves the action unconsumed, so the platform's default Done
			// handling still runs.
			return false;
		}
	}


	public class WhitelistEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				String phone = etAddWLPhoneNumber.getText().toString();
				if (phone.length() > 0) {
					// The text is saved to preferences before submitting; the blacklist and word
					// Done handlers do not save it.
					spamPreferences.saveWhitelistText(etAddWLPhoneNumber.getText().toString());
					submitWhitelist(SpamSettingsFragment.this);
				}
			}
			return false;
		}
	}

	public class WordEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				String word = etAddNewWord.getText().toString();
				if (word.length() > 0) {
					submitNewWord(SpamSettingsFragment.this);
				}
			}
			return false;
		}
	}

	/**
	 * Both blacklist pickers use request code 1054, so onActivityResult routes their result to the
	 * blacklist field. type_add is 1 from the call-log button and 2 from the message button.
	 */
	public class BlacklistFromCallLogListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intentCallLog = new Intent(context,
					CallLogSmsActivity.class);
			intentCallLog.putExtra("type_add",
					1);
			startActivityForResult(intentCallLog, 1054);
		}
	}

	public class BlacklistFromSmsListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intentSms = new Intent(context,
					CallLogSmsActivity.class);
			intentSms.putExtra("type_add",
					2);
			startActivityForResult(intentSms, 1054);
		}
	}

	public class WhitelistFromContactsListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Any exception from starting the picker is caught and dropped, so a failed tap shows
			// nothing.
			try {
				Intent intentContacts = new Intent(
						context,
						ContactsActivity.class);
				intentContacts.putExtra("contacts_add",
						2);
				startActivityForResult(intentContacts,
						1055);
			} catch (Exception ex) {
			}
		}
	}

	public class WhitelistFromCallLogListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				Intent intentCallLog = new Intent(context,
						CallLogSmsActivity.class);
				intentCallLog.putExtra("type_add",
						1);
				startActivityForResult(intentCallLog,
						1055);
			} catch (Exception ex) {
			}
		}
	}

	public class WhitelistFromSmsListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				Intent intentSms = new Intent(context,
						CallLogSmsActivity.class);
				intentSms.putExtra("type_add",
						2);
				startActivityForResult(intentSms,
						1055);
			} catch (Exception ex) {
			}
		}
	}

	public class BlacklistFromContactsListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intentContacts = new Intent(context,
					ContactsActivity.class);
			intentContacts.putExtra("contacts_add",
					1);
			startActivityForResult(intentContacts, 1054);
		}
	}

	/**
	 * Hides all four sections and shows the menu whichever section was open, so one tap always
	 * returns straight to the menu; the back stack lists are left as they are.
	 */
	public class BackClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			blackListLayout.setVisibility(View.GONE);
			whiteListLayout.setVisibility(View.GONE);
			contentBlockLayout.setVisibility(View.GONE);
			timeBlockLayout.setVisibility(View.GONE);
			spamLayoutMain.setVisibility(View.VISIBLE);
			tvSpamOpenTitle.setText(Html.fromHtml(getString(R.string.spam_title)));
			tvSpamTitle.setText(Html.fromHtml(getString(R.string.spam_title)));
			ibBack.setVisibility(View.GONE);
		}
	}

	public class WapPushListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean check) {

			// Writes the key and commits synchronously, then broadcasts the value read back
			// through isWapPushEnabled with a type string naming the setting, so receivers get the
			// stored state.
			if (check) {
				spamPreferences.prefs.edit()
						.putBoolean("wap_push", true).commit();
			} else {
				spamPreferences.prefs.edit()
						.putBoolean("wap_push", false).commit();
			}
			Bundle bundle = new Bundle();
			bundle.putBoolean("boolean", spamPreferences
					.isWapPushEnabled());
			bundle.putString("type", "blackListWapPush");
			Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
			intent.putExtras(bundle);
			context.sendBroadcast(intent);

		}
	}

	public class BlacklistNotifyListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean check) {
			// Same write-then-broadcast pattern as WapPushListener, under its own key and type
			// string.
			spamPreferences.prefs.edit()
					.putBoolean("black_list_show_notification", check).commit();
			Bundle bundle = new Bundle();
			bundle.putBoolean("boolean", spamPreferences.isBlacklistNotificationEnabled());
			bundle.putString("type", "blackListNotification");
			Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Checking enables both unknown-number boxes and checks the SMS one, which runs
	 * UnknownSmsListener and sets bit 0x02. Unchecking disables and unchecks the SMS box, which
	 * clears that bit through the same listener, and does not change the call box. The broadcast
	 * sends the flags as read after those changes.
	 */
	public class UnknownBlockListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean check) {

			int type;
			if(check){
				type = spamPreferences.getBlacklistUnknownFlags();
				spamPreferences
						.setBlacklistUnknownFlags(type);
				checkUnknownBlockSms.setChecked(true);
				checkUnknownBlockSms.setEnabled(true);
				checkUnknownBlockCall.setEnabled(true);
			}else {
				checkUnknownBlockSms.setEnabled(false);
				checkUnknownBlockSms.setChecked(false);
			}
			Bundle bundle = new Bundle();
			bundle
					.putInt("int", spamPreferences.getBlacklistUnknownFlags());
			bundle.putString("type", "blackListUnknownNumber");
			Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Bit 0x02 marks SMS from unknown numbers; clearing masks with 0x05, which keeps bits 0x01 and
	 * 0x04. Example: flags 0x06 unchecked here become 0x04.
	 */
	public class UnknownSmsListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean check) {
			int type;
			type = spamPreferences.getBlacklistUnknownFlags();
			if (check) {
				type |= 0x02;
			} else {
				type &= 0x05;
			}
			spamPreferences
					.setBlacklistUnknownFlags(type);


			Bundle bundle = new Bundle();
			bundle
					.putInt("int", spamPreferences.getBlacklistUnknownFlags());
			bundle.putString("type", "blackListUnknownNumber");
			Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Bit 0x04 marks calls from unknown numbers; clearing masks with 0x03. Example: flags 0x06
	 * unchecked here become 0x02.
	 */
	public class UnknownCallListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean check) {
			int type;
			type = spamPreferences.getBlacklistUnknownFlags();
			if (check) {
				type |= 0x04;
			} else {
				type &= 0x03;
			}
			spamPreferences
					.setBlacklistUnknownFlags(type);
			Bundle bundle = new Bundle();
			bundle
					.putInt("int", spamPreferences.getBlacklistUnknownFlags());
			bundle.putString("type", "blackListUnknownNumber");
			Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		}

	}

	/**
	 * Same write-then-broadcast pattern for the contact-exception key.
	 */
	public class ExceptContactListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			spamPreferences.prefs.edit()
					.putBoolean("except_block_contact", isChecked).commit();
			Bundle bundle = new Bundle();
			bundle
					.putBoolean("boolean", spamPreferences
							.isExceptContactEnabled());
			bundle.putString("type", "contentExceptContact");
			Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
			intent.putExtras(bundle);
			context.sendBroadcast(intent);

		}
	}

	public class AddWordClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			submitNewWord(SpamSettingsFragment.this);
		}
	}

	public class AddBlacklistClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			submitBlacklist(SpamSettingsFragment.this);
		}

	}

	public class AddWhitelistClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			submitWhitelist(SpamSettingsFragment.this);
		}
	}

	/**
	 * Same write-then-broadcast pattern for the content notification key.
	 */
	public class ContentNotifyListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean check) {
			spamPreferences.prefs.edit()
					.putBoolean("content_block_show_notification", check).commit();
			Bundle bundle = new Bundle();
			bundle.putBoolean("boolean", spamPreferences
					.isContentNotificationEnabled());
			bundle.putString("type", "contentNotification");
			Intent intent = new Intent("bkav.antispam.action.PREFERENCE_MANAGER_CHANGED");
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		}
	}

	// Blacklist & Whitelist
	public class ShowWhitelistListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			pushBackStack(SpamSettingsFragment.this, whiteListLayout, spamLayoutMain);
			whiteListLayout.setVisibility(View.VISIBLE);
			tvSpamOpenTitle.setText(getString(R.string.whitelist));
			tvSpamTitle.setText("");
			ibBack.setVisibility(View.VISIBLE);
			spamLayoutMain.setVisibility(View.GONE);
		}
	}

	/**
	 * Opening the blacklist section always checks both block boxes, so each add starts with SMS
	 * and calls selected. A change to checkBlockUnknown here runs UnknownBlockListener, which
	 * updates the SMS sub-box and broadcasts.
	 */
	public class ShowBlacklistListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			pushBackStack(SpamSettingsFragment.this, blackListLayout, spamLayoutMain);
			blackListLayout.setVisibility(View.VISIBLE);
			tvSpamOpenTitle.setText(getString(R.string.blacklist));
			tvSpamTitle.setText("");
			ibBack.setVisibility(View.VISIBLE);
			spamLayoutMain.setVisibility(View.GONE);

			checkBlockCall.setChecked(true);
			checkBlockSMS.setChecked(true);

			int type;
			type = spamPreferences.getBlacklistUnknownFlags();

			// Example: flags 0x06 check the box; 0x04 lacks bit 0x02 and unchecks it; 0 unchecks
			// it and also disables both sub-boxes.
			if (type > 0) {
				if ((type & 0x02) > 0){
					checkBlockUnknown.setChecked(true);
				}else {
					checkBlockUnknown.setChecked(false);
				}
			}else {
				checkBlockUnknown.setChecked(false);
				checkUnknownBlockSms.setEnabled(false);
				checkUnknownBlockCall.setEnabled(false);
			}

		}
	}

	public class ShowContentBlockListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Pushes the same pair that pushBackStack would, written out inline.
			backStackViews.add(0, contentBlockLayout);
			backStackParents.add(0, spamLayoutMain);
			contentBlockLayout.setVisibility(View.VISIBLE);
			tvSpamOpenTitle.setText(getString(R.string.block_content));
			tvSpamTitle.setText("");
			ibBack.setVisibility(View.VISIBLE);
			spamLayoutMain.setVisibility(View.GONE);

			// Loaded after the listener was attached, so a state change here runs
			// ExceptContactListener, which writes the same value back and broadcasts it.
			if (spamPreferences.isExceptContactEnabled()) {
				cbExceptContact.setChecked(true);
			} else {
				cbExceptContact.setChecked(false);
			}

		}
	}

}
