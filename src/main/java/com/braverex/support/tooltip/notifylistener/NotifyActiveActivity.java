package com.braverex.support.tooltip.notifylistener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.braverex.android.antispam.R;

import unnamed.AppUtils;

/**
 * Measures layout sizes, then opens the notification listener settings and starts
 * NotifyActiveService with those sizes.
 */
public class NotifyActiveActivity extends Activity{
	public int actionbarHeight, screenHeight, statusbarHeight, prefHeight, listenerIndex = 0, contentOffset;
	public Activity activity;
	public static int rowTextSize;
	public String accessExtra, permission = null, label = null;
	public ListView listView;
	/**
	 * msg.what carries prefHeight but is not read. All values come from fields set earlier.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Intent intentPreference = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
			intentPreference.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentPreference.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intentPreference);
			Intent intent = new Intent(activity, NotifyActiveService.class);
			intent.putExtra("Mutils", listenerIndex);
			// Key strings must match the reading side exactly, including the leading space.
			intent.putExtra(" ActionbarHeight", actionbarHeight);
			intent.putExtra("PrefHeight", prefHeight);
			intent.putExtra("Screen Height", screenHeight );
			intent.putExtra("Statusbar Height", statusbarHeight );
			intent.putExtra("Text Tooltip", accessExtra);
			startService(intent);
			finish();
			return false;
		}
	});
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notify_active);
		activity = this;
		Intent intent = getIntent();
		accessExtra = intent.getStringExtra("NOTIFY_ACCESS");
		// Runs before any preference binds, so CustomCheckBoxPreference reads a measured size.
		measureRowHeight();
		computeListenerIndex();
		loadDisplayMetrics();
		// The settings launch is reached only through SettingsFragment, which is added in the else
		// branch.
		if (AppUtils.isNotificationListenerEnabled(this)) {
			Toast.makeText(this, getResources().getString(R.string.enable_access_notifi), Toast.LENGTH_LONG).show();
			this.finish();
		} else {
			SettingsFragment settingsFragment = new SettingsFragment();
			getFragmentManager().beginTransaction()
					.replace(R.id.ll_activity_notify_active_content, settingsFragment)
					.commit();
		}
	}

	@Override
	public void finish() {
		// finishAndRemoveTask also removes the task from the recents list.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			super.finishAndRemoveTask();
		} else { super.finish(); }
	}

	@SuppressLint("ValidFragment")
	public static class SettingsFragment extends PreferenceFragment
			implements SharedPreferences.OnSharedPreferenceChangeListener {

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Switch layout from API 23, checkbox layout below it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				addPreferencesFromResource(R.xml.preference_activity_notify_active_switch);
			} else {
				addPreferencesFromResource(R.xml.preference_activity_notify_active_checkbox);
			}
		}

		@Override
		public void onViewCreated(final View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// Posted so it runs after layout; before layout getHeight() returns 0.
			view.post(new Runnable() {
				@Override
				public void run() {
					NotifyActiveActivity activity = (NotifyActiveActivity) getActivity();
					activity.prefHeight = view.getHeight();
					Rect rect = new Rect();
					Window window = getActivity().getWindow();
					window.getDecorView().getWindowVisibleDisplayFrame(rect);
					activity.statusbarHeight = rect.top;
					int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
					// For example, content top 231 and status bar 63 give 168.
					activity.contentOffset = contentViewTop - activity.statusbarHeight;
					activity.handler.sendEmptyMessage(activity.prefHeight);
				}
			});
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		}
	}

	public void computeListenerIndex() {
		List<String> indexList = new ArrayList<String>();
		PackageManager mPackageManager = getPackageManager();
		// getInstalledPackages(0) carries no service info, so each package is queried again with
		// GET_SERVICES.
		List<PackageInfo> allPackage = getInstalledPackageList();
		if (allPackage == null) return;

		for (int i = 0; i < allPackage.size(); i++) {
			PackageInfo pi = allPackage.get(i);
			try {
				PackageInfo packageInfo = mPackageManager
						.getPackageInfo(pi.packageName, PackageManager.GET_SERVICES);
				ServiceInfo[] serviceInfos = packageInfo.services;
				// services is null for a package that declares none. The exception is caught below
				// and that package is skipped.
				for (ServiceInfo info : serviceInfos) {
					permission = info.permission;
					if (permission != null && permission.equals(
							"android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
						label = info.loadLabel(getPackageManager()).toString();
						// Matches the whole label: first character a, A, B or a digit, then
						// anything.
						if (label.matches("(a|A|B|0|1|2|3|4|5|6|7|8|9).*")) {
							indexList.add(label);
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Collator orders by the default locale's rules, not by char values.
		Collections.sort(indexList, Collator.getInstance());
		for (int c = 0; c < indexList.size(); c++) {
			if (indexList.get(c).equals("Acme Call Guard")) {
				// Position of the matching label in the sorted list, for example 2 for the third
				// entry. It stays 0 if the label is absent, and duplicates add their positions.
				listenerIndex += c;
			}
		}
	}

	public void measureRowHeight() {
		listView = (ListView)findViewById(R.id.lv_activity_notify_active_list_default);
		String[] items = {"A"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1, items);
		listView.setAdapter(adapter);
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			// Zero specs are UNSPECIFIED, so the row takes its natural height.
			item.measure(0, 0);
			int itemHeight = item.getMeasuredHeight();
			int dividerHeight = listView.getDividerHeight();
			// Half of row plus divider, for example (144 + 3) / 2 = 73 with integer division. The
			// adapter has one item, so this runs once.
			rowTextSize = (itemHeight + dividerHeight) / 2;
		}
	}

	public void loadDisplayMetrics() {
		TypedValue typedValue = new TypedValue();
		// actionbarHeight stays 0 if the theme does not define actionBarSize.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
			actionbarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data,
					getResources().getDisplayMetrics());
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
	}

	/*Get installed list*/
	public List<PackageInfo> getInstalledPackageList () {
		PackageManager pm = getPackageManager();
		return new ArrayList<PackageInfo>(pm.getInstalledPackages(0));
	}
}
