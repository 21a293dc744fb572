/*
 * Performs the app's periodic network work when the service is started and the device has a
 * connection. Unless "pushTasksShortTimer" is set, a background thread runs a fixed sequence of
 * requests ten seconds apart: sale-off settings, spam log upload, verify and register tasks, spam
 * image upload and the daily report. When "runDayInterval" is true it also starts configuration
 * sync, rescheduling, a MAC-address update, a version report, customer info retrieval and a
 * one-time service status log. Every server reply is read through parseResponse, which keeps only
 * the first "key:value" line. Static fields and PreferenceStore carry state between runs and other
 * classes.
 */
package com.braverex.core;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.braverex.android.antispam.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import unnamed.AntiSpamDatabaseHelper;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.KeyValueItem;
import unnamed.NetworkRegisterTask;
import unnamed.ParcelHelper;
import unnamed.PreferenceStore;
import unnamed.PreferenceWriter;
import unnamed.ReportVersionTask;
import unnamed.SchedulerUtils;
import unnamed.ServerConfigSyncTask;
import unnamed.VerifyNumberTask;

public class NetworkTimerProcessor extends IntentService {
    /**
     * When this is true, each timer run queues a VerifyNumberTask. It is not cleared in this
     * class.
     */
    public static boolean verifyPending = false;
    /**
     * When positive, each run passes this count to a NetworkRegisterTask. It is not reset in this
     * class.
     */
    public static int pendingReportCount = 0;
    /**
     * Written only by postDailyReport: set to false at the start of each call and to true when the
     * server answers result 1.
     */
    public static boolean dailyReportSent = false;
    /**
     * Assigned in onHandleIntent and uploadImage and read by the worker thread that onHandleIntent
     * starts.
     */
    public PreferenceStore settings = null;

    public NetworkTimerProcessor() {
        super("NetworkTimerProcessor");
    }

