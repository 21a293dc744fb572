package unnamed;

import com.braverex.android.antispam.R;

/** R.string under the name some files use. */
public final class StringIds {
    public static final int enable_access_notifi = R.string.enable_access_notifi;
    public static final int AM = R.string.AM;
    public static final int add = R.string.add;
    public static final int addedblacklist = R.string.addedblacklist;
    public static final int addedtime = R.string.addedtime;
    public static final int addedwhitelist = R.string.addedwhitelist;
    public static final int addrule = R.string.addrule;
    public static final int blacklist = R.string.blacklist;
    public static final int block_content = R.string.block_content;
    public static final int block_in_day_wrong = R.string.block_in_day_wrong;
    public static final int block_next_day = R.string.block_next_day;
    public static final int block_next_day_old_rule_wrong = R.string.block_next_day_old_rule_wrong;
    public static final int block_today = R.string.block_today;
    public static final int box_cancel = R.string.box_cancel;
    public static final int call_block_ = R.string.call_block_;
    public static final int conflictBlackList = R.string.conflictBlackList;
    public static final int conflictWhiteList = R.string.conflictWhiteList;
    public static final int empty_list = R.string.empty_list;
    public static final int end_time = R.string.end_time;
    public static final int enter_phone_number = R.string.enter_phone_number;
    public static final int enter_word = R.string.enter_word;
    public static final int exist_rule = R.string.exist_rule;
    public static final int mustenternamerule = R.string.mustenternamerule;
    public static final int mustselectdayblock = R.string.mustselectdayblock;
    public static final int name = R.string.name;
    public static final int ok = R.string.ok;
    public static final int onlyuse3rule = R.string.onlyuse3rule;
    public static final int privatemode_tit = R.string.privatemode_tit;
    public static final int select_atleast_block = R.string.select_atleast_block;
    public static final int set_time = R.string.set_time;
    public static final int sms_block_ = R.string.sms_block_;
    public static final int spam_call_title = R.string.spam_call_title;
    public static final int spam_title = R.string.spam_title;
    public static final int start_time = R.string.start_time;
    public static final int th2 = R.string.th2;
    public static final int th3 = R.string.th3;
    public static final int th4 = R.string.th4;
    public static final int th5 = R.string.th5;
    public static final int th6 = R.string.th6;
    public static final int th7 = R.string.th7;
    public static final int th8 = R.string.th8;
    public static final int to_blacklist = R.string.to_blacklist;
    public static final int to_whitelist = R.string.to_whitelist;
    public static final int to_wordblock = R.string.to_wordblock;
    public static final int view_blacklist = R.string.view_blacklist;
    public static final int view_list_word = R.string.view_list_word;
    public static final int view_whitelist = R.string.view_whitelist;
    public static final int viewrule = R.string.viewrule;
    public static final int whitelist = R.string.whitelist;
}
