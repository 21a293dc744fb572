/*
 * Runs a screen for backing up and restoring SMS, contacts and call log. A menu opens either a
 * backup panel or a restore panel, and the back button returns to the menu. The backup-panel
 * checkboxes save each option to BackupPreferences as it changes, and the process buttons read
 * those preferences back to check them before starting a BackupRunnable or RestoreRunnable on a
 * new thread. A server restore first downloads files on a worker thread, which posts status codes
 * to StatusHandler on the main thread, and that handler then starts the restore. While BackupState
 * reports a running job, onResume hands the newly inflated progress views to static fields of
 * MessageHandler and BackupProgressUpdater.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony.Sms;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import androidx.fragment.app.Fragment;

import com.braverex.android.antispam.R;
import com.braverex.backup.BackupScheduleService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Only one of three panels is visible at a time: menuLayout, backupLayout or restoreLayout. The
 * listeners below switch between them by setting the visibility of all three, and the back button
 * is shown only while a panel is open.
 */
public class BackupFragment extends Fragment {

	/* ********* */
	/* BASE VIEW */
	/* ********* */
	public RelativeLayout backupLayout;
	public RelativeLayout restoreLayout;
	public RelativeLayout menuLayout;
	public RelativeLayout openLayout;

	public ImageButton backupButton;
	public ImageButton restoreButton;

	public TextView backupButtonText;
	public TextView restoreButtonText;

	public ImageButton backButton;
	public TextView backupWhatText;
	public TextView backupToText;

	public CheckBox backupSmsCheck;
	public CheckBox backupContactsCheck;
	public CheckBox backupCallLogCheck;

	public CheckBox saveSdCheck;
	public CheckBox saveServerCheck;
	public CheckBox monthlyCheck;
	public CheckBox mergeCheck;

	public Button backupProcessButton;
	public RelativeLayout backupNotifyLayout;
	/**
	 * These three backup progress views are static, so every instance shares them and the most
	 * recently inflated view replaces the previous one.
	 */
	public static ProgressBar backupProgress;
	public static TextView backupTypeText;
	public static TextView backupNumberText;

	public TextView restoreWhatTitle;
	public TextView restoreFromText;

	public CheckBox restoreSmsCheck;
	public CheckBox restoreContactsCheck;
	public CheckBox restoreCallLogCheck;

	public RadioButton restoreFromSdRadio;
	public RadioButton restoreFromServerRadio;

	public Button restoreProcessButton;

	public RelativeLayout restoreNotifyLayout;
	public ProgressBar restoreProgress;
	public TextView restoreTypeText;
	public TextView restoreNumberText;

	public LinearLayout scheduleLayout;
	public Button weeklyHourButton;
	public Button weeklyDayButton;

	public TextView openTitleText;
	public TextView titleText;

