package unnamed;

import android.content.Context;

import com.braverex.core.NetworkTimerProcessor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Tells the server which number verified this phone; once it is taken, nothing is pending. */
public class VerifyNumberTask implements Runnable {
    public final String verifyNum;
    public final String imei;
    public final String phone;
    public final Context context;

    public VerifyNumberTask(String verifyNum, String imei, String phone, Context context) {
        this.verifyNum = verifyNum;
        this.imei = imei;
        this.phone = phone;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String data = "username=" + URLEncoder.encode(phone, "utf-8") + "&imei=" + URLEncoder.encode(imei, "utf-8")
                    + "&verify_number=" + URLEncoder.encode(verifyNum, "utf-8");
            String result = AppUtils.post(context, ParcelHelper.decode("") + "verify_number", data);
            if (result != null && result.startsWith("result:1")) {
                NetworkTimerProcessor.verifyPending = false;
            }
        } catch (UnsupportedEncodingException e) {
            AppUtils.logError(e.getLocalizedMessage());
        }
    }
}
