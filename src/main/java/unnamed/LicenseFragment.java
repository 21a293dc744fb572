/*
 * Shows and drives the licence screen. It reads licence state from PreferenceStore, works out the
 * days left into AppUtils static fields, and sets the text and visibility of the static view
 * references that onCreateView binds. Purchases go through BillingHelper: requestPurchase starts
 * the flow, purchaseFinishedListener checks the payload and consumes the item, and
 * consumeFinishedListener clears the stored purchase values and records completion. Activation
 * results arrive as string codes in messages to LicenseHandler, which onCreate hands to
 * BuyBMSActivity and which SendSmsClickListener also posts to. onCreate must run before
 * onCreateView, and onCreateView before refreshLicenseViews or onResume, because licenseManager
 * and the views are set in that order.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.braverex.android.antispam.R;
import com.braverex.license.BuyBMSActivity;
import com.braverex.license.CustomerProInfoActivity;
import com.braverex.setup.KeyRequestActivity;
import com.braverex.setup.VerifyPhoneNumberActivity;
import com.braverex.sms.SendSMSService;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Keeps no licence state of its own. Every decision rereads PreferenceStore, and days left is held
 * in AppUtils.daysLeft, so other screens can change what this fragment shows.
 */
public class LicenseFragment extends Fragment {
    /**
     * Static so the static LicenseHandler can reach it without a fragment instance. The handler
     * only invalidates it, and only when it is non-null.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView statusText;
    /**
     * The static view fields hold the views from the latest onCreateView and are shared with
     * LicenseHandler, which updates them directly.
     */
    public static TextView titleText;
    @SuppressLint("StaticFieldLeak")
    public static Button buyButton;
    @SuppressLint("StaticFieldLeak")
    public static TextView licenseStatusText;
    public static TextView inviteText;
    public static Button registerButton;
    @SuppressLint("StaticFieldLeak")
    public static Button buyOnlineButton;
    @SuppressLint("StaticFieldLeak")
    public static TextView daysLeftText;
    public static TextView versionText;
    @SuppressLint("StaticFieldLeak")
    public static AlertDialog activationDialog;
    /**
     * First set in onCreate, then fetched again from PreferenceStore.get in onCreateView and
     * onResume; all reads of prefs go through it.
     */
    public PreferenceStore licenseManager;
    public TextView customerInfoContent = null;
    public TextView infoTitleText = null;
    public TextView infoSubjectText = null;
    public Button updateInfoButton = null;
    public RelativeLayout customerInfoLayout;
    // The helper object
    public BillingHelper billingHelper;
    /**
     * Passed to BuyBMSActivity in onCreate and used by SendSmsClickListener to report "001" or
     * "000" results.
     */
    public LicenseHandler handler = new LicenseHandler(this);
    public ImageButton closeButton;