	/**
	 * Holds a Calendar DAY_OF_WEEK value. The default 2 is Calendar.MONDAY, and WeeklyDayListener
	 * overwrites it each time a spinner item is picked.
	 */
	public static int selectedWeekday = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching it to the container, because the fragment
		// framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_backup, container,
				false);

		/* ************* */
		/* INIT BASE VIEW */
		/* ************* */
		backButton = (ImageButton) getActivity()
				.findViewById(
						getResources()
								.getIdentifier(
										"ib_layout_backup_back",
										"id",
										getActivity().getPackageName()));
		backButton.setOnClickListener(new MenuBackListener());

		openTitleText = (TextView) getActivity()
				.findViewById(
						getResources()
								.getIdentifier(
										"tv_layout_backup_open_title",
										"id",
										getActivity().getPackageName()));
		titleText = (TextView) getActivity()
				.findViewById(
						getResources().getIdentifier("tv_layout_backup_title",
								"id", getActivity().getPackageName()));
		openLayout = (RelativeLayout) getActivity()
				.findViewById(
						getResources()
								.getIdentifier(
										"rl_layout_backup_open",
										"id",
										getActivity().getPackageName()));

		// From here on, every view comes from the fragment's own inflated layout, so it is rebuilt
		// each time onCreateView runs.
		menuLayout = (RelativeLayout) view.findViewById(R.id.rl_menu_layout);

		backupButton = (ImageButton) view.findViewById(R.id.backup_button);
		restoreButton = (ImageButton) view.findViewById(R.id.restore_button);

		backupButtonText = (TextView) view
				.findViewById(R.id.backupDataButtonTextview);
		restoreButtonText = (TextView) view
				.findViewById(R.id.restoreDataButtonTextview);

		backupButton.setOnClickListener(new BackupButtonListener());
		restoreButton.setOnClickListener(new RestoreButtonListener());
		openTitleText.setText(getString(R.string.backupdata_tit));

		backupLayout = (RelativeLayout) view
				.findViewById(R.id.backup_button_layout);

		scheduleLayout = (LinearLayout) view
				.findViewById(R.id.ll_fragment_backup_schedule);
		weeklyHourButton = (Button) view
				.findViewById(R.id.b_fragment_backup_schedule_weekly_backup_hour);
		weeklyDayButton = (Button) view
				.findViewById(R.id.b_fragment_backup_schedule_weekly_backup_day);

		backupWhatText = (TextView) view.findViewById(R.id.backupWhatTextView);
		backupToText = (TextView) view.findViewById(R.id.backupToTextView);

		backupProcessButton = (Button) view
				.findViewById(R.id.backup_process_button);
		backupSmsCheck = (CheckBox) view.findViewById(R.id.backupSMS_checkbox);
		backupContactsCheck = (CheckBox) view
				.findViewById(R.id.backupContacts_checkbox);
		backupCallLogCheck = (CheckBox) view
				.findViewById(R.id.backupCallLog_checkbox);

		saveSdCheck = (CheckBox) view.findViewById(R.id.save_file_SD_checkbox);
		saveServerCheck = (CheckBox) view
				.findViewById(R.id.save_file_Server_checkbox);
		monthlyCheck = (CheckBox) view
				.findViewById(R.id.monthly_backup_checkbox);
		mergeCheck = (CheckBox) view
				.findViewById(R.id.backupMergeDataCheckbox);

		// Each backup checkbox writes its own preference key as it changes, so the stored options
		// always match the boxes without a separate save step.
		saveSdCheck.setOnCheckedChangeListener(new SdSaveListener());
		saveServerCheck.setOnCheckedChangeListener(new ServerSaveListener());
		backupContactsCheck
				.setOnCheckedChangeListener(new ContactCheckListener());
		backupSmsCheck.setOnCheckedChangeListener(new SmsCheckListener());
		backupCallLogCheck
				.setOnCheckedChangeListener(new CallLogCheckListener());
		// The merge box uses a click listener rather than a change listener, so the setChecked
		// calls made by its confirm dialog and by BackupButtonListener do not run it again.
		mergeCheck.setOnClickListener(new MergeClickListener());
		monthlyCheck.setOnCheckedChangeListener(new MonthlyCheckListener());
		backupProcessButton.setOnClickListener(new BackupProcessListener());
		backupNotifyLayout = (RelativeLayout) view
				.findViewById(R.id.backup_process_notify_layout);
		backupProgress = (ProgressBar) view.findViewById(R.id.backup_progress);
		backupTypeText = (TextView) view
				.findViewById(R.id.current_type_file_backup);
		backupNumberText = (TextView) view.findViewById(R.id.number_backup);

		restoreLayout = (RelativeLayout) view
				.findViewById(R.id.restore_button_layout);

		restoreWhatTitle = (TextView) view
				.findViewById(R.id.tv_frament_backup_title_restore_what);
		restoreSmsCheck = (CheckBox) view
				.findViewById(R.id.cb_frament_backup_restore_sms);
		restoreContactsCheck = (CheckBox) view
				.findViewById(R.id.cb_frament_backup_restore_contacts);
		restoreCallLogCheck = (CheckBox) view
				.findViewById(R.id.cb_frament_backup_restore_call_log);

		restoreFromSdRadio = (RadioButton) view
				.findViewById(R.id.restore_fromSD_radio);
		restoreFromServerRadio = (RadioButton) view
				.findViewById(R.id.restore_fromServer_radio);
		restoreProcessButton = (Button) view
				.findViewById(R.id.restore_process_button);
		restoreFromText = (TextView) view
				.findViewById(R.id.restoreFromTextView);
		restoreTypeText = (TextView) view
				.findViewById(R.id.current_type_file_restore);
		restoreProgress = (ProgressBar) view
				.findViewById(R.id.restore_progress);
		restoreNumberText = (TextView) view.findViewById(R.id.number_restore);
		restoreNotifyLayout = (RelativeLayout) view
				.findViewById(R.id.restore_process_notify_layout);

		// The two restore radios are not in a shared group, so each listener unchecks the other to
		// keep at most one source selected.
		restoreFromSdRadio.setOnCheckedChangeListener(new SdRadioListener());
		restoreFromServerRadio
				.setOnCheckedChangeListener(new ServerRadioListener());
		restoreProcessButton.setOnClickListener(new RestoreClickListener());

		return view;
	}

	/**
	 * Turns a Calendar DAY_OF_WEEK value into a position in the day spinner, whose list starts at
	 * Monday and ends at Sunday. For example 2 (Monday) gives 0 and 1 (Sunday) gives 6. Any value
	 * outside 1 to 7, such as the -1 used when no day has been stored, falls back to 0.
	 */
	public final int mapDayToIndex(final int day) {
		switch (day) {
		case 1:
			// thu 8
			return 6;
		case 3:
			// thu 3
			return 1;
		case 4:
			// thu 4
			return 2;
		case 5:
			// thu 5
			return 3;
		case 6:
			// thu 6
			return 4;
		case 7:
			// thu 7
			return 5;
		default:
			// thu 2 = default
			return 0;
		}
	}

	/**
	 * Turns a Calendar DAY_OF_WEEK value (1 to 7) into the matching day string, using the same
	 * strings as the spinner list. The value 1 gives the last entry of that list.
	 */
	public final String getWeekdayName(final int day) {
		switch (day) {
		case 1:
			// thu 8
			return getString(R.string.thu8);
		case 2:
			// thu 2
			return getString(R.string.thu2);
		case 3:
			// thu 3
			return getString(R.string.thu3);
		case 4:
			// thu 4
			return getString(R.string.thu4);
		case 5:
			// thu 5
			return getString(R.string.thu5);
		case 6:
			// thu 6
			return getString(R.string.thu6);
		case 7:
			// thu 7
			return getString(R.string.thu7);
		default:
			// A value outside 1 to 7 gives an empty label rather than an error.
			return "";
		}
	}

	/**
	 * Builds a 12-hour label from a 24-hour time, with a leading space padding one-digit hours so
	 * labels line up. 9:05 gives " 9:05 AM", 14:30 gives " 2:30 PM", 23:00 gives "11:00 PM",
	 * 0:15 gives "12:15 AM" and 12:30 gives "12:30 PM".
	 */
	public static String formatTime(int hour, int minute) {
		// The minute is padded to two digits, so 5 becomes ":05".
		String conMin = (minute < 10 ? ":0" + Integer.toString(minute) : ":"
				+ Integer.toString(minute));
		// Both 0 and 12 reach this branch. Hour 0 gives "12 AM" and hour 12 gives "12 PM".
		if (hour % 12 == 0) {
			return "12" + conMin + (hour < 12 ? " AM" : " PM");
		} else if (hour < 10) {
			return " " + Integer.toString(hour) + conMin + " AM";
		} else if (hour < 12) {
			return Integer.toString(hour) + conMin + " AM";
		} else if (hour < 22) {
			return " " + Integer.toString(hour - 12) + conMin + " PM";
		} else {
			return Integer.toString(hour - 12) + conMin + " PM";
		}
	}

	/**
	 * Wraps the code in a Bundle under "message_code" and posts it to handler, so it can be called
	 * from a worker thread. The handler field must already be set, and only startRestore sets it
	 * before its download thread starts.
	 */
	public void sendStatus(final int code) {
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("message_code", code);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Resets every label from string resources, then brings the panels back into line with
	 * BackupState. The restore block runs before the backup block, so if both flags are set, the
	 * backup panel is the one left visible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		BackupPreferences preferences = BackupPreferences
				.getInstance(getActivity());

		backupButtonText.setText(getString(R.string.backup_data));
		restoreButtonText.setText(getString(R.string.restore_data));

		backupWhatText.setText(getString(R.string.backup_what));
		backupSmsCheck.setText(getString(R.string.sms));
		backupContactsCheck.setText(getString(R.string.contact));
		backupCallLogCheck.setText(getString(R.string.call_log));

		backupToText.setText(getString(R.string.backup_data_to));
		saveSdCheck.setText(getString(R.string.saveinSD));
		saveServerCheck.setText(getString(R.string.saveinServer));

		backupProcessButton.setText(getString(R.string.backup_data));

		monthlyCheck.setText(getString(R.string.monthly_backup));
		mergeCheck.setText(getString(R.string.merge_with_old_data));

		restoreWhatTitle.setText(getString(R.string.restore_what));
		restoreSmsCheck.setText(getString(R.string.sms));
		restoreContactsCheck.setText(getString(R.string.contact));
		restoreCallLogCheck.setText(getString(R.string.call_log));

		restoreFromText.setText(getString(R.string.restore_from));
		restoreFromSdRadio.setText(getString(R.string.saveinSD));
		restoreFromServerRadio.setText(getString(R.string.saveinServer));
		restoreProcessButton.setText(getString(R.string.restore_data));
		// When weekly backup is on and the day button is still empty, as it is on a freshly
		// inflated view, the stored day label is restored. The first day string is used and saved
		// if nothing was stored.
		if (preferences.isWeeklySmsBackup()) {
			String day = weeklyDayButton.getText().toString();
			if (day != null && day.length() == 0) {
				day = preferences.prefs.getString("textview_backup_weekly_day",
						getString(R.string.thu2));
				Editor editor = preferences.prefs.edit();
				editor.putString("textview_backup_weekly_day", day).commit();
			}
			weeklyDayButton.setText(day);
			scheduleLayout.setVisibility(View.VISIBLE);
		} else {
			scheduleLayout.setVisibility(View.GONE);
		}

		// The main title is shown only while the activity's open layout is hidden.
		if (openLayout.getVisibility() == View.GONE) {
			titleText.setText(getString(R.string.backupdata_tit));
		} else {
			titleText.setText("");
		}
		if (backupLayout.getVisibility() == View.VISIBLE) {
			openTitleText.setText(getString(R.string.backup_data));
		} else if (restoreLayout.getVisibility() == View.VISIBLE) {
			openTitleText.setText(getString(R.string.restore_data));
		}

		// A restore started on an earlier view may still be running. The restore panel is
		// reopened, and MessageHandler's static view references are pointed at this view so that
		// progress updates reach widgets that are on screen.
		if (BackupState.restoreRunning) {
			menuLayout.setVisibility(View.GONE);
			backupLayout.setVisibility(View.GONE);
			restoreLayout.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			restoreFromSdRadio.setChecked(true);
			openTitleText.setText(getString(R.string.restore_data));
			titleText.setText("");

			// Assigning these before the setVisibility calls below is required, because those
			// calls go through the static fields just set.
			MessageHandler.progressBar = restoreProgress;
			MessageHandler.notifyLayout = restoreNotifyLayout;
			MessageHandler.numberText = restoreNumberText;
			MessageHandler.typeText = restoreTypeText;

			MessageHandler.notifyLayout.setVisibility(View.VISIBLE);
			MessageHandler.progressBar.setVisibility(View.VISIBLE);
			MessageHandler.typeText.setText(
					getString(R.string.restore_prepare));
		} else {
			restoreNotifyLayout.setVisibility(View.INVISIBLE);
		}

		// Works the same way as the restore block above for a running backup, handing the new
		// progress views to BackupProgressUpdater's static fields.
		if (BackupState.backupRunning) {
			menuLayout.setVisibility(View.GONE);
			backupLayout.setVisibility(View.VISIBLE);
			restoreLayout.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			openTitleText.setText(getString(R.string.backup_data));
			titleText.setText("");

			BackupProgressUpdater.progressBar = backupProgress;
			BackupProgressUpdater.notifyLayout = backupNotifyLayout;
			BackupProgressUpdater.numberText = backupNumberText;
			BackupProgressUpdater.typeText = backupTypeText;

			BackupProgressUpdater.notifyLayout
					.setVisibility(View.VISIBLE);
			BackupProgressUpdater.progressBar
					.setVisibility(View.VISIBLE);
			BackupProgressUpdater.progressBar.setMax(100);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code 100 matches the default-SMS-app request made in RestoreClickListener.
		// The restore starts only if the user accepted the change, and a refusal shows a toast
		// only in debug mode.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				if (PreferenceStore.getInstance(getActivity()).isDebugMode(
						false)) {
					AppUtils.showToast("Chon SAMPLEAPP lam trinh tin nhan mac dinh");
				}
				startRestore();
			} else {
				if (PreferenceStore.getInstance(getActivity()).isDebugMode(
						false)) {
					AppUtils.showToast("Khong chon SAMPLEAPP lam trinh tin nhan mac dinh");
				}
			}

		}
	}

	/**
	 * Returns true if a backup or restore panel was open and has been closed back to the menu, and
	 * false if the menu was already showing and nothing changed.
	 */
	public boolean showMainMenu() {
		if (backupLayout.getVisibility() == View.VISIBLE
				|| restoreLayout.getVisibility() == View.VISIBLE) {
			backupLayout.setVisibility(View.GONE);
			restoreLayout.setVisibility(View.GONE);
			menuLayout.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
			openTitleText.setText(getString(R.string.backupdata_tit));
			titleText.setText("");
			return true;
		}
		return false;
	}

	/**
	 * Opens the backup panel and loads each box from BackupPreferences. Each setChecked that
	 * changes a box runs that box's listener. For example, checking the SD box runs the storage
	 * check again, and checking the weekly box while weekly backup is stored as on only refills
	 * the schedule buttons.
	 */
	public class BackupButtonListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			menuLayout.setVisibility(View.GONE);
			restoreLayout.setVisibility(View.GONE);
			backupLayout.setVisibility(View.VISIBLE);

			backButton.setVisibility(View.VISIBLE);
			openTitleText.setText(getString(R.string.backup_data));
			titleText.setText("");

			BackupPreferences preferences = BackupPreferences
					.getInstance(getActivity());

			if (preferences.isSaveFileInSdcard(false)) {
				saveSdCheck.setChecked(true);
			} else {
				saveSdCheck.setChecked(false);
			}

			if (preferences.isSaveFileInServer(false)) {
				saveServerCheck.setChecked(true);
			} else {
				saveServerCheck.setChecked(false);
			}

			if (preferences.isWeeklySmsBackup()) {
				monthlyCheck.setChecked(true);
			} else {
				monthlyCheck.setChecked(false);
			}

			if (preferences.isBackupContact()) {
				backupContactsCheck.setChecked(true);
			} else {
				backupContactsCheck.setChecked(false);
			}

			if (preferences.isBackupSms()) {
				backupSmsCheck.setChecked(true);
			} else {
				backupSmsCheck.setChecked(false);
			}

			if (preferences.isBackupCallLog()) {
				backupCallLogCheck.setChecked(true);
			} else {
				backupCallLogCheck.setChecked(false);
			}

			if (preferences.isBackupMergeData()) {
				mergeCheck.setChecked(true);
			} else {
				mergeCheck.setChecked(false);
			}

			// The button is re-enabled here because a saved weekly schedule leaves it disabled
			// (WeeklyBackupClickListener does that).
			backupProcessButton.setEnabled(true);
		}
	}

	/**
	 * Opens the restore panel with SD card preselected. Its SdRadioListener then clears the server
	 * radio.
	 */
	public class RestoreButtonListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			menuLayout.setVisibility(View.GONE);
			backupLayout.setVisibility(View.GONE);
			restoreLayout.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			restoreFromSdRadio.setChecked(true);
			openTitleText.setText(getString(R.string.restore_data));
			titleText.setText("");
		}
	}

	public class MenuBackListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			showMainMenu();
		}
	}

	/**
	 * Saves the option first, then, when it is turned on, requires mounted external storage.
	 * Without it, a general toast is followed by one naming the state, and false is stored as the
	 * box is unchecked (a setChecked inside this listener does not call it again).
	 */
	public class SdSaveListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			BackupPreferences preferences = BackupPreferences
					.getInstance(getActivity());
			Editor editor = preferences.prefs.edit();
			// The new value is committed before the storage check, so an unmounted card briefly
			// leaves true stored until the failure branch below writes false.
			editor.putBoolean("SaveFileInSDCARD", isChecked).commit();

			if (isChecked == true) {
				String storageState = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(storageState)) {
					// The SMS and CONTACT subfolders are created only when the base backup folder
					// is missing. If the base folder exists but a subfolder does not, nothing is
					// created here.
					String backupDirPath = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/BKAV/";// moi lan khoi tao phai kiem tra xem co
										// ton tai chua, neu chua thi tao ra

					if (!(new File(backupDirPath).exists())) {
						// joinPath is given a base path that already ends in "/".
						String smsBackupPath = PreferenceWriter.joinPath(
								backupDirPath, "SMS");
						File smsDir = new File(smsBackupPath);
						if (!smsDir.exists()) {
							smsDir.mkdirs();
						}

						String contactBackupPath = PreferenceWriter.joinPath(
								backupDirPath, "CONTACT");
						File contactDir = new File(contactBackupPath);
						if (!contactDir.exists()) {
							contactDir.mkdirs();
						}
					}
				} else {
					// The general toast always appears. At most one of the state-specific toasts
					// can follow, because the storage state matches only one constant.
					AppUtils.showToast(getActivity(),
							getString(R.string.sdcard_not_ready));
					if (Environment.MEDIA_MOUNTED_READ_ONLY
							.equals(storageState)) {
						AppUtils.showToast(getActivity(),
								getString(R.string.sdcard_read_only));
					}
					if (Environment.MEDIA_UNMOUNTED.equals(storageState)) {
						AppUtils.showToast(getActivity(),
								getString(R.string.sdcard_not_mounting));
					}
					if (Environment.MEDIA_REMOVED.equals(storageState)) {
						AppUtils.showToast(getActivity(),
								getString(R.string.sdcard_removed));
					}
					editor.putBoolean("SaveFileInSDCARD", false).commit();
					saveSdCheck.setChecked(false);
				}
			}
		}
	}

	/**
	 * Only saves the server option. Unlike the SD option, it has no availability check when it is
	 * checked.
	 */
	public class ServerSaveListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			BackupPreferences preferences = BackupPreferences
					.getInstance(getActivity());
			Editor editor = preferences.prefs.edit();
			editor.putBoolean("SaveFileInServer", isChecked).commit();
		}
	}

	/**
	 * By the time onClick runs, the box has already toggled, so isChecked is the new state.
	 * Checking it again saves right away, while unchecking it first asks for confirmation.
	 */
	public class MergeClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// Until the user answers, the box shows unchecked but the stored merge value has not
			// changed.
			if (!mergeCheck.isChecked()) {
				AppUtils.showConfirmDialog(getActivity(),
						getString(R.string.recommendation),
						getString(R.string.confirm_merge_data_checkbox_uncheck),
						new ConfirmDialog.ConfirmListener() {
							// Declining puts both the stored value and the box back to merged
							// (true).
							@Override
							public void onCancel() { // No
								BackupPreferences preferences = BackupPreferences
										.getInstance(getActivity());
								preferences.setBackupMergeData(true);
								mergeCheck.setChecked(true);
							}

							// Confirming stores false, and the box is already unchecked, so
							// nothing else needs to change.
							@Override
							public void onConfirm() { // Yes
								BackupPreferences preferences = BackupPreferences
										.getInstance(getActivity());
								preferences.setBackupMergeData(false);
							}
						});
			} else {
				BackupPreferences preferences = BackupPreferences
						.getInstance(getActivity());
				preferences.setBackupMergeData(mergeCheck.isChecked());
			}
		}
	}

	/**
	 * Handles the weekly backup box. Checking it, with at least one save place and one content
	 * type chosen, opens a time and day dialog. Unchecking it cancels the scheduled service alarm.
	 */
	public class MonthlyCheckListener implements OnCheckedChangeListener {
		/**
		 * Holds the enclosing fragment. This listener instance is passed as "this" to the OK
		 * button's listener below.
		 */
		public final BackupFragment fragment = BackupFragment.this;

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			final BackupPreferences preferences = BackupPreferences
					.getInstance(getActivity());
			// This branch is taken when the box is checked while weekly backup is already stored
			// as on, as happens with BackupButtonListener's setChecked(true). The stored labels
			// are shown again without reopening the dialog.
			if (preferences.isWeeklySmsBackup() && isChecked) {
				weeklyHourButton.setText(preferences.prefs.getString(
						"textview_backup_weekly_hour", ""));
				weeklyDayButton.setText(preferences.prefs.getString(
						"textview_backup_weekly_day", ""));

			} else {
				// The new state is saved first. Each failed check below writes false again.
				preferences.setWeeklySmsBackup(isChecked);
				if (isChecked == true) {
					// Save place is checked before content, the same order BackupProcessListener
					// uses, so only the first missing choice produces a toast.
					if (!preferences.isSaveFileInSdcard(false)
							&& !preferences.isSaveFileInServer(false)) {
						AppUtils.showToast(getActivity(),
								getString(R.string.select_place_to_save));
						preferences.setWeeklySmsBackup(false);
						// This setChecked(false) runs inside this listener's own callback, so the
						// listener is not called again. The alarm-cancelling branch below
						// therefore does not run for these failures.
						monthlyCheck.setChecked(false);
					} else if (!preferences.isBackupContact()
							&& !preferences.isBackupSms()
							&& !preferences.isBackupCallLog()) {
						AppUtils.showToast(getActivity(),
								getString(R.string.select_content_to_save));
						preferences.setWeeklySmsBackup(false);
						monthlyCheck.setChecked(false);
					} else {
						// The dialog layout is inflated with a parent only for layout parameters
						// and is not attached to it. AlertDialog.setView attaches it later.
						LayoutInflater inflater = getActivity()
								.getLayoutInflater();
						final View layout = inflater.inflate(
								R.layout.weekly_alarm_dialog,
								(ViewGroup) getActivity().findViewById(
										R.id.root_weekly_alarm_dialog),
								false);

						final Button cancel = (Button) layout
								.findViewById(R.id.cancel_weekly);
						final Button timeSetButton = (Button) layout
								.findViewById(R.id.set_time_weekly);
						final TimePicker timePicker = (TimePicker) layout
								.findViewById(R.id.choose_time_weekly);
						final Spinner dayPicker = (Spinner) layout
								.findViewById(R.id.choice_day_scan_weekly);

						// A -1 for the day means none has been stored. mapDayToIndex then falls
						// back to the first spinner entry.
						int oldDay = BackupPreferences
								.getInstance(getActivity()).prefs
								.getInt("backupday", -1);
						int oldTime = BackupPreferences
								.getInstance(getActivity()).prefs
								.getInt("SchedulerBackupWeeklyHour", -1);
						// The stored time is in minutes since midnight. For example 605 gives hour
						// 10 and minute 5.
						int oldHour = oldTime / 60;
						int oldMinute = oldTime - (oldHour * 60);
						// When nothing is stored, oldTime is -1, which gives oldHour 0 (integer
						// division truncates toward zero) and oldMinute -1. The negative minute
						// sends the picker to the current time instead.
						if (oldMinute < 0 || oldHour < 0) {
							timePicker.setCurrentHour(Calendar.getInstance()
									.get(Calendar.HOUR_OF_DAY));
							timePicker.setCurrentMinute(Calendar.getInstance()
									.get(Calendar.MINUTE));
						} else {
							timePicker.setCurrentHour(oldHour);
							timePicker.setCurrentMinute(oldMinute);
						}

						// The order must stay the same as in mapDayToIndex, WeeklyDayListener and
						// WeeklyBackupClickListener: Monday first and the Sunday string last, at
						// index 6.
						final List<String> days = new ArrayList<String>();
						days.add(getString(R.string.thu2));
						days.add(getString(R.string.thu3));
						days.add(getString(R.string.thu4));
						days.add(getString(R.string.thu5));
						days.add(getString(R.string.thu6));
						days.add(getString(R.string.thu7));
						days.add(getString(R.string.thu8));

						final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
								getActivity(),
								android.R.layout.simple_list_item_1, days);

						dataAdapter
								.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
						dayPicker.setAdapter(dataAdapter);

						cancel.setText(getString(R.string.cancel));
						timeSetButton.setText(getString(R.string.ok));
						// The picker shows a 24-hour clock, while the schedule button later shows
						// the same time in 12-hour form through formatTime.
						timePicker.setIs24HourView(true);

						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								getActivity());
						alertDialog
								.setTitle(getString(R.string.set_time));
						alertDialog.setView(layout);
						final AlertDialog dialog = alertDialog.create();
						// The spinner selection is set before any listener is attached, so no
						// item-selected callback happens for it here.
						dayPicker.setSelection(mapDayToIndex(oldDay));
						// The dialog cannot be dismissed by back or by tapping outside it. It
						// closes only through Cancel or OK, which keeps the checkbox and the
						// stored schedule in step.
						dialog.setCancelable(false);
						dialog.show();

						// Cancel unchecks the box from outside the callback, which runs this
						// listener again with false and cancels the alarm.
						cancel.setOnClickListener(new CancelWeeklyClickListener(
								dialog));
						timePicker
								.setOnTimeChangedListener(new WeeklyTimeListener());
						// The OK button gets a WeeklyBackupClickListener from the package, not the
						// inner class of that name in this file. It is given this listener and the
						// dialog.
						timeSetButton
								.setOnClickListener(new unnamed.WeeklyBackupClickListener(
										this, dialog));
						dayPicker
								.setOnItemSelectedListener(new WeeklyDayListener());
					}
				} else {
					// Reached when the box is unchecked outside this callback, for example by the
					// user, by Cancel, or by BackupButtonListener when weekly backup is stored as
					// off.
					scheduleLayout.setVisibility(View.GONE);

					AppUtils.showToast("ALARM:Check change to NO");

					Context context = getActivity().getApplicationContext();

					// The intent must match the one used to schedule the alarm.
					// AlarmManager.cancel removes alarms whose PendingIntent matches on component,
					// action and data, not on extras.
					Intent intent = new Intent(context,
							BackupScheduleService.class);
					PendingIntent backupServicePendingIntent = PendingIntent
							.getService(context, 0, intent, 0);

					AlarmManager alarmManager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);

					alarmManager.cancel(backupServicePendingIntent);

					// A next-run time of 0 is stored once the alarm is cancelled.
					BackupPreferences.getInstance(context)
							.setNextAutoBackupTime(0L);

				}
			}
		}
	}

	/**
	 * Closes the weekly dialog without saving. The checkbox goes back to unchecked, and because
	 * that change comes from outside the change callback, it runs MonthlyCheckListener's cancel
	 * path.
	 */
	class CancelWeeklyClickListener implements View.OnClickListener {
		private Dialog dialog;

		CancelWeeklyClickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			// The backup button is re-enabled, since a saved schedule would have disabled it.
			backupProcessButton.setEnabled(true);
			monthlyCheck.setChecked(false);
			dialog.dismiss();
		}
	}

	/**
	 * Reads the time and day from the dialog, turns them into the next run time, saves the display
	 * labels and the schedule, and locks the manual backup button while the schedule is active.
	 */
	class WeeklyBackupClickListener implements View.OnClickListener {
		private Dialog dialog;

		WeeklyBackupClickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			// This array must match the spinner list exactly, because indexOf below compares by
			// string equality. A string that differs would give -1, which then becomes day 1.
			final String days[] = { getString(R.string.thu2),
					getString(R.string.thu3), getString(R.string.thu4),
					getString(R.string.thu5), getString(R.string.thu6),
					getString(R.string.thu7), getString(R.string.thu8) };

			final TimePicker timePicker = (TimePicker) dialog
					.findViewById(R.id.choose_time_weekly);
			final Spinner dayPicker = (Spinner) dialog
					.findViewById(R.id.choice_day_scan_weekly);

			final BackupPreferences preferences = BackupPreferences
					.getInstance(getActivity());

			// The calendar starts at the current date and time with hour and minute replaced.
			// Seconds and milliseconds are kept from now.
			final Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY,
					timePicker.getCurrentHour());
			calendar.set(Calendar.MINUTE,
					timePicker.getCurrentMinute());

			Calendar now = Calendar.getInstance();

			// The spinner index becomes a Calendar DAY_OF_WEEK value. Index 0 (Monday) gives 2,
			// index 5 gives 7, and index 6 (Sunday) gives 1.
			int day = Arrays.asList(days).indexOf(dayPicker.getSelectedItem());
			// Read before DAY_OF_WEEK is changed, this is today's day of the week.
			int day2 = calendar.get(Calendar.DAY_OF_WEEK);
			if (day == 6) {
				day = 1; // the sunday situation
			} else {
				day = day + 2; // 0 is Monday
			}
			// The run counts as passed if today's chosen time is already over, or if the chosen
			// day comes earlier in the Sunday-first week than today. For example, picking day 4 on
			// a day-5 date sets the flag.
			boolean isTimePassed = calendar.getTimeInMillis() < now
					.getTimeInMillis()
					|| (day < day2);
			// When the run has passed, the day moves forward by one and wraps 8 back to 1. In the
			// example above, day 4 becomes 5.
			if (isTimePassed) {
				day = day + 1;
				if (day > 7) { // 7 is sunday
					day = 1;
				}
			}
			// Setting DAY_OF_WEEK moves the date within the calendar's current week, keeping the
			// hour and minute set above.
			calendar.set(Calendar.DAY_OF_WEEK, day);

			// Both labels are saved so that onResume and MonthlyCheckListener can show them again
			// on a new view.
			weeklyHourButton.setText(formatTime(
					timePicker.getCurrentHour(),
					timePicker.getCurrentMinute()));
			preferences.prefs
					.edit()
					.putString("textview_backup_weekly_hour",
							weeklyHourButton.getText()
									.toString()).commit();
			weeklyDayButton.setText(getWeekdayName(day));
			preferences.prefs
					.edit()
					.putString("textview_backup_weekly_day",
							weeklyDayButton.getText().toString())
					.commit();
			// The schedule is saved as the value convertWeekMinute gives for the computed moment.
			preferences.setSchedulerBackupWeeklyHour(AppUtils
					.convertWeekMinute(calendar.getTimeInMillis()));

			// The button change must come before setChecked(true). The box is already checked at
			// this point, so that call does not run MonthlyCheckListener.
			backupProcessButton.setEnabled(false);
			monthlyCheck.setChecked(true);
			dialog.dismiss();
			scheduleLayout.setVisibility(View.VISIBLE);
			AppUtils.showToast("ALARM:Backup is setup successul");
		}
	}

	/**
	 * Reports the picked time and keeps it (minutes since midnight) for WeeklyBackupClickListener.
	 */
	class WeeklyTimeListener implements OnTimeChangedListener {
		@Override
		public void onTimeChanged(TimePicker picker, int hour, int minute) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			// The time is stored as minutes since midnight, for example 14:30 is saved as 870.
			// This is the value MonthlyCheckListener reads back as oldTime.
			BackupPreferences.getInstance(getActivity()).prefs.edit()
					.putInt("SchedulerBackupWeeklyHour", hour * 60 + minute).commit();

			AppUtils.showToast("ALARM:Time is "
					+ hour + ":" + minute);
		}
	}

	/**
	 * Reports the picked day, converted to a Calendar DAY_OF_WEEK, and keeps it in selectedWeekday for
	 * WeeklyBackupClickListener.
	 */
	class WeeklyDayListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int index, long id) {

			Calendar calendar = Calendar.getInstance();
			// Uses the same index-to-DAY_OF_WEEK rule as WeeklyBackupClickListener: index 6 gives
			// 1 and any other index gives index plus 2.
			if (index == 6) {
				index = 1; // the sunday situation
			} else {
				index = index + 2; // 0 is Monday
			}
			selectedWeekday = index;
			calendar.set(Calendar.DAY_OF_WEEK, index);
			AppUtils
					.showToast("ALARM:The day selected is"
							+ calendar.getTime().toString());
		}

		@Override
		public void onNothingSelected(AdapterView<?> paramAdapterView) {
		}
	}

	/**
	 * Unchecking the SD radio here runs SdRadioListener with false, which does nothing, so the two
	 * listeners do not loop.
	 */
	public class ServerRadioListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				restoreFromSdRadio.setChecked(false);
			}
		}
	}

	public class SdRadioListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				restoreFromServerRadio.setChecked(false);
			}
		}
	}

	/**
	 * These three boxes each save their own key on every change. BackupProcessListener and
	 * MonthlyCheckListener read them back to check that at least one content type is chosen.
	 */
	public class ContactCheckListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			BackupPreferences preferences = BackupPreferences
					.getInstance(getActivity());
			Editor editor = preferences.prefs.edit();
			editor.putBoolean("backup_contact", isChecked).commit();
		}
	}

	public class SmsCheckListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			BackupPreferences preferences = BackupPreferences
					.getInstance(getActivity());
			Editor editor = preferences.prefs.edit();
			editor.putBoolean("backup_sms", isChecked).commit();
		}
	}

	public class CallLogCheckListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			BackupPreferences preferences = BackupPreferences
					.getInstance(getActivity());
			Editor editor = preferences.prefs.edit();
			editor.putBoolean("backup_callog", isChecked).commit();
		}
	}

	/********************************************************************
	 ********************************************************************
	 ******************************* HANDLER ****************************
	 ******************************** CLASS *****************************
	 ********************************************************************
	 ********************************************************************/
	public StatusHandler handler;

	/**
	 * Created by startRestore on the main thread, so it runs on the main looper and may update
	 * views. The codes are -1 for a failed download, 1 for a finished download and 2 for a
	 * download starting.
	 */
	public class StatusHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message with no "message_code" reads as 0 and matches no branch.
			int code = msg.getData().getInt("message_code");
			// On failure the restore is marked not running, the button is re-enabled and the
			// progress area is hidden.
			if (code == -1) {
				restoreProcessButton.setEnabled(true);
				BackupState.restoreRunning = false;
				restoreNotifyLayout.setVisibility(View.INVISIBLE);
				AppUtils.showToast(getActivity(),
						getString(R.string.connection_error));
			} else if (code == 1) {
				// This folder must match the one the download thread writes to. Clg, Cts and Mse
				// are the call log, contacts and SMS files.
				String fileBackup = Environment.getExternalStorageDirectory()
						.toString() + "/BKAV/BACKUP/SERVER/";
				String clgFileName = PreferenceWriter.joinPath(fileBackup,
						"Clg.bkm");
				String ctsFileName = PreferenceWriter.joinPath(fileBackup,
						"Cts.bkm");
				String mseFileName = PreferenceWriter.joinPath(fileBackup,
						"Mse.bkm");
				File clgFile = new File(clgFileName);
				File ctsFile = new File(ctsFileName);
				File mseFile = new File(mseFileName);

				// The restore goes ahead if at least one type is both checked and has a downloaded
				// file. For example, with only SMS checked and only the call-log file present, it
				// stops.
				if ((clgFile.exists() && restoreCallLogCheck.isChecked())
						|| (ctsFile.exists() && restoreContactsCheck
								.isChecked())
						|| (mseFile.exists() && restoreSmsCheck.isChecked())) {
					// The restore button stays disabled on this path. It is passed to
					// MessageHandler together with the progress views.
					BackupState.restoreRunning = true;
					new Thread(RestoreRunnable.create(getActivity(),
							getRestoreFlags(),
							new MessageHandler(getActivity(), restoreProgress,
									restoreTypeText, restoreNumberText,
									restoreNotifyLayout, restoreProcessButton),
							1, true))
							.start();
				} else {
					// Nothing matching was downloaded, so the screen goes back to idle, the same
					// way as in the failure case.
					restoreProcessButton.setEnabled(true);
					BackupState.restoreRunning = false;
					restoreNotifyLayout.setVisibility(View.INVISIBLE);
					AppUtils.showToast(getActivity(),
							getString(R.string.non_file_to_restore));
				}
			} else if (code == 2) {
				// Shows the progress area while the download runs.
				restoreNotifyLayout.setVisibility(View.VISIBLE);
				restoreProgress.setVisibility(View.VISIBLE);
				restoreTypeText.setText(getString(R.string.downloadding_data_from_Bkav_server));
			}
		}
	}

	/**
	 * Checks that at least one content type is chosen, then starts the restore. When SMS is
	 * included on API 21 or higher and this app is not the default SMS app, the user is first
	 * asked to make it the default.
	 */
	public class RestoreClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			if (restoreSmsCheck.isChecked() == false
					&& restoreContactsCheck.isChecked() == false
					&& restoreCallLogCheck.isChecked() == false) {
				AppUtils.showToast(getActivity(),
						getString(R.string.select_content_restore));
			} else {
				// The abort flag is cleared before any path can start a restore.
				BackupState.restoreAborted = false;
				// xu ly them phan check defaut sms app
				if (restoreSmsCheck.isChecked()) {
					// neu android 4.4 tro xuong thi khong can check
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
						// On API 21 and higher, writing SMS needs this app to be the default SMS
						// app, so that is checked before an SMS restore.
						try {
							String defaultSms = Sms
									.getDefaultSmsPackage(getActivity());

							// A null default package becomes "", so the equals call below cannot
							// throw.
							if (defaultSms == null) {
								defaultSms = "";
							}

							if (PreferenceStore.getInstance(getActivity())
									.isDebugMode(false)) {
								AppUtils.showToast("defaultSmsApp: "
										+ defaultSms);
							}

							// neu ung dung nay la defaut sms
							if (defaultSms.equals(getActivity()
									.getPackageName())) {
								// Already the default app, so the restore starts without asking.
								startRestore();
							} else {// neu khong phai thi se show
									// dialog yes/no
								BackupPreferences preferences = BackupPreferences
										.getInstance(getActivity());

								// The current default package is saved under
								// "old_default_sms_package" before the switch is offered.
								Editor editor = preferences.prefs.edit();
								editor.putString("old_default_sms_package",
										defaultSms).commit();

								// Declining does nothing, so no restore starts. Confirming opens
								// the system dialog for changing the default SMS app, and
								// onActivityResult continues from there.
								AppUtils.showConfirmDialog(getActivity(), "",
										getString(R.string.change_default_sms_app),
										new ConfirmDialog.ConfirmListener() {
											@Override
											public void onCancel() {
												// khi nguoi dung bam o button no thi thoi, ko lam gi them
											}

											@Override
											public void onConfirm() {
												// gọi dialog chọn SMS mặc định
												try {
													// The extra names this app as the requested default.
													// Request code 100 is what onActivityResult checks
													// for.
													Intent intent = new Intent(Sms.Intents.ACTION_CHANGE_DEFAULT);
													intent.putExtra(
															Sms.Intents.EXTRA_PACKAGE_NAME,
															getActivity()
																	.getPackageName());
													startActivityForResult(
															intent, 100);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						startRestore();
					}
				} else {// khong List restore tin nhan
					startRestore();
				}
			}
		}
	}

	/**
	 * Disables the restore button when a restore starts; StatusHandler re-enables it when a
	 * download fails or finds no file. One source radio must be checked; with neither checked,
	 * nothing else happens.
	 */
	public final void startRestore() {
		// An SD restore starts right away. Mode 2 and false are passed to RestoreRunnable, while
		// the server path passes 1 and true after downloading.
		if (restoreFromSdRadio.isChecked()) {
			restoreProcessButton.setEnabled(false);
			BackupState.restoreRunning = true;
			new Thread(RestoreRunnable.create(
					getActivity(),
					getRestoreFlags(),
					new MessageHandler(getActivity(), restoreProgress,
							restoreTypeText, restoreNumberText,
							restoreNotifyLayout, restoreProcessButton),
					2, false)).start();
		} else if (restoreFromServerRadio.isChecked()) {
			// A server restore needs a network connection and a non-empty stored "MD5Pass". If
			// either is missing, an error or a login prompt is shown instead.
			if (AppUtils.isNetworkAvailable(getActivity())) {
				String pass = PreferenceStore.getInstance(getActivity()).prefs
						.getString("MD5Pass", "");
				if (pass.length() != 0) {
					restoreProcessButton.setEnabled(false);
					// The handler must exist before the thread starts, because sendStatus uses it.
					// A new one is made for each server restore.
					handler = new StatusHandler();
					// download the selected backup files from the server, then report the result to the handler
					new Thread() {
						public void run() {
							// Sent first so the handler shows the progress area before the
							// downloads begin.
							sendStatus(2);
							String fileBackupServer = Environment
									.getExternalStorageDirectory().toString()
									+ "/BKAV/BACKUP/SERVER/";
							File dir = new File(fileBackupServer);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							// The first download assigns success with "=" and the later ones
							// combine with "&=". "&=" does not short-circuit, so every selected
							// download still runs after an earlier one fails.
							boolean success = true;
							int type = getRestoreFlags();
							// Same bits as getRestoreFlags: 4 contacts, 1 SMS, 2 call log. Each
							// type goes to its own file name, which StatusHandler later checks
							// for. One failed download fails the whole restore.
							if ((type & 4) > 0) {
								success = BackupState
										.downloadBackup(
												getActivity(),
												dir.getAbsolutePath(),
												"Cts.bkm",
												BackupState.contactsType);
							}
							if ((type & 1) > 0) {
								success &= BackupState.downloadBackup(getActivity(),
										dir.getAbsolutePath(), "Mse.bkm",
										BackupState.smsType);
							}
							if ((type & 2) > 0) {
								success &= BackupState.downloadBackup(getActivity(),
										dir.getAbsolutePath(), "Clg.bkm",
										BackupState.callLogType);
							}
							// Only the overall result is reported. StatusHandler then checks which
							// files actually exist.
							if (success) {
								sendStatus(1);
							} else {
								sendStatus(-1);
							}
						};
					}.start();
				} else {
					// Without a stored password, the user is offered the login activity, which is
					// opened by class name. No restore starts in either answer.
					AppUtils.showConfirmDialog(getActivity(),
							getString(R.string.login_before),
							new ConfirmDialog.ConfirmListener() {
								@Override
								public void onConfirm() {
									Intent intent = new Intent();
									intent.setClassName(getActivity(),
											"com.braverex.setup.LoginActivity");
									startActivity(intent);
								}

								@Override
								public void onCancel() {
								}
							});
				}
			} else {
				AppUtils.showNetworkError(getActivity());
			}
		}
	}

	/**
	 * Packs the checked restore types into bits: 1 for SMS, 2 for call log and 4 for contacts. For
	 * example, SMS plus contacts gives 1 | 4 = 5, and nothing checked gives 0.
	 */
	public final int getRestoreFlags() {
		return (restoreSmsCheck.isChecked() ? 1 : 0)
				| (restoreCallLogCheck.isChecked() ? 2 : 0)
				| (restoreContactsCheck.isChecked() ? 4 : 0);
	}

	/**
	 * Checks the stored options in order: a save place, then a content type, then, when server
	 * saving is on, network and a stored phone number. Only after that does it start the backup
	 * thread. When both SD and server are selected, the server checks apply.
	 */
	public class BackupProcessListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			BackupPreferences preferences = BackupPreferences
					.getInstance(getActivity());
			// The backup stage is reset before any checks, so it is 0 even when a check stops the
			// backup.
			BackupState.backupStage = 0;
			if (!preferences.isSaveFileInSdcard(false)
					&& !preferences.isSaveFileInServer(false)) {
				AppUtils.showToast(getActivity(),
						getString(R.string.select_place_to_save));
			} else if (!preferences.isBackupContact()
					&& !preferences.isBackupSms()
					&& !preferences.isBackupCallLog()) {
				AppUtils.showToast(getActivity(),
						getString(R.string.select_content_to_save));
			} else if (preferences.isSaveFileInServer(false)) {
				// Server saving needs a network connection and a stored phone number. Without a
				// number, the login activity is offered and no backup starts.
				if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
					String phoneNumber = PreferenceStore.getInstance(
							getActivity()).prefs.getString("HavePhoneNumber",
							"");
					if (phoneNumber.length() <= 0) {
						AppUtils.showConfirmDialog(getActivity(), getString(R.string.login_before),
								new ConfirmDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								Intent intent = new Intent();
								intent.setComponent(new ComponentName(
										getActivity().getApplicationContext(),
										"com.braverex.setup.LoginActivity"));
								startActivity(intent);
							}

							@Override
							public void onCancel() {
							}
						});
					} else {
						// The flag is set before the thread starts, so a view rebuilt by onResume() sees
						// the run already in progress.
						backupProcessButton.setEnabled(false);
						backupProgress.setMax(100);
						BackupState.backupRunning = true;
						new Thread(
								new BackupRunnable(getActivity()
										.getApplicationContext(),
										new BackupProgressUpdater(
												getActivity()
														.getApplicationContext(),
												backupProgress,
												backupTypeText,
												backupNumberText,
												backupNotifyLayout,
												backupProcessButton))).start();
					}
				} else {
					AppUtils.showNetworkError(getActivity());
				}
			} else {
				// SD-only saving starts straight away, with the same setup as the server branch:
				// button disabled, progress out of 100 and the running flag set before the thread
				// starts.
				backupProcessButton.setEnabled(false);
				backupProgress.setMax(100);
				BackupState.backupRunning = true;
				new Thread(
						new BackupRunnable(getActivity().getApplicationContext(),
								new BackupProgressUpdater(getActivity()
										.getApplicationContext(),
										backupProgress, backupTypeText,
										backupNumberText, backupNotifyLayout,
										backupProcessButton))).start();
			}
		}
	}
}
