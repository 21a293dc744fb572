package unnamed;

import com.braverex.android.antispam.R;

/** R.string under the name some files use. */
public final class StringIds2 {
    public static final int add_from_call_log = R.string.add_from_call_log;
    public static final int add_from_sms = R.string.add_from_sms;
}
