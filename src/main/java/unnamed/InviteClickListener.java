package unnamed;

import android.content.Intent;
import android.view.View;

import com.braverex.android.antispam.R;

/** Invites a friend: hands the invitation text to an app that sends text. */
public class InviteClickListener implements View.OnClickListener {
    public final LicenseFragment fragment;

    public InviteClickListener(LicenseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, fragment.getString(R.string.invite_text));
        fragment.startActivity(Intent.createChooser(send, null));
    }
}
