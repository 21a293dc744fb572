package unnamed;

import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static boolean isAttached(View view) {
        return view.isAttachedToWindow();
    }
}
