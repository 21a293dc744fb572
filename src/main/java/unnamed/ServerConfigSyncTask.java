/*
 * Makes two POST requests in sequence. The first sends the stored phone number, last rule id, user
 * type and language as form fields, and passes any version: section of the reply to the
 * processor's version check. The second stores the tail of its reply as the server white list in
 * preferences.
 */
package unnamed;

import com.braverex.core.NetworkTimerProcessor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ServerConfigSyncTask implements Runnable {
    public final NetworkTimerProcessor processor;

    public ServerConfigSyncTask(NetworkTimerProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        String params = "";
        String response;
        try {
            processor.settings = PreferenceStore.getInstance(processor.getApplicationContext());
            // Each value is URL-encoded as UTF-8; if encoding fails, params stay empty and the
            // request is still sent.
            params = "username=" + URLEncoder.encode(processor.settings.prefs.getString("HavePhoneNumber", ""), "utf-8") + "&id_spamlaw=" + URLEncoder.encode(Integer.toString(processor.settings.prefs.getInt("MAXRULEUPDATED", 0)), "utf-8") + "&usertype=" + URLEncoder.encode("2", "utf-8") + "&language_id=" + URLEncoder.encode(Integer.toString(processor.settings.getLanguageId(0)), "utf-8");
        } catch (UnsupportedEncodingException e) {
            AppUtils.logError(e.getLocalizedMessage());
        }

        if (AppConfig.serverUrl == null) {
            AppConfig.serverUrl = ParcelHelper.decode("");
        }

        response = AppUtils.post(AppConfig.serverUrl, params);
        if (response != null && response.length() != 0) {
            // Splits the reply into sections on @@; sections starting with spamlaw: are skipped,
            // and only version: sections are acted on.
            String parts[] = response.split("@@");
            int i = 0;
            for (int count = parts.length; i < count; i++) {
                String part = parts[i];
                if (!part.startsWith("spamlaw:")) {
                    if (part.startsWith("version:")) {
                        processor.checkNewVersion(part);
                    }
                }
            }

        }

        response = AppUtils.post(ParcelHelper.decode(""), "");
        // Replies shorter than 23 characters are ignored, leaving any stored list unchanged.
        if (response != null && response.length() >= 23) {
            PrefsBase preferenceStore = PreferenceStore.getInstance(processor.getApplicationContext());
            // Skip the fixed-length response prefix.
            String whiteList = response.substring(23);
            PreferenceWriter.write(preferenceStore.prefs, "SERVER_WHITE_LIST", whiteList);
        }

    }
}
