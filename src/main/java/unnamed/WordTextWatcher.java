package unnamed;

/** The blocked-word field's watcher. */
public class WordTextWatcher extends PhoneTextWatcher {
    public WordTextWatcher(SpamSettingsFragment fragment) {
        super(fragment);
    }
}
