package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.braverex.android.antispam.R;

/** Opens a mail to the support address. */
public class SupportEmailClickListener implements View.OnClickListener {
    public final SettingFragment fragment;

    public SupportEmailClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + fragment.getString(R.string.support_email_content))));
    }
}
