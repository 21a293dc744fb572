package unnamed;

import com.braverex.android.antispam.R;

/** Adds the confirmed word to the blocked words, clears the field and shows the new count. */
public class WordConfirm implements ConfirmDialog.ConfirmListener {
    public final SpamSettingsFragment fragment;
    public final String word;

    public WordConfirm(SpamSettingsFragment fragment, String word) {
        this.fragment = fragment;
        this.word = word;
    }

    @Override
    public void onConfirm() {
        AntiSpamDatabaseHelper db = AntiSpamDatabaseHelper.getInstance(fragment.context);
        db.addBlockedWord(word);
        fragment.etAddNewWord.setText("");
        fragment.bViewListWord.setText(fragment.getString(R.string.view_list_word) + " (" + db.getWordCount() + ")");
    }

    @Override
    public void onCancel() {
    }
}
