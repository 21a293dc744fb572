package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braverex.android.antispam.R;
import com.braverex.license.BuyBMSActivity;
import com.braverex.license.CustomerProInfoActivity;
import com.braverex.setup.KeyRequestActivity;
import com.braverex.sms.SendSMSService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testsupport.ServerTest;

public class LicenseFragmentTest extends ServerTest {
    /** Stands for the main screen: the views the panel looks up there, and the panel. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout main = new LinearLayout(this);
            main.setId(R.id.Main_layout);
            ImageButton back = new ImageButton(this);
            back.setId(R.id.ib_layout_license_back);
            main.addView(back);
            TextView title = new TextView(this);
            title.setId(R.id.tv_layout_license_open_title);
            main.addView(title);
            root.addView(main);
            FrameLayout panel = new FrameLayout(this);
            panel.setId(View.generateViewId());
            root.addView(panel);
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(panel.getId(), new LicenseFragment()).commitNow();
        }
    }

    private PreferenceStore store;
    private long expiry;

    @Before
    public void firstRun() {
        store = PreferenceStore.getInstance(app);
        expiry = System.currentTimeMillis() + 2592000000L; // the 30-day trial the first run sets
        store.setExpiryTime(expiry);
    }

    private Host openPanel() {
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertNothingGranted() {
        assertFalse(store.isPro(false));
        assertFalse(store.isThailandActive(false));
        assertEquals(expiry, store.getExpiryTime(0L));
    }

    @Test
    public void trialPanelShowsItsDaysStatusAndButtons() {
        Host host = openPanel();
        assertEquals("Anti-Spam Pro", text(host, R.id.textview_app_title));
        assertEquals("You have 30 days of use left.", text(host, R.id.dayleftTExtview));
        assertEquals(app.getString(R.string.license_active), text(host, R.id.licenseKey));
        assertEquals(View.VISIBLE, host.findViewById(R.id.registerKey).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.datmua).getVisibility());
        assertEquals("Buy online", text(host, R.id.datmua));
    }

    @Test
    public void licenceClockEndsTheTrial() {
        store.setTimerServer(expiry + 1);
        Host host = openPanel();
        assertEquals("Anti-Spam Home", text(host, R.id.textview_app_title));
        assertEquals(View.GONE, host.findViewById(R.id.dayleftTExtview).getVisibility());
        assertEquals("You are using the free version.", text(host, R.id.licenseKey));
    }

    @Test
    public void storePurchaseAnswersUnpaid() {
        Host host = openPanel();
        host.findViewById(R.id.datmua).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("Error purchasing: "));
        assertEquals(View.VISIBLE, host.findViewById(R.id.Main_layout).getVisibility());
        assertNothingGranted();
    }

    @Test
    public void licenceServerRefusesOrderAndKey() throws Exception {
        store.setStatus(1);
        store.setPhoneNumber("0912000111");
        Host host = openPanel();
        host.findViewById(R.id.datmua).performClick();
        Intent order = shadowOf(host).getNextStartedActivity();
        assertEquals(BuyBMSActivity.class.getName(), order.getComponent().getClassName());
        BuyBMSActivity buy = Robolectric.buildActivity(BuyBMSActivity.class, order).setup().get();
        buy.findViewById(R.id.buy_button).performClick();
        await(() -> text(buy, R.id.buy_message).equals(app.getString(R.string.buy_error)));

        host.findViewById(R.id.registerKey).performClick();
        Intent keyRequest = shadowOf(host).getNextStartedActivity();
        KeyRequestActivity keys = Robolectric.buildActivity(KeyRequestActivity.class, keyRequest).setup().get();
        ((EditText) keys.findViewById(R.id.key_input)).setText("ABCD-1234-EFGH");
        keys.findViewById(R.id.key_send).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.key_Invalid), ShadowToast.getTextOfLatestToast().toString());
        assertNothingGranted();

        // A long answer that is no expiry grants nothing either.
        BuyBMSActivity.answer(app, "wrong_cooperate");
        shadowOf(Looper.getMainLooper()).idle();
        assertNothingGranted();
    }

    @Test
    public void smsRegistrationWithoutReplyGrantsNothing() {
        store.setStatus(3);
        store.setPhoneNumber("0912000111");
        Host host = openPanel();
        assertEquals(View.GONE, host.findViewById(R.id.datmua).getVisibility());
        host.findViewById(R.id.registerKey).performClick();
        Intent send = shadowOf(app).getNextStartedService();
        assertEquals(SendSMSService.class.getName(), send.getComponent().getClassName());
        Robolectric.buildIntentService(SendSMSService.class, send).create().get().onHandleIntent(send);
        assertEquals("5550100", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("BK", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(app.getString(R.string.buy_error), ShadowToast.getTextOfLatestToast().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNothingGranted();
    }

    @Test
    public void editedCustomerInfoShowsInThePanel() {
        Host host = openPanel();
        host.findViewById(R.id.update_info_button).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(host).getNextStartedActivityForResult();
        CustomerProInfoActivity info = Robolectric.buildActivity(CustomerProInfoActivity.class, edit.intent).setup().get();
        ((EditText) info.findViewById(R.id.customer_name)).setText("Jane Doe");
        ((EditText) info.findViewById(R.id.customer_email)).setText("jane@example.com");
        info.findViewById(R.id.customer_save).performClick();
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

        shadowOf(host).receiveResult(edit.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String shown = text(host, R.id.info_content);
        assertTrue(shown, shown.startsWith("Jane Doe\n"));
        assertTrue(shown, shown.endsWith("\njane@example.com"));
    }
}
