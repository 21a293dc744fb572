package unnamed;

import com.braverex.android.antispam.R;

/** R.layout under the name some files use. */
public final class LayoutIds {
    public static final int activity_notify_active = R.layout.activity_notify_active;
    public static final int service_access_active_block = R.layout.service_access_active_block;
    public static final int service_access_active_bot = R.layout.service_access_active_bot;
    public static final int service_access_active_custom_block = R.layout.service_access_active_custom_block;
    public static final int service_access_active_custom_bot = R.layout.service_access_active_custom_bot;
    public static final int service_access_active_mid = R.layout.service_access_active_mid;
    public static final int service_access_active_scroll = R.layout.service_access_active_scroll;
    public static final int service_access_active_scroll_block = R.layout.service_access_active_scroll_block;
    public static final int service_access_active_top = R.layout.service_access_active_top;
    public static final int service_notify_active_block = R.layout.service_notify_active_block;
    public static final int service_notify_active_bot = R.layout.service_notify_active_bot;
    public static final int service_notify_active_mid = R.layout.service_notify_active_mid;
    public static final int service_notify_active_top = R.layout.service_notify_active_top;
}
