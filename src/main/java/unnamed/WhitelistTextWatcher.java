package unnamed;

import androidx.fragment.app.Fragment;

/** The whitelist field's watcher, in either spam panel. */
public class WhitelistTextWatcher extends PhoneTextWatcher {
    public WhitelistTextWatcher(Fragment fragment) {
        super(fragment);
    }
}
