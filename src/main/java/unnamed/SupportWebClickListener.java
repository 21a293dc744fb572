package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.braverex.android.antispam.R;

/** Opens the support web site. */
public class SupportWebClickListener implements View.OnClickListener {
    public final SettingFragment fragment;

    public SupportWebClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.support_web_content))));
    }
}
