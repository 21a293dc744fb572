/*
 * Shows the HTML held in the static popupHtml as a notice over the lock screen, with an OK button
 * that closes it; popupHtml must be set before the activity is launched.
 */
package com.braverex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.braverex.android.antispam.R;

public class NotificationPopupActivity extends Activity {
	public TextView contentView;
	public Button okButton;
	public static String popupHtml;
	
	public void okButtonOnClick(View view) {
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no text, the activity closes before any window flag or layout is applied.
		if (popupHtml == null) {
			finish();
			return;
		}
		// These flags dismiss a non-secure keyguard, wake the screen and keep it on while the
		// popup is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.notification_popup_layout);
	
		contentView = findViewById(R.id.notification_content);
		contentView.setText(Html.fromHtml(popupHtml));
		
		okButton = findViewById(R.id.button_ok);
		okButton.setText(getString(R.string.ok));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				okButtonOnClick(v);
			}
		});
	}

	@Override
	public void onStart() {
	    super.onStart();
	}
}
