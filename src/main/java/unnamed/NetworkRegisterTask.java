/*
 * A Runnable that URL-encodes the username, IMEI and report count into a form body, posts it with
 * AppUtils.post to AppConfig.serviceUrl, and parses the reply with
 * NetworkTimerProcessor.parseResponse. A "result" key of "1" clears the shared static
 * NetworkTimerProcessor.pendingReportCount, and any other result value sets it to this task's
 * count. All exceptions are caught and printed, so a failed run leaves pendingReportCount
 * unchanged.
 */
package unnamed;

import android.content.Context;

import com.braverex.core.NetworkTimerProcessor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public final class NetworkRegisterTask implements Runnable {
    public final String imei;
    public final String username;
    public final int reportCount;
    public final Context context;

    public NetworkRegisterTask(final String imei, final String username, final int reportCount, final Context context) {
        this.imei = imei;
        this.username = username;
        this.reportCount = reportCount;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String encodingUrl = "";
            // A null IMEI is sent as an empty string, because URLEncoder.encode would throw on
            // null.
            String imei = "";
            if (this.imei != null) {
                imei = this.imei;
            }
            final CookieStore cookieStore = new BasicCookieStore();
            final HttpContext httpContext = new BasicHttpContext();
            httpContext.setAttribute("http.cookie-store", cookieStore);
            final List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("username", this.username));
            params.add(new BasicNameValuePair("imei", imei));
            params.add(new BasicNameValuePair("type", String.valueOf(this.reportCount)));
            try {
                // Builds the body as username=…&imei=…&type=… with UTF-8 percent-encoding. If
                // encoding fails, the body stays empty and the post still goes out.
                final String encodedUsername = "username=" + URLEncoder.encode(this.username, "utf-8");
                final String encodedImei = "&imei=" + URLEncoder.encode(imei, "utf-8");
                final String encodedType = "&type=" + URLEncoder.encode(String.valueOf(this.reportCount), "utf-8");
                encodingUrl = encodedUsername + encodedImei + encodedType;
            } catch (UnsupportedEncodingException e) {
                AppUtils.logError(e.getLocalizedMessage());
            }
            // The URL is resolved only on first use and cached in the static AppConfig field for
            // later runs.
            if (AppConfig.serviceUrl == null) {
                AppConfig.serviceUrl = ParcelHelper.decode("");
            }
            final String response = AppUtils.post(this.context, AppConfig.serviceUrl, encodingUrl);
            // A null response skips result handling and leaves pendingReportCount as it was.
            if (response != null) {
                final List<KeyValueItem> kvs = NetworkTimerProcessor.parseResponse(response);
                if (!kvs.isEmpty()) {
                    for (int i = 0; i < kvs.size(); ++i) {
                        final KeyValueItem kv = kvs.get(i);
                        // The key match ignores case, but the value must be exactly "1". If
                        // several result keys appear, the last one decides.
                        if ("result".equalsIgnoreCase(kv.key)) {
                            if (kv.value.equals("1")) {
                                NetworkTimerProcessor.pendingReportCount = 0;
                            } else {
                                NetworkTimerProcessor.pendingReportCount = this.reportCount;
                            }
                        }
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
