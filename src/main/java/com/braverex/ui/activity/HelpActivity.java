/*
 * Shows a titled HTML notice taken from intent extras and, for two specific notice texts, a button
 * that either restarts phone verification or retries an account check. The retry path shows a
 * progress dialog and hands the static MessageHandler to ParcelHelper. handleMessage then reads a
 * result code from the "data" string of the message bundle, updates PreferenceStore flags, shows
 * toasts or dialogs, and usually finishes the screen. The content string set in onCreate is shared
 * state: the button mode, the banner back button, the hardware back key and onResume all branch by
 * comparing it with resource strings.
 */
package com.braverex.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.braverex.android.antispam.R;
import com.braverex.setup.VerifyPhoneNumberActivity;

import java.lang.ref.WeakReference;

import unnamed.AppUtils;
import unnamed.ParcelHelper;
import unnamed.PreferenceStore;

public class HelpActivity extends Activity {
	/**
	 * Created only in the retry button's click handler, just before the account check starts, so
	 * that handleMessage can dismiss it.
	 */
	public ProgressDialog progressDialog = null;
	public PreferenceStore preferences;
	/**
	 * Filled from intent extras and set to "" in onCreate when absent, so the later equals()
	 * comparisons with resource strings never see null.
	 */
	public String helpContent;
	public String helpTitle;
	public Button checkAgainButton;
	/**
	 * Passed to ParcelHelper.checkUser or recheckUser as the reply target of the account check.
	 */
	public MessageHandler handler = new MessageHandler(this);

	/**
	 * Static, with only a WeakReference to the activity, so a queued message does not keep a
	 * finished activity alive; once the activity is gone the message is dropped.
	 */
	public static class MessageHandler extends Handler {
		public final WeakReference<HelpActivity> activityRef;

		public MessageHandler(HelpActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HelpActivity activity = activityRef.get();
			if (activity != null) {
				try {
					// Dismissing the dialog first closes the spinner whatever code arrives; any
					// exception in the branches below is caught and ignored.
					if (activity.progressDialog.isShowing())
						activity.progressDialog.dismiss();
					// Each code is tested with its own if, but the codes are distinct strings, so
					// at most one branch runs per message.
					String mes = msg.getData().getString("data");
					// -1 relaunches this screen with R.string.check_exist_user_later as content,
					// which makes the new instance show the try-again button, then closes the
					// current one.
					if ("-1".equals(mes)) {
						String title = activity.getString(R.string.sercurity_thongbao_title);
						String content = activity.getString(R.string.check_exist_user_later);
						Intent intent = new Intent(activity, HelpActivity.class);
						intent.putExtra("bms.main.help_content", content);
						intent.putExtra("bms.main.help_title", title);
						activity.startActivity(intent);
						AppUtils.showToast(activity,activity.getString(R.string.connection_error) , Toast.LENGTH_LONG);
						activity.finish();
					}
					if ("-2".equals(mes)) {
						activity.finish();
					}
					if ("0".equals(mes)) {
						String content = activity.getString(R.string.unsuccess);
						AppUtils.showToast(activity,content, Toast.LENGTH_LONG);
						activity.finish();
					}
					if ("2".equals(mes)) {
						String content = activity.getString(R.string.login_failed);
						AppUtils.showToast(activity,content, Toast.LENGTH_LONG);
						activity.finish();
					}
					// 3 clears the registration, verification and login flags, zeroes the last
					// check time and requests a sync. It then opens login when getUserType(0) is 3
					// and registration otherwise. The user_existed alert is the only message whose
					// OK button finishes this screen.
					if ("3".equals(mes)) {
						activity.preferences.setRegistered(false);
						activity.preferences.setVerified(false);
						activity.preferences.setLoggedIn(false);
						activity.preferences.setNeedsSync(true);
						activity.preferences.setLastCheckTime(0L);
						if (activity.preferences.getUserType(0) != 3) {
							AppUtils.openRegistration(activity);
						}
						else {
							AppUtils.openLogin(activity);
						}
                        activity.showAlert(activity.getString(R.string.user_existed));
					}

					// 4 and 5 blank every REG_AGAIN_* value, each with its own synchronous commit,
					// before closing.
					if (mes.equals("4") || mes.equals("5")) {
						AppUtils.showToast( activity.getApplicationContext(),
								activity.getString(R.string.connection_error), Toast.LENGTH_LONG);
						activity.preferences.sharedPreferences.edit().putString("REG_AGAIN_USERNAME", "").commit();
						activity.preferences.sharedPreferences.edit().putString("REG_AGAIN_PASSWORD", "").commit();
						activity.preferences.sharedPreferences.edit().putString("REG_AGAIN_EMAIL", "").commit();
						activity.preferences.sharedPreferences.edit().putString("REG_AGAIN_CUSTOMER_NAME", "").commit();
						activity.preferences.sharedPreferences.edit().putString("REG_AGAIN_PHONE", "").commit();
						activity.preferences.sharedPreferences.edit().putString("REG_AGAIN_EMEI", "").commit();
						activity.preferences.sharedPreferences.edit().putString("REG_AGAIN_REPASSWORD", "").commit();
						activity.finish();
					}
					// 6 records a finished sync at the current time and marks the user logged in
					// and registered.
					if ("6".equals(mes)) {
						activity.preferences.setSyncDone(true);
						activity.preferences.setLastSyncTime(System.currentTimeMillis());
						activity.preferences.setLoggedIn(true);
						activity.preferences.setRegistered(true);

						activity.finish();
					}
					// 10 uses the same user-type test as code 3 to open registration or login, but
					// leaves this screen open.
					if ("10".equals(mes)) {
						if (activity.preferences.getUserType(0) != 3)
							AppUtils.openRegistration(activity.getApplicationContext());
						else
							AppUtils.openLogin(activity.getApplicationContext());
					}
					// This code only sets flags; the screen stays open.
					if (("wrong_cooperate").equals(mes)) {
						activity.preferences.setCooperateError(true);
						activity.preferences.setSyncDone(true);
						activity.preferences.setLastSyncTime(System.currentTimeMillis());
					}

				}
				catch (Exception ex){}
			}
		}
	}
	
