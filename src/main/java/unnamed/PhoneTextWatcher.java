package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.fragment.app.Fragment;

/**
 * Attached by the spam panels to their number fields. The add actions read and check the text
 * themselves, so typing changes nothing else.
 */
public class PhoneTextWatcher implements TextWatcher {
    public final Fragment fragment;

    public PhoneTextWatcher(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
