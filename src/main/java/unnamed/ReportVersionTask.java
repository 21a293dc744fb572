package unnamed;

import com.braverex.android.antispam.R;
import com.braverex.core.NetworkTimerProcessor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Tells the server which app version this device runs; once it is taken, reportVersion is set. */
public class ReportVersionTask implements Runnable {
    public final NetworkTimerProcessor processor;

    public ReportVersionTask(NetworkTimerProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        PreferenceStore settings = PreferenceStore.getInstance(processor.getApplicationContext());
        try {
            String data = "username=" + URLEncoder.encode(settings.prefs.getString("HavePhoneNumber", ""), "utf-8")
                    + "&imei=" + URLEncoder.encode(AppUtils.getImei(processor.getApplicationContext()), "utf-8")
                    + "&bms_version=" + URLEncoder.encode(processor.getString(R.string.versionC), "utf-8");
            String result = AppUtils.post(ParcelHelper.decode("") + "version_report", data);
            if (result != null && result.startsWith("result:1")) {
                settings.prefs.edit().putBoolean("reportVersion", true).commit();
            }
        } catch (UnsupportedEncodingException e) {
            AppUtils.logError(e.getLocalizedMessage());
        }
    }
}
