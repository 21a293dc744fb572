package unnamed;

/** The account check's server addresses, kept once decoded (the main one, then the spare). */
public final class BillingKeys {
    public static String primaryUrl;
    public static String backupUrl;

    private BillingKeys() {
    }
}
