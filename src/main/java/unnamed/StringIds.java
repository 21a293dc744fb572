package unnamed;

import com.braverex.android.antispam.R;

/** R.string under the name some files use. */
public final class StringIds {
    public static final int enable_access_notifi = R.string.enable_access_notifi;
}