    /**
     * Posts the username, language id and IMEI on the application's executor, then stores the
     * sale-off notify text, popup value and type from the reply. The context is cast to
     * AntiSpamApplication, so callers must pass the application context.
     */
    public static void fetchSaleOffSettings(final Context context) {
        ((AntiSpamApplication) context).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                PreferenceStore settings = PreferenceStore.getInstance(AntiSpamApplication.appContext);
                String extras = "";
                try {
                    // If an encoding fails, the error is logged and the post goes ahead with
                    // whatever part of the body was built.
                    extras += "username=" + URLEncoder.encode(settings.prefs.getString("HavePhoneNumber", ""), "utf-8");
                    extras += "&language_id=" + URLEncoder.encode(Integer.toString(settings.getLanguageId(0)), "utf-8");
                    extras += "&imei=" + URLEncoder.encode(AppUtils.getImei(AntiSpamApplication.appContext), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    AppUtils.logError(e.getLocalizedMessage());
                }

                // The URL is resolved only while the static AppConfig field is null, then reused
                // on every later call. The other endpoints here follow the same pattern.
                if (AppConfig.SALEOFF_URL == null) {
                    AppConfig.SALEOFF_URL = ParcelHelper.decode("");
                }

                result = AppUtils.post(AppConfig.SALEOFF_URL, extras);

                // With no reply or an empty one, nothing is stored and no IMEI reset happens.
                if (result == null || result.length() == 0) {
                    return;
                }

                // Only an exact "result:imei:0" reply, with or without a trailing newline,
                // triggers the IMEI reset. Anything else is parsed as "@@"-separated segments.
                if (result.equals("result:imei:0")
                        || result.equals("result:imei:0\n")) {
                    AppUtils.resetImei(AntiSpamApplication.appContext);
                } else {

                    // For example, "notify:abc@@typeKM:2\n" stores "abc" as the notify text and 2
                    // as the type. Segments with other prefixes are ignored.
                    String[] lines = result.split("@@");

                    for (String line : lines) {
                        if (line.startsWith("notify:")) {
                            String content = line.substring(7);
                            PreferenceWriter.put(settings.prefs, "BKAV_SALEOFF_NOTIFY", content);
                        } else if (line.startsWith("popup:")) {
                            String url = line.substring(6);
                            PreferenceWriter.put(settings.prefs, "BKAV_SALEOFF_POPUP", url);
                        } else if (line.startsWith("typeKM:")) {
                            // Only the first line of the segment is used. The 7 characters of
                            // "typeKM:" are dropped and the rest must parse as an int, otherwise
                            // NumberFormatException ends the task on the executor thread.
                            String a[] = line.split("\n");
                            if (a[0] != null) {
                                String content = a[0].substring(7);
                                int typeKM = Integer.parseInt(content);
                                PreferenceWriter.put(settings.prefs, "BKAV_SALEOFF_TYPE", typeKM);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns at most one item, split from the first line of the reply at its first colon. For
     * example, "result:1\nextra" gives key "result" and value "1". An empty reply gives an empty
     * list.
     */
    public static List<KeyValueItem> parseResponse(String result) {
        List<KeyValueItem> listKeyValue = new ArrayList<KeyValueItem>();
        StringTokenizer tokenizer = new StringTokenizer(result, "\n");
        String line = "";
        if (tokenizer.hasMoreElements()) {
            line = tokenizer.nextToken();
        }

        // The first line must be longer than 7 characters, so "result:1" (8) is parsed but "a:b"
        // is dropped.
        if (line.length() > 7) {
            int pos = line.indexOf(":");
            if (pos != -1) {
                KeyValueItem keyValueItem = new KeyValueItem(
                        line.substring(0, pos),
                        line.substring(pos + 1));
                listKeyValue.add(keyValueItem);
            }
        }

        return listKeyValue;
    }

    /**
     * Compares the "version" value of the reply with R.string.versionC through
     * AppUtils.compareVersions. A positive result marks a newer version and stores today's
     * formatted date.
     */
    public void checkNewVersion(String content) {

        try {
            PreferenceStore ps = PreferenceStore.getInstance(
                    AntiSpamApplication.appContext);

            List<KeyValueItem> listKeyValue = parseResponse(content);
            for (int i = 0; i < listKeyValue.size(); i++) {
                KeyValueItem keyValue = listKeyValue.get(i);
                String value = keyValue.value;
                if ("version".equalsIgnoreCase(keyValue.key)) {
                    int result = AppUtils.compareVersions(value,
                            getString(R.string.versionC));
                    if (result > 0) {
                        AppUtils.hasNewVersion = true;
                        String date = AppUtils.formatDate(new Date());
                        ps.setVersionDate(date);
                        // Save to prefs to check & show notification
                        if (!ps.prefs.getBoolean("HAVE_NEW_VERSION", false)) {
                            long anchorTime = System.currentTimeMillis();
                            ps.prefs.edit().putLong("ANCHOR_TIME_FOR_UPDATE", anchorTime).commit();
                            ps.prefs.edit().putBoolean("HAVE_NEW_VERSION", true).commit();
                        }
                    }
                }
            }
        } catch (RuntimeException ex) {
            // Runtime exceptions propagate to the caller, while checked exceptions are swallowed
            // and leave the stored state unchanged.
            throw ex;
        } catch (Exception ex) {
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {

        // Chi thuc hien network timer khi co internet
        if (AppUtils.isNetworkAvailable(getApplicationContext()) == false) {
            // Without a connection nothing runs, including the day-interval scheduling below.
            return;
        }

        // Push task when run timer
        settings = PreferenceStore.getInstance(getApplicationContext());

        // The thread runs the steps in order with a 10-second sleep after most of them. An
        // exception other than an interrupt abandons the remaining steps silently.
        if (!settings.prefs.getBoolean("pushTasksShortTimer", false)) {
            Thread myThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Get sale-off settings from server
                        fetchSaleOffSettings(getApplicationContext());
                        Thread.sleep(10 * 1000);
                        // Report spam logs
                        reportSpamRecords(getApplicationContext());
                        Thread.sleep(10 * 1000);
                        // Verify for the first time
                        if (verifyPending) {
                            Context ctxt = getApplicationContext();
                            String verifyNum = settings.prefs.getString("verifyFirstNumber", "");
                            String phoneNumber = settings.prefs.getString("HavePhoneNumber", "");
                            String imei = AppUtils.getImei(getApplicationContext());
                            ((AntiSpamApplication) ctxt.getApplicationContext()).getExecutor().execute(
                                    new VerifyNumberTask(verifyNum, imei, phoneNumber, ctxt));
                        }
                        // Report number of spams
                        if (pendingReportCount > 0) {
                            Context ctxt = getApplicationContext();
                            String phoneNumber = settings.prefs.getString("HavePhoneNumber", "");
                            String imei = AppUtils.getImei(getApplicationContext());
                            ((AntiSpamApplication) ctxt.getApplicationContext()).getExecutor().execute(
                                    new NetworkRegisterTask(imei, phoneNumber, pendingReportCount, ctxt));
                        }
                        Thread.sleep(10 * 1000);

                        //Report image spam
                        uploadImages();
                        Thread.sleep(10 * 1000);
                        // Daily report
                        if (!settings.prefs.getBoolean("postDaily", false)
                                && settings.prefs.getBoolean("avio", false)) {
                            // The daily report is sent only while "postDaily" is false and "avio"
                            // is true. Storing the result stops further posts once one succeeds,
                            // and a failure leaves it false so the next run retries.
                            settings.prefs.edit()
                                    .putBoolean("postDaily", postDailyReport())
                                    .commit();
                        }

                        Thread.sleep(10 * 1000);

                    } catch (InterruptedException e) {
                        // An interrupt during any sleep ends the sequence and prints the trace.
                        e.printStackTrace();
                    } catch (Exception e) {
                    }
                }
            });
            // onHandleIntent does not join this thread. The sequence keeps running after the
            // method returns.
            myThread.start();
        }

        // Push task when run day interval
        if (settings.prefs.getBoolean("runDayInterval", true)) {
            // Configuration sync runs on its own thread while scheduling continues on the service
            // thread.
            Thread configSyncThread = new Thread(new ServerConfigSyncTask(this));
            configSyncThread.start();
            SchedulerUtils.schedule(getApplicationContext());
            // check state update mac của user nếu chưa update mới gọi update
            if (!settings.prefs.getBoolean("UPDATE_MAC_ADDRESS_COMPLETED", false)) {
                // The MAC address update is requested through CustomTaskService on every run until
                // "UPDATE_MAC_ADDRESS_COMPLETED" is true.
                Intent task = new Intent(getApplicationContext(), CustomTaskService.class);
                task.putExtra("TASK_NAME", "UPDATE_MAC_ADRRESS");
                startService(task);
            }

            // Report version report
            if (!settings.prefs.getBoolean("reportVersion", false)) {
                ((AntiSpamApplication) getApplicationContext()).getExecutor().execute(new ReportVersionTask(this));
            }

            // Register type 3 selects the trial schedule, matching the isTrial test in
            // DateEndProcessorService.
            if (settings.getRegisterType(0) != 3) {
                AppUtils.scheduleStandard(getApplicationContext());
            } else {
                AppUtils.scheduleTrial(getApplicationContext());
            }


            // Customer info is requested only for an active account that has no stored
            // "customerProInfoPhoneNumber".
            if (settings.isAccountActive(false)
                    && settings.prefs.getString("customerProInfoPhoneNumber", "").length() == 0) {
                AppUtils.requestCustomerInfo(getApplicationContext());
            }

            // Report BMS status
            reportServiceStatus(settings);
        }
    }

    /**
     * Scans the BKAV/IMAGE folder on external storage and uploads matching files one at a time. A
     * folder that is missing or unreadable makes listFiles return null, and then nothing happens.
     */
    public void uploadImages() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "BKAV";
        String imgPath = path + File.separator + "IMAGE";
        File dirImg = new File(imgPath);
        File[] listImgFolder = dirImg.listFiles();
        if (listImgFolder == null) {
            return;
        }
        for (File file : listImgFolder) {
            // The test is only a "jpg" suffix on the path, with no dot required, so any name
            // ending in those letters qualifies.
            if (file.getAbsolutePath().endsWith("jpg")) {
                uploadImage(file.getAbsolutePath());
            }
        }
    }

    /**
     * Sends the file in a multipart POST with the stored username and MD5Pass, and deletes the
     * local file when the first reply line is "result:1". The result shows only in whether the
     * file was deleted, since -1 is returned on every path.
     */
    public int uploadImage(String filePath) {
        List<KeyValueItem> list;
        settings = PreferenceStore.getInstance(getApplicationContext());
        String userName = settings.prefs.getString("HavePhoneNumber", "");
        String md5Pass = settings.prefs.getString("MD5Pass", "");

        if (AppConfig.UPLOAD_IMAGE_URL == null) {
            AppConfig.UPLOAD_IMAGE_URL = ParcelHelper.decode("");
        }
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // RFC 2109 cookie handling is set on this client's parameters.
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY,
                CookiePolicy.RFC_2109);

        HttpPost httpPost = new HttpPost(AppConfig.UPLOAD_IMAGE_URL);

        MultipartEntity entity = new MultipartEntity();
        try {

            // With expect-continue disabled, the body is sent without waiting for a 100-continue
            // reply.
            httpClient.getParams()
                    .setBooleanParameter(
                            "http.protocol.expect-continue",
                            false);

            // The TYPE part is added only when the path contains ".jpg".
            entity.addPart("file", new FileBody(new File(filePath)));
            if (filePath.contains(".jpg")) {
                entity.addPart("TYPE", new StringBody("image/jpeg"));
            }

            entity.addPart("username", new StringBody(userName));
            entity.addPart("password", new StringBody(md5Pass));

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.getLocalizedMessage();
        }

        // The entity is attached even when adding a part failed, so a partial multipart body can
        // be sent.
        httpPost.setEntity(entity);

        HttpResponse response = null;
        try {
            response = httpClient.execute(httpPost);

            int status = response.getStatusLine().getStatusCode();

            // Only HTTP 200 is read. Any other status, or any IOException, leaves the file in
            // place for the next run.
            if (status == 200) {
                HttpEntity e = response.getEntity();
                InputStream inputStream = e.getContent();
                String str = AppUtils.readStream(inputStream);
                list = parseResponse(str);
                if (!list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        KeyValueItem keyValue = list.get(i);
                        if ("result".equalsIgnoreCase(keyValue.key)) {
                            String value = keyValue.value;
                            if (value.equals("1")) {
                                //Nếu result = 1 thì xóa bỏ ảnh spam
                                new File(filePath).delete();

                            }
                        }
                    }
                }
            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {

            e1.printStackTrace();
        }

        return -1;
    }

    /**
     * Posts the daily report form and returns true only when the first reply line is "result:1". A
     * null reply or a checked exception gives false, and runtime exceptions propagate.
     */
    public final boolean postDailyReport() {
        String result = null;
        dailyReportSent = false;
        try {
            CookieStore cookieStore = new BasicCookieStore();
            HttpContext httpContext = new BasicHttpContext();
            httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
            PreferenceStore s = PreferenceStore.getInstance(getApplicationContext());
            String phoneNumber = s.prefs.getString("HavePhoneNumber", "");

            String extras = "";
            try {
                extras += "username=" + (URLEncoder.encode(phoneNumber, "utf-8"));
                // os_type, id_daily and rp_type are sent as the fixed values 2, 1 and 1.
                extras += "&os_type=" + (URLEncoder.encode("2", "utf-8"));
                extras += "&id_daily=" + (URLEncoder.encode("1", "utf-8"));
                extras += "&rp_type=" + (URLEncoder.encode("1", "utf-8"));
            } catch (UnsupportedEncodingException e) {
                AppUtils.logError(e.getLocalizedMessage());
            }

            if (AppConfig.DAILY_REPORT_URL == null) {
                AppConfig.DAILY_REPORT_URL = ParcelHelper.decode("");
            }

            result = AppUtils.post(getApplicationContext(), AppConfig.DAILY_REPORT_URL, extras);
            if (result == null) {
                return false;
            }

            List<KeyValueItem> listKeyValue = parseResponse(result);
            if (!listKeyValue.isEmpty()) {
                for (int i = 0; i < listKeyValue.size(); i++) {
                    KeyValueItem keyValue = listKeyValue.get(i);
                    if ("result".equalsIgnoreCase(keyValue.key)) {
                        String value = keyValue.value;
                        if (value.equals("1")) {
                            dailyReportSent = true;
                        }
                    }
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            return false;
        }
        return dailyReportSent;
    }

    /**
     * Uploads each row of the "spam_report" table, newest _id first, as its own form post. A row
     * is deleted only when its reply's first line is "result:1", so failed rows stay for the next
     * run.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public final void reportSpamRecords(Context ctxt) {
        AntiSpamDatabaseHelper dbHelper = AntiSpamDatabaseHelper
                .getInstance(ctxt);
        dbHelper.open();

        Cursor c = null;

        try {
            // Column positions 0 to 4 in this projection are what the getInt, getLong and
            // getString calls below read. A query failure is swallowed, leaving the cursor null.
            c = AntiSpamDatabaseHelper.database.query(
                    "spam_report",
                    new String[]{
                            AntiSpamDatabaseHelper.columns[0],
                            AntiSpamDatabaseHelper.columns[AntiSpamDatabaseHelper.indexRt],
                            AntiSpamDatabaseHelper.columns[AntiSpamDatabaseHelper.indexDetail],
                            AntiSpamDatabaseHelper.columns[AntiSpamDatabaseHelper.indexTime],
                            AntiSpamDatabaseHelper.columns[AntiSpamDatabaseHelper.indexNumber]},
                    null, null, null,
                    null, "_id DESC");
        } catch (Exception e) {
        }

        if (c != null) {
            if (c.getCount() > 0) {
                PreferenceStore ps = PreferenceStore.getInstance(ctxt);
                String phoneNumber = ps.prefs.getString("HavePhoneNumber", "");
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    int rt = c.getInt(1);
                    int detail = c.getInt(2);
                    // Only the text after the first space of the formatted date is sent as the
                    // time.
                    String time = AppUtils.formatDate(c.getLong(3));
                    int index = time.indexOf(' ');
                    time = time.substring(index).trim();
                    String phone = c.getString(4);
                    String extras = "";
                    try {
                        extras += ("username=" + URLEncoder.encode(phoneNumber,
                                "utf-8")
                                + "&time=" + URLEncoder.encode(time, "utf-8")
                                + "&rt=" + URLEncoder.encode(String.valueOf(rt), "utf-8")
                                + "&detail=" + URLEncoder.encode(String.valueOf(detail),
                                "utf-8")
                                + "&bmstype=" + URLEncoder.encode("2", "utf-8")
                                + "&num=" + URLEncoder.encode(phone, "utf-8")
                                + "&bms_version=" + URLEncoder.encode(
                                getString(R.string.versionC), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        AppUtils.logError(e.getLocalizedMessage());
                    }

                    if (AppConfig.SPAM_REPORT_URL == null) {
                        AppConfig.SPAM_REPORT_URL = ParcelHelper.decode("");
                    }

                    // Each row is posted synchronously, so a large table means one blocking
                    // request per row on the calling thread.
                    String result = AppUtils.post(ctxt,
                            AppConfig.SPAM_REPORT_URL, extras);

                    if (!TextUtils.isEmpty(result)) {
                        List<KeyValueItem> listKeyValue = parseResponse(result);
                        // Canh bao loi phu thuoc cau truc data
                        String value = "";
                        if (!listKeyValue.isEmpty()) {
                            for (int i = 0; i < listKeyValue.size(); i++) {
                                KeyValueItem keyValue = listKeyValue.get(i);
                                if ("result".equalsIgnoreCase(keyValue.key)) {
                                    value = keyValue.value;
                                }
                            }
                        }
                        // The value stays "" when no "result" key is present, so the row is kept.
                        if (value.equals("1")) {
                            int localId = c.getInt(0);
                            dbHelper.open();
                            try {
                                AntiSpamDatabaseHelper.database.delete(
                                        "spam_report",
                                        AntiSpamDatabaseHelper.columns[0]
                                                + " = ?",
                                        new String[]{String.valueOf(localId)});
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            // The cursor is closed only when the query returned one.
            c.close();
        }
    }

    /**
     * Logs an event once per feature: accessibility (7, 4) and notification listener (7, 3). The
     * matching IS_REPORT flag is then set so later runs skip it. Exceptions are printed and
     * swallowed.
     */
    public void reportServiceStatus(PreferenceStore settings) {
        try {
            boolean result_accessibility = false;
            boolean result_notification = false;
            if (settings.prefs.getBoolean("BMS_ACCESSIBILITY_STARTED", false) && settings.prefs.getBoolean("IS_REPORT_BMS_ACCESSIBILITY_OK", false) == false) {
                result_accessibility = true;
            }
            // The listener counts as running when SpamNotificationListener has stored its started
            // flag or when AppUtils reports it enabled.
            if (settings.prefs.getBoolean("NOTIFICATION_LISTENER_STARTED", false)
                    || AppUtils.isNotificationListenerEnabled(getApplicationContext())) {
                if (settings.prefs.getBoolean("IS_REPORT_NOTIFICATION_LISTENER_OK", false) == false) {
                    result_notification = true;
                }
            }
            if (result_accessibility) {
                AntiSpamDatabaseHelper dbHelper = AntiSpamDatabaseHelper.getInstance(getApplicationContext());
                dbHelper.logEvent(7,
                        4,
                        settings.prefs.getString("HavePhoneNumber", ""));
                settings.prefs.edit().putBoolean("IS_REPORT_BMS_ACCESSIBILITY_OK", true).commit();
            }
            if (result_notification) {
                AntiSpamDatabaseHelper dbHelper = AntiSpamDatabaseHelper.getInstance(getApplicationContext());
                dbHelper.logEvent(7,
                        3,
                        settings.prefs.getString("HavePhoneNumber", ""));
                settings.prefs.edit().putBoolean("IS_REPORT_NOTIFICATION_LISTENER_OK", true).commit();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
