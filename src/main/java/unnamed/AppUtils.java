package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.braverex.android.antispam.R;
import com.braverex.core.AntiSpamApplication;
import com.braverex.receiver.ConnectivityReceiver;
import com.braverex.setup.LoginActivity;
import com.braverex.setup.VerifyPhoneNumberActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class AppUtils {
    public static boolean hasNewVersion;

    private AppUtils() {
    }

    /** Writes to the system log and to the log file that Settings can send. */
    public static void log(String message) {
        Log.d("AntiSpam", message);
        File dir = new File(Environment.getExternalStorageDirectory(), "BKAV");
        if (dir.isDirectory() || dir.mkdirs()) {
            try (FileWriter writer = new FileWriter(new File(dir, "antispam.txt"), true)) {
                writer.write(formatDate(System.currentTimeMillis()) + " " + message + "\n");
            } catch (IOException e) {
                Log.w("AntiSpam", e);
            }
        }
    }

    public static void logError(String message) {
        Log.e("AntiSpam", String.valueOf(message));
    }

    /** Shows a message that may hold HTML tags, on the main thread. */
    public static void showToast(final Context context, final String message, final int duration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, Html.fromHtml(message), duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showToast(String message) {
        showToast(AntiSpamApplication.appContext, message);
    }

    public static void showMessage(Activity activity, String message) {
        showToast(activity, message);
    }

    public static void showConfirmDialog(Activity activity, String title, String message,
                                         ConfirmDialog.ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(activity, title, message, false);
        dialog.listener = listener;
        dialog.show();
    }

    public static void showConfirmDialog(Activity activity, String message, ConfirmDialog.ConfirmListener listener) {
        showConfirmDialog(activity, "", message, listener);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNetworkError(Context context) {
        showToast(context, context.getString(R.string.no_network_connection));
    }

    /**
     * Posts a URL-encoded form to the server and returns the reply's body, or null when the server
     * can't be reached or doesn't answer 200.
     */
    public static String post(String url, String data) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
            HttpPost request = new HttpPost(url);
            StringEntity entity = new StringEntity(data == null ? "" : data, "UTF-8");
            entity.setContentType("application/x-www-form-urlencoded");
            request.setEntity(entity);
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            return readStream(response.getEntity().getContent());
        } catch (Exception e) {
            logError("post " + url + ": " + e);
            return null;
        }
    }

    public static String post(Context context, String url, String data) {
        return post(url, data);
    }

    public static String readStream(InputStream in) throws IOException {
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (out.length() > 0) {
                    out.append('\n');
                }
                out.append(line);
            }
        }
        return out.toString();
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.US).format(new Date(time));
    }

    public static String formatDate(Date date) {
        return formatDate(date.getTime());
    }

    /** The time of day of a moment, in minutes since midnight. */
    public static int convertWeekMinute(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /** Compares dotted version names: above 0 when a is newer than b. */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parseNumber(x[i]) : 0, i < y.length ? parseNumber(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parseNumber(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The device's id, kept once read: the IMEI where the platform gives it, else the Android id. */
    public static String getImei(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        String imei = store.prefs.getString("IMEI", "");
        if (imei.isEmpty()) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            } catch (RuntimeException e) {
                imei = null;
            }
            if (TextUtils.isEmpty(imei)) {
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            store.setImei(imei == null ? "" : imei);
        }
        return imei == null ? "" : imei;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(context.getPackageName());
    }

    /** A phone number without the spaces, dashes, dots and brackets it may be written with. */
    public static String normalizeAddress(String address) {
        return address == null ? null : address.replaceAll("[\\s\\-.()]", "");
    }

    /** Forgets the kept device id (the server did not know it), so it is read anew. */
    public static void resetImei(Context context) {
        PreferenceStore.getInstance(context).setImei("");
    }

    /** Fills the customerProInfo* values from the server's "Key:value" lines for this account. */
    public static void requestCustomerInfo(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        try {
            String reply = post(ParcelHelper.decode("") + "customer_info", "username="
                    + URLEncoder.encode(store.prefs.getString("HavePhoneNumber", ""), "utf-8")
                    + "&imei=" + URLEncoder.encode(getImei(context), "utf-8"));
            for (String line : reply == null ? new String[0] : reply.split("\n")) {
                int colon = line.indexOf(':');
                if (colon > 0 && !line.startsWith("result:")) {
                    store.prefs.edit().putString("customerProInfo" + line.substring(0, colon), line.substring(colon + 1)).commit();
                }
            }
        } catch (UnsupportedEncodingException e) {
            logError(e.getLocalizedMessage());
        }
    }

    /** The licence timer: DateEndProcessorService once a day. */
    public static void scheduleStandard(Context context) {
        Intent timer = new Intent().setClassName(context, "com.braverex.core.DateEndProcessorService");
        if (PendingIntent.getService(context, 0, timer, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
            return; // set already: setting it again would put the next run off by a day
        }
        PendingIntent pending = PendingIntent.getService(context, 0, timer,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pending);
    }

    public static void scheduleTrial(Context context) {
        scheduleStandard(context);
    }

    /** The window type the overlay guides can add over other apps on this release. */
    public static int getOverlayWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The app's protection service is its notification listener (SpamNotificationListener). */
    public static boolean isServiceActive(Context context) {
        return isNotificationListenerEnabled(context);
    }

    /** The time-rule form of the spam panels: start and end minute of the day, days mask. */
    public static int startMinute;
    public static int endMinute;
    public static int blockDays;

    /** A title (may hold HTML) over choices with check boxes, ticked as given; OK hands on the ticks. */
    public static void showChoiceDialog(Activity activity, String title, ArrayList<String> choices,
                                        final boolean[] checked, final ChoiceDialog.ChoiceListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(Html.fromHtml(title))
                .setMultiChoiceItems(choices.toArray(new CharSequence[0]), checked,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                checked[which] = isChecked;
                            }
                        })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm(checked);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /** Gives a screen the app's theme. */
    public static void applyTheme(Context context) {
        context.setTheme(R.style.AppTheme);
    }

    /** Forgets the signed-in number and password, so the account is verified anew. */
    public static void clearSession(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        store.setPhoneNumber("");
        store.setMd5Pass("");
        store.setPlainTextPass("");
        store.setLoggedIn(false);
    }

    /** Registration is the phone number's verification. */
    public static void openRegistration(Context context) {
        context.startActivity(new Intent(context, VerifyPhoneNumberActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The account became active: the setup is done. */
    public static void onAccountActive(Context context) {
        PreferenceStore.getInstance(context).setSetupDone(true);
    }
    /** Set while the verification SMS is being sent, and once its send result came back. */
    public static boolean verifyActive;
    public static boolean verifyPassed;

    public static boolean isKnownContact(String number) {
        return SpamSyncer.isInContacts(AntiSpamApplication.appContext, number);
    }

    public static String formatNumber(Context context, String number) {
        return normalizeAddress(number);
    }

    public static boolean isNotifyEnabled(Context context) {
        return PreferenceStore.getInstance(context).isBlacklistNotificationEnabled();
    }

    /** The default SMS app's package, "null" when there is none. */
    public static String getDefaultSmsPackage(Context context) {
        return String.valueOf(android.provider.Telephony.Sms.getDefaultSmsPackage(context));
    }

    /** Set while CallReceiver has silenced the ringer; the notification volume to restore. */
    public static boolean ringerMuted;
    public static int savedVolume;
    public static CallLogObserver callLogObserver;

    /** "SPAM" for a number on the call blacklist. */
    public static String classifyNumber(Context context, String number) {
        return new SpamSyncer().isBlockedNumber(context, number) ? "SPAM" : "";
    }

    /** The user called or answered a blacklisted number: says so. */
    public static void handleSpamNumber(Context context, String number) {
        showToast(context, context.getString(R.string.spam_number_called, number));
    }

    /**
     * Watches the call log with CallLogObserver, the screen coming on (ScreenOnService) and the
     * network (ConnectivityReceiver, which the manifest no longer brings on Android 7 and later), once.
     */
    public static void registerReceivers(Context context) {
        if (callLogObserver == null) {
            callLogObserver = new CallLogObserver(context.getApplicationContext());
            context.getContentResolver().registerContentObserver(android.provider.CallLog.Calls.CONTENT_URI,
                    true, callLogObserver);
            context.getApplicationContext().registerReceiver(new android.content.BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    startServices(c);
                }
            }, new android.content.IntentFilter(Intent.ACTION_SCREEN_ON));
            context.getApplicationContext().registerReceiver(new ConnectivityReceiver(),
                    new android.content.IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
    /** The server refused the request. */
    public static void handleFailure(Context context) {
        showToast(context, context.getString(R.string.unsuccess));
    }

    /** A short sideways shake, for a refused entry. */
    public static Animation getShakeAnimation() {
        Animation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(5));
        return shake;
    }

    /** Applies the stored language (languageArray: 0 English, 1 Vietnamese) to the app's texts. */
    public static void updateLocale(Context context) {
        Locale locale = PreferenceStore.getInstance(context).getLanguage(0) == 1 ? new Locale("vi") : Locale.ENGLISH;
        for (Context each : new Context[] {context, context.getApplicationContext()}) {
            Configuration config = new Configuration(each.getResources().getConfiguration());
            config.setLocale(locale);
            each.getResources().updateConfiguration(config, each.getResources().getDisplayMetrics());
        }
    }

    // Licence panel and licence timer.
    public static long daysLeft;
    public static long serverTime;
    public static long remainingDays;
    public static long smsRequestTime;
    public static int licenseType;
    public static boolean smsPending;
    /** Set by a reply confirming the SMS registration. */
    public static boolean smsReceived;

    public static void showKeyError(Context context) {
        showToast(context, context.getString(R.string.key_error));
    }

    /** Counts the licence's days left by the licence clock, as the licence panel does. */
    public static void refreshLicense(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        long days = (store.getExpiryTime(0L) - store.prefs.getLong("timer server", System.currentTimeMillis()))
                / 86400000L;
        daysLeft = days > 0 ? days + 1 : 0;
    }

    private static Cursor lookupContact(Context context, String number, String column) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        return context.getContentResolver().query(uri, new String[]{column}, null, null, null);
    }

    /** The name of the contact with this number, or "" when none has it. */
    public static String getContactName(Context context, String number) {
        try (Cursor c = lookupContact(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME)) {
            return c != null && c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    /** The id of the contact with this number, or 0 when none has it. */
    public static long getContactId(Context context, String number) {
        try (Cursor c = lookupContact(context, number, ContactsContract.PhoneLookup._ID)) {
            return c != null && c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** The contact's photo scaled to width x height, or null when it has none. */
    public static Bitmap loadPhoto(ContentResolver resolver, long contactId, int width, int height) {
        if (contactId <= 0) {
            return null;
        }
        InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
        Bitmap photo = in == null ? null : BitmapFactory.decodeStream(in);
        return photo == null ? null : Bitmap.createScaledBitmap(photo, width, height, true);
    }

    /** The number without spaces, dashes or brackets. */
    public static String normalizeNumber(String number) {
        return PhoneNumberUtils.normalizeNumber(number);
    }

    // The start (BMSActivity).

    /** ScreenOnService: the licence days are counted and a missed weekly backup runs. */
    public static void startServices(Context context) {
        context.startService(new Intent(context, com.braverex.receiver.ScreenOnService.class));
    }

    /** The licence timer. */
    public static void scheduleTasks(Context context) {
        scheduleStandard(context);
    }

    /** The first run: the device id the account requests send is read and kept. */
    public static void initAccount(Context context) {
        getImei(context);
    }

    /** The first run's sync with the server: the brand-name bank. */
    public static void syncFirstRun(Context context) {
        SchedulerUtils.schedule(context);
    }

    /** The stored language applies to the main screen's texts, set right after. */
    public static void refreshUi(com.braverex.ui.activity.BMSActivity activity) {
        updateLocale(activity);
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String toDayCode(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    public static boolean isInstallDateSet(Context context) {
        return PreferenceStore.getInstance(context).prefs.contains("START_INSTALL_DATE_MILISECOND");
    }

    /** The account check with the server (NetworkAccountChecker) keeps the account's state current. */
    public static void checkAccount(Context context) {
        new NetworkAccountChecker(PreferenceStore.getInstance(context), context, null).run();
    }
}
