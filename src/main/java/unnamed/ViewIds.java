package unnamed;

import com.braverex.android.antispam.R;

/** R.id under the name some files use. */
public final class ViewIds {
}
