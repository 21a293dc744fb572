package unnamed;

import com.braverex.android.antispam.R;

/** R.layout under the name some files use. */
public final class LayoutIds2 {
    public static final int activity_sms_calllog_list = R.layout.activity_sms_calllog_list;
    public static final int daily_alarm_dialog = R.layout.daily_alarm_dialog;
    public static final int fragment_spam = R.layout.fragment_spam;
    public static final int row_main_bms = R.layout.row_main_bms;
}
