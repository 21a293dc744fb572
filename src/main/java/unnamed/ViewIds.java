package unnamed;

import com.braverex.android.antispam.R;

/** R.id under the name some files use. */
public final class ViewIds {
    public static final int iv_service_access_active_bot_close = R.id.iv_service_access_active_bot_close;
    public static final int iv_service_access_active_custom_close = R.id.iv_service_access_active_custom_close;
    public static final int iv_service_access_active_scroll_close = R.id.iv_service_access_active_scroll_close;
    public static final int iv_service_access_active_scroll_hand = R.id.iv_service_access_active_scroll_hand;
    public static final int iv_service_notify_active_close = R.id.iv_service_notify_active_close;
    public static final int ll_activity_notify_active_content = R.id.ll_activity_notify_active_content;
    public static final int lv_activity_notify_active_list_default = R.id.lv_activity_notify_active_list_default;
    public static final int tv_service_access_active_bot = R.id.tv_service_access_active_bot;
    public static final int tv_service_access_active_custom_bot = R.id.tv_service_access_active_custom_bot;
    public static final int tv_service_access_active_scroll_view = R.id.tv_service_access_active_scroll_view;
    public static final int tv_service_notify_active_bot = R.id.tv_service_notify_active_bot;
}
