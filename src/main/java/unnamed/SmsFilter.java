package unnamed;

import android.content.Context;

import java.util.Locale;

/** Tells a brand-name sender's registered links from the ones a fake message carries. */
public class SmsFilter {
    public static SmsFilter instance;
    private final BrandNameDatabase bank;

    private SmsFilter(Context context) {
        bank = BrandNameDatabase.getInstance(context);
    }

    public static synchronized SmsFilter getInstance(Context context) {
        if (instance == null) {
            instance = new SmsFilter(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isSenderInList(String sender) {
        return sender != null && !bank.getDomains(sender).isEmpty();
    }

    /** Whether the domain is one registered for the brand, or a subdomain of one. */
    public boolean isMatchingRule(String sender, String domain) {
        String host = domain.toLowerCase(Locale.ROOT);
        for (String registered : bank.getDomains(sender)) {
            String r = registered.toLowerCase(Locale.ROOT);
            if (host.equals(r) || host.endsWith("." + r)) {
                return true;
            }
        }
        return false;
    }
}
