package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Stands in for Google Play in-app billing (the helper the licence panel drives), which can't be
 * had here. This store never takes a payment: setup works, every purchase answers unpaid and there
 * is never an owned item to consume.
 */
public class BillingHelper {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    public interface BillingSetupFinishedListener {
        void onBillingSetupFinished(BillingResult result);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(BillingSetupFinishedListener listener) {
        listener.onBillingSetupFinished(new BillingResult(RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String payload) {
        listener.onIabPurchaseFinished(new BillingResult(RESULT_USER_CANCELED, "Not paid."), null);
    }

    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, new BillingResult(RESULT_ITEM_NOT_OWNED, "Item not owned."));
    }
}
