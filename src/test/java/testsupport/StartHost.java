package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braverex.ui.activity.BMSActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import standin.PhoneProviderStandIn;
import standin.server.BackendServer;

/**
 * The start (README, `mvn -B -P start test`): the host's part. With the backend replacement running,
 * it launches the launcher activity through the app's own Application, then each screen of the app
 * that one opens; it saves each to target/screens/N-Name.png and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String authority : new String[] {"call_log", "com.android.contacts", "sms"}) {
            Robolectric.setupContentProvider(PhoneProviderStandIn.class, authority);
        }
        HttpServer server = BackendServer.start("0");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
        File screens = new File("target/screens");
        screens.mkdirs();
        ArrayDeque<Intent> opened = new ArrayDeque<>();
        opened.add(new Intent(app, BMSActivity.class));
        for (int n = 1; !opened.isEmpty(); n++) {
            Intent intent = opened.poll();
            if (intent.getComponent() == null) {
                System.out.println("== " + n + ": opens outside the app: " + intent.getAction());
                continue;
            }
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            String name = activity.getClass().getSimpleName();
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + n + ": " + name + (activity.isFinishing() ? " (closes at once)" : ""));
            if (!activity.isFinishing() && root.getWidth() > 0) {
                Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(shot));
                try (FileOutputStream out = new FileOutputStream(new File(screens, n + "-" + name + ".png"))) {
                    shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                printTexts(root);
            }
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            opened.addAll(started);
        }
        server.stop(0);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
