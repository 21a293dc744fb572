package unnamed;

import com.braverex.android.antispam.R;

/** R.xml under the name some files use. */
public final class XmlIds {
    public static final int preference_activity_notify_active_checkbox = R.xml.preference_activity_notify_active_checkbox;
    public static final int preference_activity_notify_active_switch = R.xml.preference_activity_notify_active_switch;
}
