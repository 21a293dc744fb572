package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.braverex.android.antispam.R;

import org.robolectric.Robolectric;

/** Hosts a panel as the main screen does: activity_main, the fragment added to its container. */
public class PanelHost extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /** Opens the panel (its open layout) and adds the fragment into its container. */
    public static <F extends Fragment> F host(F fragment, int openLayout, int container) {
        PanelHost host = Robolectric.buildActivity(PanelHost.class).setup().get();
        host.findViewById(openLayout).setVisibility(View.VISIBLE);
        host.getSupportFragmentManager().beginTransaction().add(container, fragment, "panel").commit();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }
}