    // Listener that's called when we finish querying the items and subscriptions we own
    public BillingHelper.QueryInventoryListener queryInventoryListener = new BillingHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            // A null helper ends the callback before the result is read; a failed query also just
            // returns, and the inventory is not read.
            if (billingHelper == null) return;
            if (result.isFailure()) {
                return;
            }
        }
    };

    // Callback for when a consumption is finished
    public BillingHelper.ConsumeFinishedListener consumeFinishedListener = new BillingHelper.ConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            if (billingHelper == null) return;
            // The stored purchase values are cleared whether or not consumption succeeded.
            // putString with null removes each key from SharedPreferences.
            licenseManager.prefs.edit()
                    .putString("purchaseToken", null)
                    .putString("purchaseSignature", null)
                    .putString("purchaseItem", null)
                    .putString("purchaseOrder", null)
                    .apply();
            // requestPurchase hid the main layout before launching the flow, so it is shown again
            // on both outcomes.
            setMainLayoutHidden(false);
            if (result.isSuccess()) {
                // The purchase is recorded before refreshLicenseViews so the recomputed days left
                // and branch choice reflect it.
                licenseManager.purchaseComplete(true);
                Toast toast = Toast.makeText(getActivity(), getString(R.string.mua_ban_quyen_thanh_cong), Toast.LENGTH_LONG);
                toast.show();
                refreshLicenseViews();
            } else {
                showToast("Error while consuming: " + result);
            }
        }
    };

    // Callback for when a purchase is finished
    public BillingHelper.PurchaseFinishedListener purchaseFinishedListener = new BillingHelper.PurchaseFinishedListener() {
        public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
            if (billingHelper == null) return;

            // A failed flow and a failed payload check both restore the layout here. A verified
            // purchase waits for the consume callback to restore it.
            if (result.isSuccess()) {
                // No error i.e. everything is going fine till this point
                if (verifyPurchase(purchase)) {
                    // Purchase is verified
                    if (purchase.sku.equals("bms.main.annual_purchase")) {
                        billingHelper.consumeAsync(purchase, consumeFinishedListener);
                    }
                } else {
                    AppUtils.showMessage(getActivity(), "Error purchasing. Authenticity verification failed.");
                    setMainLayoutHidden(false);
                }
            } else {
                showToast("Error purchasing: " + result);
                setMainLayoutHidden(false);
            }
        }
    };

    /**
     * Sets AppUtils.licenseType to 1 when the device is not registered and 2 when it is, hides the
     * main layout, then launches the billing flow with request code 1991. The payload is the
     * stored "HavePhoneNumber" value, which verifyPurchase compares against on return. Exceptions
     * are rethrown unchanged, so the layout stays hidden if the launch throws.
     */
    public void requestPurchase() {
        try {
            if (!licenseManager.isRegistered(false)) {
                AppUtils.licenseType = 1;
            } else {
                AppUtils.licenseType = 2;
            }
            setMainLayoutHidden(true);
            String payload = licenseManager.prefs.getString("HavePhoneNumber", "");
            this.billingHelper.launchPurchaseFlow(getActivity(), "bms.main.annual_purchase", 1991,
                    this.purchaseFinishedListener, payload);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Recomputes AppUtils.daysLeft from the stored expiry and server time, then picks one of three
     * layouts: Pro, licensed but not registered, or Home. Inside the last two it splits again on
     * license state 3 and on getLicenseState(-1). customerInfoContent and the other views must
     * already be bound.
     */
    public void refreshLicenseViews() {
        String temp1;
        String temp3;
        String temp4;

        long currentTime;
        long licenseExpiry;
        long timeCheck;
        String temp2;

        currentTime = Calendar.getInstance().getTimeInMillis();

        // Falls back to the current clock when no server time is stored, so days left then counts
        // from device time.
        timeCheck = licenseManager.prefs.getLong("timer server", currentTime);

        AppUtils.serverTime = timeCheck;

        // getExpiryTime(0L) returns 0 when no expiry is stored, which makes this value negative
        // and sends daysLeft to 0 below.
        licenseExpiry = licenseManager.getExpiryTime(0L) - AppUtils.serverTime;

        // Integer division truncates partial days. For example, 216,000,000 ms (2.5 days) gives 2,
        // and the +1 below makes it 3. Half a day gives 0, which fails the > 0 test and stays 0.
        AppUtils.daysLeft = licenseExpiry / DateUtils.DAY_IN_MILLIS;

        if (AppUtils.daysLeft > 0) {
            AppUtils.daysLeft += 1;
        } else {
            AppUtils.daysLeft = 0;
        }

        temp4 = Long.toString(AppUtils.daysLeft);

        // The Pro layout hides the days-left text, both buttons, the customer info block and the
        // invite text, whatever the days left.
        if (licenseManager.isPro(false)) {
            temp1 = this.getString(R.string.title) + " Pro";
            titleText.setText(temp1);
            daysLeftText.setVisibility(View.GONE);
            temp3 = this.getString(R.string.license_device_base);
            licenseStatusText.setText(temp3);
            registerButton.setVisibility(View.GONE);
            buyOnlineButton.setVisibility(View.GONE);
            customerInfoLayout.setVisibility(View.GONE);
            inviteText.setVisibility(View.GONE);
        } else if ((licenseManager.isLicensed(false)) && !(licenseManager.isRegistered(false))) {

            temp1 = this.getString(R.string.title) + " Pro";
            titleText.setText(temp1);
            // Days-left text is built as the "have" string, the number, then the "use_days"
            // string; onResume and LicenseHandler build it the same way.
            temp2 = this.getString(R.string.have) + temp4 + this.getString(R.string.use_days);
            daysLeftText.setText(temp2);
            temp3 = this.getString(R.string.license_active);
            licenseStatusText.setText(Html.fromHtml(temp3));

            // In state 3 the register button sends an SMS instead of requesting a key. It is
            // hidden once isThailandActive reports true.
            if (licenseManager.getLicenseState(0) == 3) {
                buyOnlineButton.setVisibility(View.GONE);

                if (licenseManager.isThailandActive(false)) {
                    registerButton.setVisibility(View.GONE); //Hide register button
                } else {
                    registerButton.setVisibility(View.VISIBLE);
                    registerButton.setOnClickListener(new SendSmsClickListener());
                }
            } else {

                // getLicenseState(-1) passes a different default than the getLicenseState(0)
                // calls, so a missing state falls to the customer-info branch here rather than the
                // hide branch.
                if (licenseManager.getLicenseState(-1) == 0) {
                    buyOnlineButton.setVisibility(View.GONE);
                    daysLeftText.setVisibility(View.GONE);
                }
                else {
                    String temp5 = licenseManager.prefs.getString("customerProInfoName", "");
                    String temp6 = licenseManager.prefs.getString("customerProInfoAddress", "");
                    String temp7 = licenseManager.prefs.getString("customerProInfoEmail", "");

                    // Newlines inside the name, address and email are turned into spaces so each
                    // value takes exactly one line. The six lines then match the six labels that
                    // onCreateView puts in infoSubjectText, in the same order.
                    customerInfoContent.setText(temp5.replace("\n"," ") + "\n"
                            + licenseManager.prefs.getString("customerProInfoCard", "") + "\n"
                            + AppUtils.formatDate(licenseManager.getExpiryTime(0L)) + "\n"
                            + temp6.replace("\n"," ") + "\n"
                            + licenseManager.prefs.getString("customerProInfoPhoneNumber", "") + "\n"
                            + temp7.replace("\n"," "));
                    customerInfoLayout.setVisibility(View.VISIBLE);
                    updateInfoButton.setVisibility(View.VISIBLE);

                    // Renewal buttons appear at 30 days or fewer. For example, 31 days hides both
                    // and 30 shows both.
                    if (AppUtils.daysLeft <= 30) {
                        buyOnlineButton.setVisibility(View.VISIBLE);
                        registerButton.setVisibility(View.VISIBLE);
                    } else {
                        buyOnlineButton.setVisibility(View.GONE);
                        registerButton.setVisibility(View.GONE);
                    }
                }
            }

        } else {

            // Home layout: the title gets the Home suffix and the days-left text is always hidden.
            temp1 = this.getString(R.string.title) + " Home";
            titleText.setText(temp1);
            daysLeftText.setVisibility(View.GONE);

            if (licenseManager.getLicenseState(0) == 3) {

                buyOnlineButton.setVisibility(View.GONE);
                if (licenseManager.isThailandActive(false)) {
                    licenseStatusText.setText(getString(R.string.license_active));
                    registerButton.setVisibility(View.GONE); //Hide register button
                } else {
                    registerButton.setVisibility(View.VISIBLE);
                    registerButton.setOnClickListener(new SendSmsClickListener());
                    licenseStatusText.setText(getString(R.string.renew_thailand));
                }
            } else {
                if (licenseManager.getLicenseState(-1) == 1) {
                    temp3 = this.getString(R.string.luu_y_2);
                    // When the stored sale text is non-empty, it is appended in bold coloured
                    // font. The result goes through Html.fromHtml, so any markup in the stored
                    // text is rendered.
                    if (licenseManager.prefs.getString("BKAV_SALEOFF_POPUP", "").length() > 0) {
                        temp3 += "<br><br><b><font color='#fe4624'>" + licenseManager.prefs.getString("BKAV_SALEOFF_POPUP", "");
                        temp3 += "</font></b>";
                    }
                    licenseStatusText.setText(Html.fromHtml(temp3));
                } else {
                    buyOnlineButton.setVisibility(View.GONE);
                    licenseStatusText.setText(Html.fromHtml(getString(R.string.licence_free_version)));
                }
                if (licenseManager.getLicenseState(-1) == 0) {
                    registerButton.setVisibility(View.VISIBLE);//Show register button
                } else {
                    registerButton.setVisibility(View.VISIBLE);
                }

                // The customer info block and its update button are hidden in every non-state-3
                // Home case.
                customerInfoLayout.setVisibility(View.GONE);
                updateInfoButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the buy button only for a licensed device that is not registered; every other state is
     * left as it is.
     */
    public void hideBuyButtonIfActive() {

        if (!licenseManager.isRegistered(false)) {

            if (licenseManager.isLicensed(false)) {

                buyOnlineButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Accepts a purchase only when its payload equals the stored "HavePhoneNumber" value, which is
     * the string requestPurchase sent as the payload.
     */
    public boolean verifyPurchase(Purchase purchase) {
        String payload = purchase.payload;

        // Verify that the purchase hasn't been tampered w/
        if (payload.equals(licenseManager.prefs.getString("HavePhoneNumber", ""))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * licenseManager must be set here because onCreateView reads it before assigning it itself.
     * Registering the handler lets BuyBMSActivity deliver result codes to this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        licenseManager = PreferenceStore.get(this.getContext());
        BuyBMSActivity.licenseHandler = handler;
    }

    /**
     * Looks up Main_layout in the host activity, not in the fragment view. It does nothing when
     * detached, and any exception, such as a missing view, is swallowed.
     */
    public void setMainLayoutHidden(boolean hidden) {
        try {
            if (getActivity() != null) {
                View mainLayout = getActivity().findViewById(R.id.Main_layout);
                mainLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets status text, labels and button visibility from the AppUtils.daysLeft computed by the
     * last refreshLicenseViews call, then calls refreshLicenseViews again. The later call's
     * visibility choices win wherever both set the same view.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Captured before any recomputation, so it shows the days left from the previous refresh.
        String daysLeft1 = Long.toString(AppUtils.daysLeft);

        // More than 30 days on a licensed device shows the active text; otherwise the state-based
        // text below is chosen.
        if ((AppUtils.daysLeft > 30) && (licenseManager.isLicensed(false))) {

            licenseStatusText.setText(getString(R.string.license_active));

        } else {
            if (licenseManager.getLicenseState(0) == 3) {
                if (licenseManager.isThailandActive(false)) {
                    licenseStatusText.setText(getString(R.string.license_active));
                } else {
                    licenseStatusText.setText(getString(R.string.renew_thailand));
                }

            } else if (licenseManager.getLicenseState(-1) == 1) {
                String t1 = getString(R.string.luu_y_2);
                if (licenseManager.prefs.getString("BKAV_SALEOFF_POPUP", "").length() > 0) {
                    t1 += "<br><br><b><font color='#fe4624'>" + licenseManager.prefs.getString("BKAV_SALEOFF_POPUP", "");
                    t1 += "</font></b>";
                }
                licenseStatusText.setText(Html.fromHtml(t1));
            } else {
                buyOnlineButton.setVisibility(View.GONE);
                licenseStatusText.setText(Html.fromHtml(getString(R.string.licence_free_version)));
            }
        }
        String temp1 = getString(R.string.have) + daysLeft1 + getString(R.string.use_days);
        daysLeftText.setText(temp1);
        inviteText.setText(Html.fromHtml(getString(R.string.btalk_free)));
        updateInfoButton.setText(getString(R.string.chage_infomation));
        infoTitleText.setText(getString(R.string.customer_pro_info_title));
        temp1 = getString(R.string.customer_pro_info_name) + "\n"
                + getString(R.string.customer_pro_info_card) + "\n"
                + getString(R.string.customer_pro_info_date_end) + "\n"
                + getString(R.string.custimer_pro_info_address) + "\n"
                + getString(R.string.customer_pro_info_phonenumber) + "\n"
                + getString(R.string.customer_pro_info_email);
        infoSubjectText.setText(temp1);
        registerButton.setText(getString(R.string.dang_ky));
        // Buy button label: any nonzero state gets the "datmua" text, and state 0 gets the
        // online-purchase label.
        if (licenseManager.getLicenseState(0) != 0) {
            buyOnlineButton.setText(getString(R.string.datmua));
        } else {
            buyOnlineButton.setText(getString(R.string.buy_online_lable));
        }
        daysLeft1 = Long.toString(AppUtils.daysLeft);

        // Fetched again so the state checks below use the store as it is now.
        licenseManager = PreferenceStore.get(this.getContext());
        if (licenseManager.getLicenseState(0) == 3) {
            if (licenseManager.isThailandActive(false)) {
                licenseStatusText.setText(getString(R.string.license_active));
            } else {
                licenseStatusText.setText(getString(R.string.renew_thailand));
            }

        } else if (licenseManager.getLicenseState(-1) == 1) {
            String t1 = getString(R.string.luu_y_2);
            if (licenseManager.prefs.getString("BKAV_SALEOFF_POPUP", "").length() > 0) {
                t1 += "<br><br><b><font color='#fe4624'>" + licenseManager.prefs.getString("BKAV_SALEOFF_POPUP", "");
                t1 += "</font></b>";
            }
            licenseStatusText.setText(Html.fromHtml(t1));
        } else {
            buyOnlineButton.setVisibility(View.GONE);
            licenseStatusText.setText(Html.fromHtml(getString(R.string.licence_free_version)));
        }
        temp1 = getString(R.string.have) + daysLeft1 + getString(R.string.use_days);
        daysLeftText.setText(temp1);

        // At 30 days or fewer, the buy button is always hidden here and the register button
        // follows the state-3 rule; refreshLicenseViews below may show the buy button again.
        if (AppUtils.daysLeft <= 30) {

            if (licenseManager.getLicenseState(0) == 3) {
                buyOnlineButton.setVisibility(View.GONE);
                if (licenseManager.isThailandActive(false)) {
                    registerButton.setVisibility(View.GONE); //Hide register button
                } else {
                    registerButton.setVisibility(View.VISIBLE);
                }

            } else {
                buyOnlineButton.setVisibility(View.GONE);
                registerButton.setVisibility(View.VISIBLE);//Show register button
            }

        } else if (licenseManager.isLicensed(false)) {
            licenseStatusText.setText(getString(R.string.license_active));
            if (licenseManager.getLicenseState(0) == 3) {
                buyOnlineButton.setVisibility(View.GONE);
                if (licenseManager.isThailandActive(false)) {
                    registerButton.setVisibility(View.GONE); //Hide register button
                } else {
                    registerButton.setVisibility(View.VISIBLE);
                }

            } else {
                buyOnlineButton.setVisibility(View.VISIBLE);
                registerButton.setVisibility(View.VISIBLE);

            }
        }

        // Runs last so days left is recomputed and the final layout matches the current prefs.
        refreshLicenseViews();
    }

    /**
     * All user messages in this fragment, including handler results, go through
     * AppUtils.showMessage with the host activity.
     */
    public void showToast(String message) {
        AppUtils.showMessage(getActivity(), message);
    }

    /**
     * Binds every view field, picks click listeners by license state, runs a first
     * refreshLicenseViews, and starts billing setup unless the state is 1.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View mainView = inflater.inflate(R.layout.fragment_license, container, false);

//common layout
        closeButton = (ImageButton) getActivity().findViewById(getResources()
                .getIdentifier("ib_layout_license_back", "id", getContext().getPackageName()));
        // The close button is looked up in the host activity by resource name, so that activity's
        // layout must contain it or this line throws.
        closeButton.setOnClickListener(new CloseClickListener());
        //end common layout

        registerButton = (Button) mainView.findViewById(R.id.registerKey);
        // These static assignments replace the views from any earlier onCreateView, so
        // LicenseHandler always updates the current layout.
        buyOnlineButton = (Button) mainView.findViewById(R.id.datmua);
        inviteText = (TextView) mainView.findViewById(R.id.btalk_invite);
        licenseStatusText = (TextView) mainView.findViewById(R.id.licenseKey);
        titleText = (TextView) mainView.findViewById(R.id.textview_app_title);
        customerInfoLayout = (RelativeLayout) mainView.findViewById(R.id.customer_info_layout);
        infoTitleText = (TextView) mainView.findViewById(R.id.info_title);
        infoTitleText.setText(getString(R.string.customer_pro_info_title));
        infoSubjectText = (TextView) mainView.findViewById(R.id.info_subject);
        String temp1 = getString(R.string.customer_pro_info_name) + "\n"
                + getString(R.string.customer_pro_info_card) + "\n"
                + getString(R.string.customer_pro_info_date_end) + "\n"
                + getString(R.string.custimer_pro_info_address) + "\n"
                + getString(R.string.customer_pro_info_phonenumber) + "\n"
                + getString(R.string.customer_pro_info_email);
        infoSubjectText.setText(temp1);
        customerInfoContent = (TextView) mainView.findViewById(R.id.info_content);
        updateInfoButton = (Button) mainView.findViewById(R.id.update_info_button);
        updateInfoButton.setText(getString(R.string.chage_infomation));
        updateInfoButton.setOnClickListener(new InfoEditClickListener());
        daysLeftText = (TextView) mainView.findViewById(R.id.dayleftTExtview);
        versionText = (TextView) mainView.findViewById(R.id.version_license);
        versionText.setText(getString(R.string.version));
        // State 3 registers by SMS and hides the buy button. Other states request a key and also
        // wire the invite text and the buy button.
        if (licenseManager.getLicenseState(0) == 3) {
            buyOnlineButton.setVisibility(View.GONE);
            registerButton.setOnClickListener(new SendSmsClickListener());
        } else {
            registerButton.setOnClickListener(new KeyRequestClickListener());
            inviteText.setText(Html.fromHtml(getString(R.string.btalk_free)));

            inviteText.setOnClickListener(new InviteClickListener(LicenseFragment.this));
            buyOnlineButton.setOnClickListener(new BuyClickListener());
        }
        // Needs every view above bound, because each branch of refreshLicenseViews touches a
        // different subset.
        refreshLicenseViews();
        licenseManager = PreferenceStore.get(this.getContext());

        // Initialize in-app billing
        if (licenseManager.getLicenseState(0) != 1) {

            // The key is decoded once and cached in the static AppConfig field for later fragment
            // instances.
            if (AppConfig.publicKey == null) {
                AppConfig.publicKey = ParcelHelper.decode("HNJY/afQm3PcMQA6eJI3srUhjKB6i9j2TRAZ0NlL4CSEkfn4BOr81tkmgoZCYyOBgIK+HGex8Bm4vIN9GnMpYaIKIAfRmV6vHRjZMpRMOD4gIKueH52B0qGlcm5XMZ2emOIcmMVTLO3hb0v6yLoUKPVj5Ge/2S0Mwx5EJXnccHkJf6Mq33eEAiBFQwwrqPFsuCfCxchD+C25WYbIGkse5yi1CXiqp6lG/zHLyNvVoWFUdJvvmyKi1yhLO1TcTerZP/X82NBM5Tv64s+ILZkHhThzh3Lm+hfOnSVzywK9Dxx6RdprjGjuOK75vU5yG7XEAqZgWwmQ4OyCcrvZryBha7qfbbRQTdCYRel1BCl33+b933DRlMjiUWU3nSAdslajgf8P1BfgRz/CXf7XGrGdTY3ft9qAomk2PIfGfbUHV7lUDbWk6L9PSeQe3OiFC8e2wiUe+Wg6s/fBe0cLSmHpFBm+75VdyHAvt2fKmkiUm5eJ9Hf7eJOJu2crqceey0iRQELC8D07FqTtCynvASRf5Q==");
            }
            billingHelper = new BillingHelper(this.getActivity(), AppConfig.publicKey);

            // enable debug logging (for a production application, you should set this to false).
            this.billingHelper.enableDebugLogging(false);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes
            billingHelper.startSetup(new BillingHelper.BillingSetupFinishedListener() {
                // Setup results are only checked for a missing helper or failure; success starts
                // no query.
                public void onBillingSetupFinished(BillingResult result) {
                    // Have we been disposed of in the meantime? If so, quit.
                    if (billingHelper == null) return;

                    if (!result.isSuccess()) {
                        return;
                    }
                }
            });
        }

        return mainView;
    }

    /**
     * Static, holding the fragment by a WeakReference, so queued messages do not keep a finished
     * fragment alive. Each message carries one string under "data": "-2", "-1", "0", "3" and "5"
     * show errors, "001" and "000" report SMS or purchase results, "2", "4" and the change-phone
     * codes are ignored, and anything longer than 7 characters is taken as an expiry time.
     */
    public static class LicenseHandler extends Handler {
        final WeakReference<LicenseFragment> activityRef;

        public LicenseHandler(LicenseFragment act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            LicenseFragment activity = activityRef.get();
            if (activity != null) {
                String t = "";

                t = msg.getData().getString("data");

                // The error codes are checked in a separate chain from the result codes below. An
                // error code also falls through to that chain, but its short length matches
                // nothing there.
                if ("-2".equals(t)) {
                    AppUtils.showKeyError(activity.getContext());
                } else if (t.equals("-1")) {
                    activity.showToast(activity.getString(R.string.connection_error));
                } else if (t.equals("0")) {
                    activity.showToast(activity.getString(R.string.key_Invalid));
                } else if (t.equals("3")) {
                    activity.showToast(activity.getString(R.string.key_not_accept));
                } else if (t.equals("5")) {
                    activity.showToast(activity.getString(R.string.key_duplicated));
                }
                // Outside state 3 only a toast is shown. In state 3 the views are updated here
                // because SendSmsClickListener already stored the new expiry.
                if (t.equals("001")) {
                    if (activity.licenseManager.getLicenseState(0) != 3) {
                        activity.showToast(activity.getString(R.string.buy_success));
                    } else {
                        activity.showToast(activity.getString(R.string.register_thailand_successfull));

                        if (registerButton != null && registerButton.isShown()) {
                            registerButton.setVisibility(View.GONE);
                        }

                        if (buyButton != null && buyButton.isShown()) {
                            buyButton.setVisibility(View.GONE);
                        }
                        // Uses AppUtils.daysLeft, which SendSmsClickListener has already raised by
                        // 30.
                        String t1 = Long.toString(AppUtils.daysLeft);
                        licenseStatusText.setText(activity.getString(R.string.license_active));
                        t1 = activity.getString(R.string.have) + t1 + activity.getString(R.string.use_days);
                        daysLeftText.setText(t1);
                    }
                } else if (t.equals("000")) {
                    activity.showToast(activity.getString(R.string.buy_error));
                } else if (t.equals("2") || t.equals("4") || "changePhoneFailure".equals(t) || "changePhoneSuccess".equals(t)) {
                    // Nothing to do for these responses
                } else if (t.length() > 7) {

                    try {
                        // Only an expiry in milliseconds grants the licence: parsed before anything is set.
                        long expiry = Long.parseLong(t);
                        activity.licenseManager.setActivated(true);
                        activity.licenseManager.setPro(true);
                        activity.licenseManager.prefs.edit().putBoolean("BackupDataMode", true).commit();

                        activity.licenseManager.setTrial(false);
                        activity.licenseManager.setExpiryTime(expiry);
                        // Server time is reset to 0 before AppUtils.refreshLicense recomputes the
                        // licence from the new expiry. The AppUtils.daysLeft tests below then use
                        // that result.
                        activity.licenseManager.setServerTime(0L);
                        AppUtils.refreshLicense(activity.getContext());
                        activity.showToast(activity.getString(R.string.enter_key_ok));

                        // With 30 days or fewer both buttons stay visible for renewal outside
                        // state 3. With more days on a licensed device both are hidden.
                        if (AppUtils.daysLeft <= 30) {
                            if (activity.licenseManager.getLicenseState(0) == 3) {
                                buyOnlineButton.setVisibility(View.GONE);
                                if (activity.licenseManager.isThailandActive(false)) {
                                    registerButton.setVisibility(View.GONE); //Hide register button
                                } else {
                                    registerButton.setVisibility(View.VISIBLE);
                                }

                            } else {
                                buyOnlineButton.setVisibility(View.VISIBLE);
                                registerButton.setVisibility(View.VISIBLE);

                            }

                        } else if (activity.licenseManager.isLicensed(false)) {
                            licenseStatusText.setText(activity.getString(R.string.license_active));
                            buyOnlineButton.setVisibility(View.GONE);
                            registerButton.setVisibility(View.GONE);

                        }

                        if (activationDialog != null) {
                            activationDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The views are invalidated even when parsing failed, so they redraw with
                    // whatever state they were left in.
                    buyOnlineButton.invalidate();
                    registerButton.invalidate();

                    licenseStatusText.invalidate();
                    if (statusText != null) {
                        statusText.invalidate();
                    }

                }
            }
        }
    }

    /**
     * Overridden with an empty body; super is not called and nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    /**
     * Without a stored phone number the user is sent to phone verification first; otherwise to the
     * key request screen.
     */
    public class KeyRequestClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (licenseManager.prefs.getString("HavePhoneNumber", "").length() == 0) {
                Intent showKeyRequestActivity = new Intent(getContext(), VerifyPhoneNumberActivity.class);
                startActivity(showKeyRequestActivity);
                return;
            }

            Intent showKeyRequestActivity = new Intent(getContext(), KeyRequestActivity.class);
            startActivity(showKeyRequestActivity);
        }
    }

    /**
     * Sends the registration SMS through SendSMSService, then polls AppUtils.smsReceived every 500
     * ms for 20 seconds. smsDone makes the success work run once even though the flag stays set
     * over later ticks.
     */
    public class SendSmsClickListener implements View.OnClickListener {
        public ProgressDialog progressDialog;
        public boolean smsDone = false;

        public void onClick(View v) {
            if (licenseManager.prefs.getString("HavePhoneNumber", "").length() == 0) {
                Intent showKeyRequestActivity = new Intent(getContext(), VerifyPhoneNumberActivity.class);
                startActivity(showKeyRequestActivity);
                return;
            }

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.progress));
            progressDialog.show();
            // The flags are reset before the service starts so a receipt left over from an earlier
            // request is not taken for this one. The request time is recorded for the code that
            // sets smsReceived.
            AppUtils.smsReceived = false;
            AppUtils.smsPending = true;
            AppUtils.smsRequestTime = Calendar.getInstance().getTimeInMillis();
            Intent sendSmsService = new Intent(getContext(), SendSMSService.class);
            sendSmsService.putExtra("phone number", "5550100");
            sendSmsService.putExtra("content", "BK");

            getContext().startService(sendSmsService);

            CountDownTimer waitTimer = new CountDownTimer(20000, 500) {

                public void onTick(long millisUntilFinished) {
                    if (AppUtils.smsReceived && !smsDone) {
                        smsDone = true;
                        progressDialog.dismiss();
                        AppUtils.smsPending = false;

                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putCharSequence("data", "001");
                        licenseManager.setSmsVerified(true);
                        licenseManager.setTrial(false);
                        licenseManager.setPro(true);
                        licenseManager.setActivated(true);
                        licenseManager.prefs.edit().putBoolean("BackupDataMode", true).commit();

                        long currentLicExpiry = licenseManager.getExpiryTime(0L);
                        long dateCurrent = Calendar.getInstance().getTimeInMillis();
                        long dateExpire;

                        // The 30 days are added to whichever is later, now or the current expiry.
                        // An expiry 10 days ahead becomes 40 days ahead and daysLeft rises by 30;
                        // a past expiry becomes now plus 30 and daysLeft is set to 30.
                        if (currentLicExpiry < dateCurrent) {
                            dateExpire = dateCurrent;
                            AppUtils.daysLeft = 30;
                        } else {
                            dateExpire = currentLicExpiry;
                            AppUtils.daysLeft += 30;
                        }
                        licenseManager.setExpiryTime(dateExpire + DateUtils.DAY_IN_MILLIS * 30);

                        msg.setData(data);
                        // "001" makes LicenseHandler show the state-3 success message and update
                        // the views from the new daysLeft.
                        handler.sendMessage(msg);
                    }
                }

                // Runs after the full 20 seconds even after a success, so dismiss may be called a
                // second time. "000" is sent only when no SMS arrived.
                public void onFinish() {
                    progressDialog.dismiss();
                    AppUtils.smsPending = false;
                    if (!AppUtils.smsReceived) {

                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putCharSequence("data", "000");
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        }
    }

    /**
     * State 0 buys in-app through billing. Other states need a stored phone number, then record
     * purchase type "01" for unregistered or "02" for registered, set AppUtils.licenseType to
     * match, and open BuyBMSActivity.
     */
    public class BuyClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (licenseManager.getLicenseState(0) == 0) {
                requestPurchase();
            } else {
                if (licenseManager.prefs.getString("HavePhoneNumber", "").length() == 0) {
                    Intent showKeyRequestActivity = new Intent(getContext(), VerifyPhoneNumberActivity.class);
                    startActivity(showKeyRequestActivity);
                } else {
                    if (!licenseManager.isRegistered(false)) {
                        AppUtils.licenseType = 1;
                        licenseManager.setPurchaseType("01");

                    } else {
                        licenseManager.setPurchaseType("02");
                        AppUtils.licenseType = 2;
                    }

                    Intent showBuyActivity = new Intent(getContext(), BuyBMSActivity.class);
                    startActivity(showBuyActivity);
                }
            }
        }
    }

    /**
     * Only hides the back button in the host activity; the fragment stays in place.
     */
    public class CloseClickListener implements View.OnClickListener {

        public void onClick(View v) {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 1191 is the one onActivityResult checks before rebuilding the customer info.
     */
    public class InfoEditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent updateInfoActivity = new Intent(getActivity(), CustomerProInfoActivity.class);
            startActivityForResult(updateInfoActivity, 1191);
        }
    }

    /**
     * On RESULT_OK for request 1191, rebuilds the six customer-info lines after a 500 ms delay on
     * the main looper. It uses the same prefs keys and newline flattening as refreshLicenseViews
     * so the lines stay aligned with their labels.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1191) {
            if (resultCode == Activity.RESULT_OK) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String temp5 = licenseManager.prefs.getString("customerProInfoName", "");
                        String temp6 = licenseManager.prefs.getString("customerProInfoAddress", "");
                        String temp7 = licenseManager.prefs.getString("customerProInfoEmail", "");

                        customerInfoContent.setText(temp5.replace("\n", " ") + "\n"
                                + licenseManager.prefs.getString("customerProInfoCard", "") + "\n"
                                + AppUtils.formatDate(licenseManager.getExpiryTime(0L)) + "\n"
                                + temp6.replace("\n", " ") + "\n"
                                + licenseManager.prefs.getString("customerProInfoPhoneNumber", "") + "\n"
                                + temp7.replace("\n", " "));
                    }
                }, 500);

            }
        }
    }

}