	/**
	 * OK closes the activity only when the message equals R.string.user_existed; for any other
	 * message it just dismisses the dialog.
	 */
	public void showAlert(final String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.title));
        // Set Dialog Message
        alertDialog.setMessage(message);
        // Set Positive Button
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (message.equals(getString(R.string.user_existed))){
                        	finish();
						}
                    }
                });
        alertDialog.show();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceStore.getInstance(getApplicationContext());
		setContentView(R.layout.help_layout_conflict);

		// An exception while reading the extras leaves the fields null, and the defaults below
		// cover that case.
		try{
			helpTitle = getIntent().getStringExtra("bms.main.help_title");
			helpContent = getIntent().getStringExtra("bms.main.help_content");
		}catch (Exception ignored){}

		if(helpTitle == null){
			helpTitle = "";
		}

		if(helpContent == null){
			helpContent = "";
		}

		((TextView) findViewById(R.id.tv_banner_bms_notice_title)).setText(helpTitle);
		((TextView) findViewById(R.id.help_textview)).setText(Html.fromHtml(helpContent));
		checkAgainButton = findViewById(R.id.check_again);
		checkAgainButton.setVisibility(View.VISIBLE);
		// The exact content text picks the button mode: restart verification, retry the account
		// check, or hide the button.
		if (helpContent.equals(getString(R.string.xac_thuc_lai_tai_khoan))) {
			checkAgainButton.setText(getString(R.string.verify));
			checkAgainButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the session, then starts phone verification and closes this screen.
					AppUtils.clearSession(getApplicationContext());
					Intent intent = new Intent(getApplicationContext(),
							VerifyPhoneNumberActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}
		else if(helpContent.equals(getString(R.string.check_exist_user_later))){
			checkAgainButton.setText(getString(R.string.try_again));
			checkAgainButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Creates the dialog that handleMessage later dismisses; getUserType(0) equal
					// to 3 selects recheckUser, and any other value selects checkUser.
					progressDialog = new ProgressDialog(HelpActivity.this);
					progressDialog.setMessage(getString(R.string.check_user));
					progressDialog.show();
					if (preferences.getUserType(0) != 3)
                        ParcelHelper.checkUser(HelpActivity.this, handler);
					else ParcelHelper.recheckUser(HelpActivity.this, handler);
				}
			});
		}
		else{
			checkAgainButton.setVisibility(View.GONE);
		}

		((ImageButton) findViewById(R.id.ib_banner_bms_notice_back)).setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				// Under the R.string.sercurity_thongbao_title title, the two "later" notices just
				// close. Any other content sends the user to the home screen without finishing
				// this activity. Under other titles, the xac_thuc_lai_tai_khoan notice does the
				// same.
				if (helpTitle.equals(getString(R.string.sercurity_thongbao_title))) {
					if (helpContent.equals(getString(R.string.register_user_later))
							|| helpContent.equals(getString(R.string.check_exist_user_later))) {
						finish();
					}
					else {
						Intent homeIntent = new Intent(Intent.ACTION_MAIN);
						homeIntent.addCategory(Intent.CATEGORY_HOME);
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(homeIntent);
					}
				}
				else {
					if (helpContent.equals(getString(R.string.xac_thuc_lai_tai_khoan))) {
						Intent homeIntent = new Intent(Intent.ACTION_MAIN);
						homeIntent.addCategory(Intent.CATEGORY_HOME);
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(homeIntent);
					}
					else {
						finish();
					}
				}
			}
		});
		AppUtils.applyTheme(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Returning false without calling super skips the default back handling, so the back
            // key leaves the xac_thuc_lai_tai_khoan notice open. Any other notice is finished and
            // the key still reaches super.
            if (helpContent.equals(getString(R.string.xac_thuc_lai_tai_khoan))) return false;
			else finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onResume() {
        // When the retry notice returns to the foreground and isPendingCheck(false) reports true,
        // the screen closes during resume.
        if (helpContent.equals(getString(R.string.check_exist_user_later))) {
        	if(preferences.isPendingCheck(false)){
        		finish();
        	}
        }
        super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

}
