package unnamed;

import android.view.View;
import android.widget.AdapterView;

/** Stores the language the user picks and shows the panel again in it. */
public class LanguageSelectedListener implements AdapterView.OnItemSelectedListener {
    public final SettingFragment fragment;

    public LanguageSelectedListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!fragment.spinnerInitialized) {
            return;
        }
        fragment.settingsManager.setLanguageIndex(position);
        AppUtils.updateLocale(fragment.getActivity());
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
