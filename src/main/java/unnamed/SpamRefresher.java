package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * The panels write the lists and rules straight into the database; this tells whoever watches the
 * app's provider (content://com.braverex.antispam.provider/...) that they changed.
 */
public final class SpamRefresher {
    private SpamRefresher() {
    }

    public static void refresh(Context context) {
        context.getContentResolver().notifyChange(Uri.parse("content://com.braverex.antispam.provider"), null);
    }
}
