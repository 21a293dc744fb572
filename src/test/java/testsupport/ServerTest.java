package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.server.BackendServer;

/** A test with the backend replacement started on a free port and server_url pointing at it. */
public abstract class ServerTest extends AppTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    protected HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.start("0", storage.getRoot().getPath());
        setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected void setServerUrl(String url) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", url).commit();
    }

    /** The requests of one kind the server stored, one per line ("" when none). */
    protected String stored(String kind) throws IOException {
        File file = new File(storage.getRoot(), kind + ".txt");
        return file.exists() ? Files.readString(file.toPath()) : "";
    }

    /** Waits, running the main looper, until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
