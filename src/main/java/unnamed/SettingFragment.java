/*
 * Settings fragment that shows version, account, contact, language and support details and lets
 * the user change a second phone number, an email or the password, check for a newer version and
 * upload a log file. Network work stays off the main thread: checkVersion runs on a plain Thread
 * and reports back through ResultHandler messages whose "data" string selects a toast. SendLogTask
 * runs sendLogFile in the background, and its onPostExecute learns the outcome only from the
 * SendLogFileSuccess preference that sendLogFile writes. When the stored password state is 0,
 * email and second-phone changes first open EnterPasswordActivity, and onActivityResult resumes
 * the change. The PreferenceStore fetched in onCreate must exist before onCreateView and onResume
 * read it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.braverex.android.antispam.R;
import com.braverex.setting.ChangePassActivity;
import com.braverex.setup.EnterPasswordActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * SettingFragment
 *
 */
public class SettingFragment extends Fragment {

	/** Độ dài tối thiểu của dòng phản hồi */
	public static final int ANALYSIS_LENGTH = 7;
	/** Hằng so phương thức đổi điện thoại*/
	private static final int METHOD_CHANGE_PHONE_NUMBER = 161;	
	/** Hằng so phương thức đổi email*/
	private static final int METHOD_CHANGE_EMAIL = 162;
	
	
	/** Nội dung thông báo cập nhật*/
	public TextView settingsInfoLabel;
	/** Nội dung phiên bản, thời gian cập nhật cuối cùng*/
	public TextView versionValue;
	/** Điện thoại thứ 2*/
	public TextView phoneSecondTitle;
	/** Nội dung điện thoại thứ 2*/
	public TextView phoneSecondValue;
	/** Nội dung Email*/
	public TextView emailValue;
	/** Mật khẩu*/
	public TextView passwordTitle;
	/** Ngôn ngữ*/
	public TextView languageTitle;
	/** Nút cập nhật ngay*/
	public Button updateNowButton;
	/** Nút gửi log*/
	public Button sendLogButton;
	/** Thiết lập tài khoản*/
	public TextView accountSettingTitle;
	/** Nội dung điện thoại tài khoản*/
	public TextView accountPhoneValue;
	/** Nội dung Hỗ trợ*/
	public TextView supportTitle;
	/** Thông tin điện thoại hỗ trợ*/
	public TextView supportPhoneTitle;
	/** Thông tin email hỗ trợ*/
	public TextView supportEmailTitle;
	/** Thông tin trang web hỗ trợ*/
	public TextView supportWebTitle;
	/** Nội dung điện thoại hỗ trợ*/
	public TextView supportPhone;
	/** Nội dung địa chỉ email hỗ trợ*/
	public TextView supportEmail;
	/** Nội dung địa chỉ web hỗ trợ*/
	public TextView supportWeb;
	
	/** SP lưu trữ dữ liệu của app*/
	public PreferenceStore settingsManager;
	
	/**
	 * Created and shown by UpdateNowClickListener, then dismissed by checkVersion on its
	 * background thread on each reported path; SendLogTask keeps a separate dialog of its own.
	 */
	public ProgressDialog progressDialog;
	
	/**
	 * ResultHandler.
	 * Xử lý thay đổi thiết lập
	 * 
	 */
	@SuppressLint("HandlerLeak")
	public static class ResultHandler extends Handler {
		/**
		 * Holds the fragment weakly so queued messages do not keep it alive; once it has been
		 * collected, handleMessage drops the message.
		 */
		public final WeakReference<SettingFragment> activityRef;

		public ResultHandler(SettingFragment activity) {
			activityRef = new WeakReference<SettingFragment>(activity);
		}

