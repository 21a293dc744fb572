/*
 * Closes the spam-type dialog on click, and when the dialog has a listener also finishes the
 * activity that listener holds.
 */
package unnamed;

import android.view.View;

import com.braverex.antispam.call.SelectSpamTypeActivity;

public class SpamTypeClickListener implements View.OnClickListener {
    public final SelectSpamTypeDialog dialog;

    public SpamTypeClickListener(SelectSpamTypeDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        // The listener is cast, so it must be a SelectSpamTypeActivity.SpamTypeListener.
        if (dialog.listener != null) {
            ((SelectSpamTypeActivity.SpamTypeListener) dialog.listener).activity.finish();
        }
        dialog.dismiss();
    }
}
