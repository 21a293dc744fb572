package unnamed;

import android.content.Context;

/**
 * The app's settings under one key per value. Several callers name one value differently; those
 * names are kept as one-line aliases of the same key.
 */
public class PreferenceStore extends PrefsBase {
    public static PreferenceStore instance;

    public PreferenceStore(Context context) {
        super(context);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public static PreferenceStore get(Context context) {
        return getInstance(context);
    }

    public static PreferenceStore of(Context context) {
        return getInstance(context);
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    private void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public int getBlockType() {
        return prefs.getInt("blocktype", 0);
    }

    // Debug logging: on while "debug_mode" is 0, the value the hidden whitelist code sets.

    public boolean isLogEnabled(boolean defValue) {
        return prefs.getInt("debug_mode", defValue ? 0 : 1) == 0;
    }

    public boolean isDebugEnabled(boolean defValue) {
        return isLogEnabled(defValue);
    }

    public boolean isDebugMode(boolean defValue) {
        return isLogEnabled(defValue);
    }

    public boolean isVerboseEnabled(boolean defValue) {
        return isLogEnabled(defValue);
    }

    public void setMode(int mode) {
        putInt("debug_mode", mode);
    }

    public void setDebugFlag(int mode) {
        setMode(mode);
    }

    // Blocking settings that the receivers and both spam panels share.

    /** Unknown-number blocking: bit 0x02 for SMS, 0x04 for calls. */
    public int getBlockMode() {
        return prefs.getInt("blackListUnknownNumber", 0);
    }

    public int getBlacklistFlags() {
        return getBlockMode();
    }

    public int getBlacklistUnknownFlags() {
        return getBlockMode();
    }

    public void setBlacklistFlags(int flags) {
        putInt("blackListUnknownNumber", flags);
    }

    public void setBlacklistUnknownFlags(int flags) {
        setBlacklistFlags(flags);
    }

    /** Whether a time rule applies to known numbers too: 0 when ticked. */
    public int getPrivateModeFlag() {
        return prefs.getInt("know_time_block", 0);
    }

    public void setPrivateMode(int flag) {
        putInt("know_time_block", flag);
    }

    public void setKnowTimeBlock(int flag) {
        setPrivateMode(flag);
    }

    public boolean isBlacklistNotificationEnabled() {
        return prefs.getBoolean("black_list_show_notification", true);
    }

    public boolean isNotificationEnabled() {
        return isBlacklistNotificationEnabled();
    }

    public boolean isWapPushEnabled() {
        return prefs.getBoolean("wap_push", false);
    }

    public boolean isExceptContactEnabled() {
        return prefs.getBoolean("except_block_contact", true);
    }

    public boolean isContentNotificationEnabled() {
        return prefs.getBoolean("content_block_show_notification", true);
    }

    // Account.

    public void setPhoneNumber(String phone) {
        putString("HavePhoneNumber", phone);
    }

    public void setMd5Pass(String md5) {
        putString("MD5Pass", md5);
    }

    public void setPlainTextPass(String pass) {
        putString("PLAIN_TEXT_PASS", pass);
    }

    public void setImei(String imei) {
        putString("IMEI", imei);
    }

    public boolean isAccountActive(boolean defValue) {
        return prefs.getBoolean("ACCOUNT_ACTIVE", defValue);
    }

    public boolean isActivated(boolean defValue) {
        return isAccountActive(defValue);
    }

    public void setActive(boolean active) {
        putBoolean("ACCOUNT_ACTIVE", active);
    }

    public void setActivated(boolean active) {
        setActive(active);
    }

    public boolean isRegistered(boolean defValue) {
        return prefs.getBoolean("REGISTERED", defValue);
    }

    public void setRegistered(boolean registered) {
        putBoolean("REGISTERED", registered);
    }

    public void setLoggedIn(boolean loggedIn) {
        putBoolean("LOGGED_IN", loggedIn);
    }

    public boolean isVersionMismatch(boolean defValue) {
        return prefs.getBoolean("COOPERATE_WRONG", defValue);
    }

    public void setCooperateError(boolean wrong) {
        putBoolean("COOPERATE_WRONG", wrong);
    }

    public void setCooperateWrong(Boolean wrong) {
        setCooperateError(wrong);
    }

    public void setLastCheckTime(long time) {
        putLong("LAST_CHECK_TIME", time);
    }

    public int getLanguageIndex(int defValue) {
        return prefs.getInt("LANGUAGE", defValue);
    }

    public int getLanguage(int defValue) {
        return getLanguageIndex(defValue);
    }

    public int getLanguageId(int defValue) {
        return getLanguageIndex(defValue);
    }

    public void setLanguageIndex(int language) {
        putInt("LANGUAGE", language);
    }

    // Licence.

    /** The licence state, 3 for a trial. */
    public int getLicenseState(int defValue) {
        return prefs.getInt("LICENSE_STATE", defValue);
    }

    public int getRegisterType(int defValue) {
        return getLicenseState(defValue);
    }

    public int getUserType(int defValue) {
        return getLicenseState(defValue);
    }

    public void setStatus(int state) {
        putInt("LICENSE_STATE", state);
    }

    public long getExpiryTime(long defValue) {
        return prefs.getLong("DATE_END", defValue);
    }

    public long getEndDate(int defValue) {
        return getExpiryTime(defValue);
    }

    public void setExpiryTime(long time) {
        putLong("DATE_END", time);
    }

    public void setEndDate(long time) {
        setExpiryTime(time);
    }

    public void setDateEnd(long time) {
        setExpiryTime(time);
    }

    public boolean isTrial(boolean defValue) {
        return prefs.getBoolean("IS_TRIAL", defValue);
    }

    public void setTrial(boolean trial) {
        putBoolean("IS_TRIAL", trial);
    }

    /** The licence clock that DateEndProcessorService moves a day a run. */
    public void setTimerServer(long time) {
        putLong("timer server", time);
    }

    public void setServerTime(long time) {
        setTimerServer(time);
    }

    // Other values that several parts read.

    public void setVersionDate(String date) {
        putString("Last time update", date);
    }

    public void setLastUpdateTime(String date) {
        setVersionDate(date);
    }

    public void setLastBackupTime(long time) {
        putLong("last_time_backup", time);
    }

    // Account state from sign-in and the account check.

    public void setHaveAccount(Boolean have) {
        putBoolean("HAVE_ACCOUNT", have);
    }

    public void setCustomerName(String name) {
        putString("CUSTOMER_NAME", name);
    }

    /** The account's e-mail, which Settings reads as "BMISEmail". */
    public void setEmail(String email) {
        putString("BMISEmail", email);
    }

    public void setPhoneFlag(boolean flag) {
        putBoolean("PHONE_FLAG", flag);
    }

    public void setPhoneVerified(boolean verified) {
        putBoolean("PHONE_VERIFIED", verified);
    }

    public void setVerified(boolean verified) {
        setPhoneVerified(verified);
    }

    public void setSetupDone(boolean done) {
        putBoolean("SETUP_DONE", done);
    }

    public void setNeedsSync(boolean needs) {
        putBoolean("NEEDS_SYNC", needs);
    }

    public void setSyncDone(boolean done) {
        putBoolean("SYNC_DONE", done);
    }

    public void setLastSyncTime(long time) {
        putLong("LAST_SYNC_TIME", time);
    }

    /** Whether an account check is still pending elsewhere (the check-later notice then closes). */
    public boolean isPendingCheck(boolean defValue) {
        return prefs.getBoolean("PENDING_CHECK", defValue);
    }

    /** Whether content blocking leaves known numbers alone ("except contacts"). */
    public boolean isAutoBlockEnabled() {
        return isExceptContactEnabled();
    }

    /** The numbers the phone verification expects a call or SMS from. */
    public String getVerifyPhoneNumbers(String defValue) {
        return prefs.getString("LIST_PHONE_NUMBER_FOR_VERIFY", defValue);
    }

    /** 0 while changing the e-mail or second number asks for the password first. */
    public int getPasswordState(int defValue) {
        return prefs.getInt("PASSWORD_STATE", defValue);
    }

    public void setLogState(int state) {
        putInt("SendLogFileSuccess", state);
    }

    // Licence panel and licence timer.

    /** A device licence (a paid store purchase or a granted key): the panel offers no more buying. */
    public boolean isPro(boolean defValue) {
        return prefs.getBoolean("IS_PRO", defValue);
    }

    public void setPro(boolean pro) {
        putBoolean("IS_PRO", pro);
    }

    /** A store purchase that was paid and consumed gives the device licence. */
    public void purchaseComplete(boolean done) {
        setPro(done);
    }

    /** The licence is in force while its expiry is ahead of the licence clock ("timer server"). */
    public boolean isLicensed(boolean defValue) {
        long expiry = getExpiryTime(-1L);
        return expiry == -1L ? defValue : expiry > prefs.getLong("timer server", System.currentTimeMillis());
    }

    /** SMS registration (licence state 3) confirmed. */
    public boolean isThailandActive(boolean defValue) {
        return prefs.getBoolean("SMS_VERIFIED", defValue);
    }

    public void setSmsVerified(boolean verified) {
        putBoolean("SMS_VERIFIED", verified);
    }

    /** "01" for a first licence, "02" for a registered account; BuyBMSActivity sends it. */
    public void setPurchaseType(String type) {
        putString("PURCHASE_TYPE", type);
    }

    public boolean isRenewAllowed(boolean defValue) {
        return prefs.getBoolean("RENEW_ALLOWED", defValue);
    }

    /** The licence ran out and waits for a renewal. */
    public void setRenewing(boolean renewing) {
        putBoolean("RENEWING", renewing);
    }

    public boolean isPopupShown(boolean defValue) {
        return prefs.getBoolean("RENEW_POPUP_SHOWN", defValue);
    }

    public void setPopupShown(boolean shown) {
        putBoolean("RENEW_POPUP_SHOWN", shown);
    }

    public boolean isPopupBlocked(boolean defValue) {
        return prefs.getBoolean("RENEW_POPUP_BLOCKED", defValue);
    }

    public boolean isSmsRenew(boolean defValue) {
        return prefs.getBoolean("SMS_RENEW", defValue);
    }

    public void setSmsRenew(boolean smsRenew) {
        putBoolean("SMS_RENEW", smsRenew);
    }

    public void setPaid(boolean paid) {
        putBoolean("PAID", paid);
    }

    public boolean isViettelRenew(boolean defValue) {
        return prefs.getBoolean("VIETTEL_RENEW", defValue);
    }

    public boolean isBackupDue(boolean defValue) {
        return prefs.getBoolean("BACKUP_DUE", defValue);
    }

    public void setBackupDue(boolean due) {
        putBoolean("BACKUP_DUE", due);
    }

    /** When ConnectivityReceiver last ran the daily tasks; it reads "OlderDayTime" raw. */
    public void setDailyTime(long time) {
        putLong("OlderDayTime", time);
    }

    /** The last text entered in a whitelist field with the keyboard's done key. */
    public void saveWhitelistText(String text) {
        putString("whitelist_text", text);
    }

    // The start (BMSActivity).

    /** 1 once the first run is done ("FirstRun", written by BMSActivity), else defValue. */
    public int getStartCode(int defValue) {
        return prefs.getInt("FirstRun", defValue);
    }

    public boolean isFirstRun(boolean defValue) {
        return getStartCode(-1) == -1;
    }

    /** The server knows the number (HelpActivity's "user existed"): a login with the password is needed. */
    public boolean needsLogin(boolean defValue) {
        return prefs.getBoolean("NEEDS_SYNC", defValue);
    }

    public void clearLoginState(boolean loggedIn) {
        setLoggedIn(loggedIn);
    }

    public int getRunState(int defValue) {
        return prefs.getInt("RUN_STATE", defValue);
    }

    public void setRunState(int state) {
        putInt("RUN_STATE", state);
    }

    public void setPassVerified(boolean verified) {
        putBoolean("PASS_VERIFIED", verified);
    }

    public void setAccountLocation(int location) {
        putInt("ACCOUNT_LOCATION", location);
    }

    public void setSafeWebEnabled(boolean enabled) {
        putBoolean("enablesafeweb", enabled);
    }

    public void setBackupShown(boolean show) {
        putBoolean("CAN_SHOW_BACKUP", show);
    }

    public void setResumed(boolean resumed) {
        putBoolean("RESUMED", resumed);
    }

    public int getInviteCount(int defValue) {
        return prefs.getInt("count_invite", defValue);
    }

    public String getVersionOrDefault(String defValue) {
        return prefs.getString("CURRENT_VERSION", defValue);
    }

    public void setCurrentVersion(String version) {
        putString("CURRENT_VERSION", version);
    }

    public void setUpdateChecked(boolean checked) {
        putBoolean("UPDATE_CHECKED", checked);
    }

    public void setRemindCount(int count) {
        putInt("REMIND_COUNT", count);
    }

    public void setInstallInfo(String dayCode) {
        putString("INSTALL_INFO", dayCode);
    }

    public void setRefreshNeeded(boolean needed) {
        putBoolean("REFRESH_NEEDED", needed);
    }

    public void setInstallDay(int day) {
        putInt("INSTALL_DAY", day);
    }

    public void setInstallStep(int step) {
        putInt("INSTALL_STEP", step);
    }
}
