package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** Marks the language spinner as touched, so that the next selection is the user's. */
public class LanguageTouchListener implements View.OnTouchListener {
    public final SettingFragment fragment;

    public LanguageTouchListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        fragment.spinnerInitialized = true;
        return false;
    }
}
