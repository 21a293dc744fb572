package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the dialer with the support number the panel shows. */
public class SupportPhoneClickListener implements View.OnClickListener {
    public final SettingFragment fragment;

    public SupportPhoneClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + fragment.supportPhoneNumber)));
    }
}
