/*
 * Click handler for a ConfirmDialog button that first calls the dialog's listener, when one is
 * set, and then dismisses that same dialog.
 */
package unnamed;

import android.view.View;

public class DialogDismissListener implements View.OnClickListener {

    public final ConfirmDialog dialog;

    public DialogDismissListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ConfirmDialog.ConfirmListener callback = dialog.listener;
        if (callback != null) {
            callback.onConfirm();
        }
        dialog.dismiss();
    }
}
