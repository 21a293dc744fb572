package unnamed;

import com.braverex.setup.EnterPasswordActivity;

/** The password gate as FingerprintHandler reaches it. */
public class EnterPasswordHolder implements FingerprintHandler.Callback, HandlerCallback {
    public final EnterPasswordActivity activity;

    public EnterPasswordHolder(EnterPasswordActivity activity) {
        this.activity = activity;
    }
}
