package unnamed;

/** The server addresses, each decoded once when first used. */
public final class AppConfig {
    public static String SALEOFF_URL;
    public static String UPLOAD_IMAGE_URL;
    public static String DAILY_REPORT_URL;
    public static String SPAM_REPORT_URL;
    public static String checkVersionUrl;
    public static String uploadLogUrl;
    public static String serviceUrl;
    public static String serverUrl;
    public static String publicKey;

    private AppConfig() {
    }
}
