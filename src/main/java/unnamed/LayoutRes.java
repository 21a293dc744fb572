package unnamed;

import com.braverex.android.antispam.R;

/** R.layout under the name some files use. */
public final class LayoutRes {
}
