/*
 * Click handler that ends the given ContactsActivity by calling finish() whenever its view is
 * clicked.
 */
package unnamed;

import android.view.View;

import com.braverex.util.ui.ContactsActivity;

public class FinishClickListener implements View.OnClickListener {
    public final ContactsActivity activity;

    public FinishClickListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