		public void handleMessage(Message msg) {
			SettingFragment base = activityRef.get();
			if (base != null) {
				// "-2" goes to AppUtils.handleFailure, "-1" shows a connection error, "2" a
				// new-version notice, "4" no new version, and "changePhoneFailure" an unsuccessful
				// notice; any other value is ignored. checkVersion only sends "-1", "2" and "4".
				String result = msg.getData().getString("data");
				if ("-2".equals(result)) {
					AppUtils.handleFailure(base.getContext());
				} else if (result.equals("-1")) {
					try {
						base.showToast(base.getString(R.string.connection_error));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (result.equals("2")) {
					base.showToast(base.getString(R.string.new_version_available));
				} else if (result.equals("4")) {
					base.showToast(base.getString(R.string.not_detect_new_version));
				} else if ("changePhoneFailure".equals(result)) {					
					base.showToast(base.getString(R.string.unsuccess));
				}
			}
		}
	}

	/**
	 * UpdateNowClickListener
	 * Kiểm tra phiên bản mới nhất
	 *
	 */
	public class UpdateNowClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Without network only a toast is shown, so no dialog or thread is started.
			if (AppUtils.isNetworkAvailable(getActivity())) {				
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage(getString(R.string.version_checking));
				progressDialog.show();
				// checkVersion makes a blocking HTTP call, so it runs on its own thread and
				// reports back through the handler.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						checkVersion();						
					}
				}).start();
			} else {
				AppUtils.showToast(getActivity(), getString(R.string.no_network_connection),
						Toast.LENGTH_SHORT);
			}
		}

	}

	/**
	 * sendMessage.
	 */
	public ResultHandler handler = new ResultHandler(this);
	
	/** Lấy view theo id*/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the container attaches
		// it.
		View view = inflater.inflate(R.layout.fragment_setting, container,
				false);
		

		
		updateNowButton= (Button) view.findViewById(R.id.update_now_button);
		settingsInfoLabel = (TextView) view.findViewById(R.id.three_label);
		versionValue = (TextView) view.findViewById(R.id.three_value);
		
		phoneSecondTitle=(TextView) view.findViewById(R.id.tv_fragment_setting_phone_second_title);
		phoneSecondValue=(TextView) view.findViewById(R.id.tv_fragment_setting_phone_second);
		ImageView img_changePhoneSecond=(ImageView) view.findViewById(R.id.iv_fragment_setting_change_phone_second);
		img_changePhoneSecond.setOnClickListener(new PhoneSecondClickListener());
		
		emailValue=(TextView) view.findViewById(R.id.tv_fragment_setting_email);
		ImageView img_changeEmail=(ImageView) view.findViewById(R.id.iv_fragment_setting_change_email);
		img_changeEmail.setOnClickListener(new EmailChangeClickListener());
		
		passwordTitle=(TextView) view.findViewById(R.id.tv_fragment_setting_password_title);
		ImageView img_changePassword=(ImageView) view.findViewById(R.id.iv_fragment_setting_change_password);
		img_changePassword.setOnClickListener(new ChangePasswordClickListener());
		
		languageTitle=(TextView) view.findViewById(R.id.tv_fragment_setting_language_title);
		Spinner spinner = (Spinner) view.findViewById(R.id.language_spinner);
		
		ArrayAdapter<CharSequence> languageAdapter = ArrayAdapter
				.createFromResource(getActivity(), R.array.languageArray,
						R.layout.spinner_item);

		languageAdapter
				.setDropDownViewResource(R.layout.setting_language_checked_textview);
		// Cleared every time the view is built, before the adapter and the initial selection are
		// applied.
		spinnerInitialized = false;
		spinner.setAdapter(languageAdapter);

		// The stored index, defaulting to 0, is written straight back, so a missing value is saved
		// as 0.
		int langCode = settingsManager.getLanguageIndex(0);
		settingsManager.setLanguageIndex(langCode);
		
		// The initial selection is applied before the selection listener is registered below.
		spinner.setSelection(langCode, false);
		spinner.setOnTouchListener(new LanguageTouchListener(this));
		spinner.setOnItemSelectedListener(new LanguageSelectedListener(this));
		
		accountSettingTitle=(TextView) view.findViewById(R.id.account_setting);
		accountPhoneValue= (TextView) view.findViewById(R.id.account_phone_textview);
		updateNowButton.setOnClickListener(new UpdateNowClickListener());
		
		ImageView img_changePhone=(ImageView) view.findViewById(R.id.iv_fragment_setting_change_phone_account);
		img_changePhone.setOnClickListener(new AccountPhoneClickListener());	
		
		supportTitle=(TextView) view.findViewById(R.id.support_textview);
		supportPhoneTitle=(TextView) view.findViewById(R.id.support_phone_title);
		supportEmailTitle=(TextView) view.findViewById(R.id.support_email_title);
		supportWebTitle=(TextView) view.findViewById(R.id.support_web_title);
		supportPhone=(TextView) view.findViewById(R.id.support_phone);
		supportEmail=(TextView) view.findViewById(R.id.support_email);
		supportWeb=(TextView) view.findViewById(R.id.support_web);
		
		sendLogButton = (Button) view.findViewById(R.id.send_bms_logfile);
		sendLogButton.setOnClickListener(logClickListener);
		
		supportWeb.setOnClickListener(new SupportWebClickListener(this));
		supportPhone.setOnClickListener(new SupportPhoneClickListener(this));
		supportEmail.setOnClickListener(new SupportEmailClickListener(this));
   
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onCreate runs before onCreateView, so settingsManager is ready when the view is built
		// and the language index is read.
		settingsManager = PreferenceStore.getInstance(getContext());

	}

	/**
	 * EmailChangeClickListener
	 * 
	 */
	public class EmailChangeClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// State 0 sends the user through password entry with the email request code; any other
			// value opens the email dialog directly.
			int isPass = settingsManager.getPasswordState(0);
			if (isPass == 0) {
				openPasswordActivity();				
			} else {
				changeEmail();
			}
		}
	}

	/**
	 * PhoneSecondClickListener
	 * 
	 */
	public class PhoneSecondClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Same gate as the email path, but password entry uses the phone request code, so
			// onActivityResult resumes with changePhoneSecond.
			int isPass = settingsManager.getPasswordState(0);			
			if (isPass == 0) {
				openPhoneActivity();
			} else {
				changePhoneSecond();
			}
		}

	}
	
	/**
	 * AccountPhoneClickListener
	 * 
	 */
	public class AccountPhoneClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			
			int isPass = settingsManager.getPasswordState(0);			
			if (isPass == 0) {
				
			} 
		}
	}
		
	/**
	 * ChangePasswordClickListener
	 * 
	 */
	public class ChangePasswordClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent changePasswordIntent = new Intent(getActivity(), ChangePassActivity.class);
			startActivity(changePasswordIntent);
		}

	}
	
	/**
	 * changeEmail.
	 */
	public void changeEmail() {
		ResultListener result;
		// The listener's context is used both for the network check and for building the dialog.
		result = new ResultListener(getActivity(), phoneSecondValue, emailValue);

		// With no network only an error is shown and no dialog opens.
		if (!AppUtils.isNetworkAvailable(result.context)) {
			AppUtils.showNetworkError(result.context);
		} else {
			InputDialog dialog = new InputDialog(
					result.context,
					result.context.getString(R.string.enter_new_email),
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 2);
			dialog.forwardingCallback = new ForwardingCallback(result);
			dialog.show();
		}
	}

	/**
	 * changePhoneSecond.
	 */
	public void changePhoneSecond() {
		ForwardingCallback callback = new ForwardingCallback(
				new ResultListener(getActivity(), phoneSecondValue, emailValue));
		// The callback is marked as the phone path. This dialog opens without the network check
		// that changeEmail makes.
		callback.phone = true;
		InputDialog dialog = new InputDialog(getActivity(), getString(R.string.your_second_number), InputType.TYPE_CLASS_PHONE, 1);
		dialog.forwardingCallback = callback;
		dialog.show();
	}

	public final void openPasswordActivity() {
		Intent intent = new Intent(getActivity(), EnterPasswordActivity.class);
		intent.putExtra("extra_from_call", 1);
		// The request code tells onActivityResult which change to resume once the password
		// activity returns RESULT_OK.
		startActivityForResult(intent, METHOD_CHANGE_EMAIL);

	}

	/**
	 * saveEmail
	 * @param newEmail
	 */
	public void saveEmail(String newEmail) {
		ResultListener obj = new ResultListener(getActivity(), phoneSecondValue, emailValue);		
		// A new ResultListener is built each call, and saveSettings gets an empty first value
		// together with the new email.
		obj.saveSettings(getActivity(), "", newEmail);		
	}

	/**
	 * OpenPhoneActivity
	 * 
	 */
	public final void openPhoneActivity() {
		Intent intent = new Intent(getActivity(), EnterPasswordActivity.class);
		intent.putExtra("extra_from_call", 1);
		startActivityForResult(intent, METHOD_CHANGE_PHONE_NUMBER);

	}

	/**
	 * Public flag, set to false only in onCreateView within this class.
	 */
	public boolean spinnerInitialized = false;
	
	@Override
	public void onResume() {
		super.onResume();
		// Three lines: the versionC string, the stored size_data value times 86, and the last
		// update time, which is empty if it was never set. For example, size_data 10 gives a
		// middle line of 860.
		versionValue.setText(getString(R.string.versionC)+"\n"+Long.toString(settingsManager.preferences.getLong("size_data", 0) * 86L)+"\n"+settingsManager.preferences.getString("Last time update", ""));
		
		// Labels are set here, not in onCreateView, so they are read from resources again each
		// time the fragment resumes.
		settingsInfoLabel.setText(getString(R.string.settings_information));
		updateNowButton.setText(getString(R.string.update_now));
		phoneSecondTitle.setText(getString(R.string.your_second_number));
		passwordTitle.setText(getString(R.string.password));
		accountSettingTitle.setText(getString(R.string.account_name));
		// A second number is shown only if it is longer than the stored country code. A value
		// holding just the code, for example 3 characters against a 3-character code, counts as
		// unset and shows the prompt.
		if (settingsManager.preferences.getString("Have2PhoneNumber","").length()>settingsManager.preferences.getString("countrycode","").length()) {
			phoneSecondValue.setText(settingsManager.preferences.getString("Have2PhoneNumber",""));
		}else{
			phoneSecondValue.setText(getString(R.string.enter_for_more_secure));
		}
		
		// An empty stored email shows the not_set text instead.
		if (settingsManager.preferences.getString("BMISEmail","").length()>0) {
			emailValue.setText(settingsManager.preferences.getString("BMISEmail",""));
		}else{
			emailValue.setText(getString(R.string.not_set));
		}
		
		// With no stored account phone, the text from the layout stays in place.
		if (settingsManager.preferences.getString("HavePhoneNumber","").length()>0){
			accountPhoneValue.setText(settingsManager.preferences.getString("HavePhoneNumber",""));
		}		
		
		languageTitle.setText(getString(R.string.language));
		
		supportTitle.setText(getString(R.string.support));
		supportPhoneTitle.setText(getString(R.string.support_phone));
		supportEmailTitle.setText(getString(R.string.support_email));
		supportWebTitle.setText(getString(R.string.support_web));
		// A trial that is not activated gets the first pair of numbers. Any other state gets the
		// second pair. Within each pair, language index 1 picks the first number.
		// supportPhoneNumber keeps the digits-only form beside the formatted text that is shown.
		if (settingsManager.isTrial(false)
				&& !settingsManager.isActivated(true)) {
			if (settingsManager.getLanguage(0) == 1) {
				supportPhoneNumber="19000101";
				supportPhone.setText("1900 0101");
			} else {
				supportPhoneNumber="12025550100";
				supportPhone.setText("+12025550100");
			}
		} else {
			supportPhone.setText(getString(R.string.support_phone_actived));
			if (settingsManager.getLanguage(0) == 1) {
				supportPhoneNumber="1900010203";
				supportPhone.setText("1900 01.02.03");
			} else {
				supportPhoneNumber="12025550100";
				supportPhone.setText("+12025550100");
			}
		}
		
		supportEmail.setText(getString(R.string.support_email_content));
		supportWeb.setText(getString(R.string.support_web_content));
		sendLogButton.setText(getString(R.string.send_log_file));
	}

	/**
	 * showToast
	 * @param mes
	 */
	public void showToast(String mes) {
		AppUtils.showMessage(getActivity(), mes);
	}

	/**
	 * Digits-only support number chosen in onResume. It is null until the first resume.
	 */
	public String supportPhoneNumber;
	/**
	 * analyzeData.
	 * 
	 * @param response
	 * @return
	 */
	public static List<KeyValueItem> parseResponse(String response) {
		// Splits the reply on newlines; StringTokenizer skips empty lines. Lines of
		// ANALYSIS_LENGTH (7) characters or fewer are dropped, and so are lines with no colon.
		// Others split at the first colon only, with no trimming. For example "version:1.2.3" (13
		// chars) gives key "version" and value "1.2.3", and "a:b:c:d:e" gives value "b:c:d:e", but
		// "ok:1" (4 chars) is dropped.
		List<KeyValueItem> list = new ArrayList<KeyValueItem>();
		final StringTokenizer st = new StringTokenizer(response, "\n");
		String l;
		while (st.hasMoreElements()) {
			l = st.nextToken();
			if (l.length() <= ANALYSIS_LENGTH) {
			} else {
				final int i = l.indexOf(":");
				if (i == -1) {
				} else {
					KeyValueItem item = new KeyValueItem(l.substring(0, i),
							l.substring(i + 1));
					list.add(item);
				}
			}
		}
		return list;
	}

	/**
	 * checkVersion
	 */
	public void checkVersion() {
		try {
			// A new cookie store and context are made for each check, so cookies do not carry over
			// between calls.
			BasicCookieStore cookieStore = new BasicCookieStore();
			HttpContext httpContext = new BasicHttpContext();
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			// The URL is resolved once and then cached in AppConfig.checkVersionUrl for later
			// calls.
			if (AppConfig.checkVersionUrl == null) {
				AppConfig.checkVersionUrl = ParcelHelper.decode("");
			}
			HttpPost httpPost = new HttpPost(AppConfig.checkVersionUrl);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The account phone is posted as the form field "username", URL-encoded as UTF-8.
			String phone = settingsManager.preferences.getString("HavePhoneNumber",
					"");
			nameValuePairs .add(new BasicNameValuePair("username", phone));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 dismisses the dialog and posts "-1".
			if (statusCode == 200) {
				List<KeyValueItem> result = parseResponse(AppUtils
						.readStream(response.getEntity().getContent()));
				KeyValueItem item;
				String value;
				boolean hasVersion = false;
				for (int i = 0; i < result.size(); i++) {
					item = result.get(i);
					value = item.value;
					String key = item.key;
					// The key match ignores case, but whitespace counts. Every matching entry
					// records the update time and posts its own message. The time is saved whether
					// or not the version is newer.
					if ("version".equalsIgnoreCase(key)) {
						hasVersion = true;
						settingsManager.setLastUpdateTime(AppUtils.formatDate(new Date()));
						int versionComparison = AppUtils.compareVersions(value,
								getString(R.string.versionC));
						// A positive comparison of the reply's version against versionC is treated
						// as a newer version.
						if (versionComparison > 0) {
							
							AppUtils.hasNewVersion = true;
							// After setting AppUtils.hasNewVersion, this path waits five seconds
							// on the worker thread before dismissing the dialog and posting "2".
							Thread.sleep(5000);			
							progressDialog.dismiss();
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putCharSequence("data", "2");
							msg.setData(bundle);
							handler.sendMessage(msg);

						} else {
							progressDialog.dismiss();
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putCharSequence("data", "4");
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}
				}
				// A reply with no version entry throws here. The catch below turns it into a "-1"
				// message.
				if (!hasVersion) {
					throw new IOException("No version in the reply");
				}
			} else {
				progressDialog.dismiss();
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putCharSequence("data", "-1");
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		} catch (RuntimeException exc) {
			throw exc;
		} catch (Exception e) {
			progressDialog.dismiss();
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putCharSequence("data", "-1");
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * SendLogTask.
	 */
	public class SendLogTask extends AsyncTask<String, String, String> {

		/**
		 * This task's own dialog, separate from the fragment's progressDialog.
		 */
		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getString(R.string.progress));
			progressDialog.show();
		}

		@Override
		public String doInBackground(String... params) {
			// Builds the same path that logClickListener checks: a fixed folder under external
			// storage holding antispam.txt.
			String path = PreferenceWriter.buildPath(new StringBuilder()
					.append(Environment.getExternalStorageDirectory()
							.getAbsolutePath()).append(File.separator).append("BKAV"),
					File.separator, "antispam.txt");
			// The outcome is not returned. sendLogFile records success in the SendLogFileSuccess
			// preference, which onPostExecute then reads.
			sendLogFile(path, getContext());
			return null;
		}
	

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The store is fetched again before reading the flag, which defaults to -1. Only a
			// value of 1 counts as success, and then the log state is set to 0.
			settingsManager = PreferenceStore.getInstance(getContext());
			if (settingsManager.preferences.getInt("SendLogFileSuccess", -1) == 1) {
				showToast(getString(R.string.send_log_success));
				settingsManager.setLogState(0);
			} else {
				showToast(getString(R.string.send_log_failed));
			}
		}
	}

	/**
	 * Assigned when the fragment is constructed, so it already exists when onCreateView attaches
	 * it to the send-log button.
	 */
	public OnClickListener logClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			String path;

			path = PreferenceWriter.buildPath(new StringBuilder().append(Environment
					.getExternalStorageDirectory().getAbsolutePath())
					.append(File.separator).append("BKAV"), File.separator, "antispam.txt");
			File logFile = new File(path);
			// The network and the log file are both checked before the task starts. Either failure
			// only shows a toast.
			if (AppUtils.isNetworkAvailable(getContext())) {
				if (logFile.exists()) {
					SendLogTask sendLogTask = new SendLogTask();
					// doInBackground builds the path itself, so the argument passed here carries
					// no data.
					sendLogTask.execute("");
				} else {
					showToast(getString(R.string.dont_have_log));
				}
			} else {
				showToast(getString(R.string.no_network_connection));
			}
		}
	};

	/**
	 * sendLogFile
	 * 
	 * @param path
	 * @param context
	 */
	public void sendLogFile(String path, Context context) {

		PrefsBase settings = PreferenceStore.getInstance(context);
		// Without a preference store the method returns before copying or uploading anything.
		if (settings == null) {
			return;
		}
		String username = settings.preferences.getString("HavePhoneNumber","");
		String password = settings.preferences.getString("MD5Pass",
				"123654");
		String email = settings.preferences.getString("BMISEmail","");

		String dstPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "BKAV" + File.separator;

		String state = Environment.getExternalStorageState();
		Calendar calendar = Calendar.getInstance();
		// The copy is named after the current time plus the account phone. For example, 14:05:09
		// with phone P gives "14-05-09-P.txt" in the same folder.
		String filePath = String.format("%1$tH", calendar) + "-"
				+ String.format("%1$tM", calendar) + "-" + String.format("%1$tS", calendar)
				+ "-" + settingsManager.preferences.getString("HavePhoneNumber", "")
				+ ".txt";
		String dst = PreferenceWriter.joinPath(dstPath, filePath);
		File dstFile = new File(dst);
		FileOutputStream stream = null;
		// The copy is written only when external storage is mounted, and a missing source file is
		// passed over silently. The upload below is attempted either way.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File f1 = new File(path);

			BufferedReader reader;
			try {
				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(f1)));
				StringBuffer result = new StringBuffer();

				String line = "";
				// Reading line by line rewrites every line ending as "\n", including one after the
				// last line.
				while ((line = reader.readLine()) != null) {
					result.append(line + "\n");
				}
				reader.close();
				stream = new FileOutputStream(dstFile);
				stream.write(result.toString().getBytes());
				stream.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		HttpClient httpClient = new DefaultHttpClient();
		// Expect-continue is turned off below, so the body is sent without waiting for a 100
		// Continue reply.
		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.RFC_2109);

		// The upload URL is resolved once and then cached in AppConfig.uploadLogUrl.
		if (AppConfig.uploadLogUrl == null) {
			AppConfig.uploadLogUrl = ParcelHelper.decode("");
		}
		HttpPost httpPost = new HttpPost(AppConfig.uploadLogUrl);
		HttpResponse response = null;
		MultipartEntity reqEntity = new MultipartEntity();
		try {
			httpClient.getParams().setBooleanParameter(
					CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			// Parts are the copied file, email, TYPE "text/xml", os_type "2", username and
			// password. If building a part throws, the post still goes out with the parts added so
			// far.
			reqEntity.addPart("file", new FileBody(dstFile));
			reqEntity.addPart("email", new StringBody(email));
			reqEntity.addPart("TYPE", new StringBody("text/xml"));
			reqEntity.addPart("os_type", new StringBody(String.valueOf(2)));
			reqEntity.addPart("username", new StringBody(username));
			reqEntity.addPart("password", new StringBody(password));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}

		httpPost.setEntity(reqEntity);
		try {
			response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			// Success needs status 200 and a body containing "result:1". Only then is the copy
			// deleted and the flag set to 1; otherwise the copy stays and the flag is left
			// unchanged.
			if (statusCode == 200) {
				String result = AppUtils
						.readStream(response.getEntity().getContent());
				if (result.contains("result:1")) {
					dstFile.delete();
					settings.preferences.edit().putInt("SendLogFileSuccess", 1).commit();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_OK for one of the two request codes resumes a change; a cancel or any other
		// code does nothing.
		if (requestCode == METHOD_CHANGE_PHONE_NUMBER
				&& resultCode == Activity.RESULT_OK) {
			changePhoneSecond();
		} else if (requestCode == METHOD_CHANGE_EMAIL
				&& resultCode == Activity.RESULT_OK) {
			changeEmail();
		}
	}
	

}
