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
}
