package unnamed;

import com.braverex.android.antispam.R;

/** R.layout under the name some files use. */
public final class LayoutRes {
    public static final int fragment_backup = R.layout.fragment_backup;
    public static final int weekly_alarm_dialog = R.layout.weekly_alarm_dialog;
}
