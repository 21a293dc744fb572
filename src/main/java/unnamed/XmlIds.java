package unnamed;

import com.braverex.android.antispam.R;

/** R.xml under the name some files use. */
public final class XmlIds {
}
