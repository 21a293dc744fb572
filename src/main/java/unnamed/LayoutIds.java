package unnamed;

import com.braverex.android.antispam.R;

/** R.layout under the name some files use. */
public final class LayoutIds {
    public static final int daily_alarm_dialog = R.layout.daily_alarm_dialog;
    public static final int fragment_spam_call = R.layout.fragment_spam_call;
}
