/*
 * Click handler that closes the given SelectSpamTypeDialog by calling its dismiss() on any click.
 */
package unnamed;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final SelectSpamTypeDialog dialog;

    public DismissClickListener(SelectSpamTypeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
