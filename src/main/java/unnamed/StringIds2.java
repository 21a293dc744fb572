package unnamed;

import com.braverex.android.antispam.R;

/** R.string under the name some files use. */
public final class StringIds2 {
}
