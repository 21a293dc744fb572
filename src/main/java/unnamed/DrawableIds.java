/*
 * Maps each name to a fixed int id in one flat table of public static final constants, with no
 * methods and no state that changes. Every value shares the high half 0x7f07 and differs only in
 * the low 16 bits, which climb from 0x0000 to 0x010a in the same order as the names are listed.
 * Callers read a constant by name. No code here looks anything up or checks a value at run time,
 * so keeping the values distinct and in step with the names is left to whoever edits the list.
 */
package unnamed;

/**
 * Java treats each field below as a constant variable, so any class that reads one gets the value
 * built in when that class is compiled rather than reading it from here at run time. After
 * changing a number, every class that uses that constant must be recompiled or it keeps the old
 * value. Being final, the class cannot be subclassed.
 */
public final class DrawableIds {
    /**
     * Base of the table. 0x7f070000 is 2131165184 in decimal, and because the top byte 0x7f is
     * below 0x80 the sign bit is clear, so this and every later value here is a positive int. Each
     * later constant is this base plus its low bits; for example, abc_vector_test is base plus
     * 0x53, which is 2131165267.
     */
    public static final int abc_ab_share_pack_mtrl_alpha=0x7f070000;
    /**
     * Values rise by exactly one per line through this opening run, so the low bits give a
     * zero-based position: this is entry 1 and the line above is entry 0.
     */
    public static final int abc_action_bar_item_background_material=0x7f070001;
    public static final int abc_btn_borderless_material=0x7f070002;
    public static final int abc_btn_check_material=0x7f070003;
    public static final int abc_btn_check_to_on_mtrl_000=0x7f070004;
    public static final int abc_btn_check_to_on_mtrl_015=0x7f070005;
    public static final int abc_btn_colored_material=0x7f070006;
    public static final int abc_btn_default_mtrl_shape=0x7f070007;
    public static final int abc_btn_radio_material=0x7f070008;
    public static final int abc_btn_radio_to_on_mtrl_000=0x7f070009;
    /**
     * The count carries past 9 into hex letters here. 0x7f070009 plus one is 0x7f07000a (decimal
     * 2131165194), not 0x7f070010, so adding an id by hand means counting in base 16.
     */
    public static final int abc_btn_radio_to_on_mtrl_015=0x7f07000a;
    public static final int abc_btn_switch_to_on_mtrl_00001=0x7f07000b;
    public static final int abc_btn_switch_to_on_mtrl_00012=0x7f07000c;
    public static final int abc_cab_background_internal_bg=0x7f07000d;
    public static final int abc_cab_background_top_material=0x7f07000e;
    public static final int abc_cab_background_top_mtrl_alpha=0x7f07000f;
    /**
     * 0x10 is sixteen, so this is the seventeenth constant, which matches its place after the
     * sixteen entries from abc_ab_share_pack_mtrl_alpha onward.
     */
    public static final int abc_control_background_material=0x7f070010;
    public static final int abc_dialog_material_background=0x7f070011;
    public static final int abc_edit_text_material=0x7f070012;
    public static final int abc_ic_ab_back_material=0x7f070013;
    public static final int abc_ic_arrow_drop_right_black_24dp=0x7f070014;
    public static final int abc_ic_clear_material=0x7f070015;
    public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f070016;
    public static final int abc_ic_go_search_api_material=0x7f070017;
    public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f070018;
    public static final int abc_ic_menu_cut_mtrl_alpha=0x7f070019;
    public static final int abc_ic_menu_overflow_material=0x7f07001a;
    public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f07001b;
    public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f07001c;
    public static final int abc_ic_menu_share_mtrl_alpha=0x7f07001d;
    public static final int abc_ic_search_api_material=0x7f07001e;
    public static final int abc_ic_star_black_16dp=0x7f07001f;
    public static final int abc_ic_star_black_36dp=0x7f070020;
    public static final int abc_ic_star_black_48dp=0x7f070021;
    public static final int abc_ic_star_half_black_16dp=0x7f070022;
    public static final int abc_ic_star_half_black_36dp=0x7f070023;
    public static final int abc_ic_star_half_black_48dp=0x7f070024;
    public static final int abc_ic_voice_search_api_material=0x7f070025;
    /**
     * Each holo_dark name here sits directly before its holo_light twin, because 'd' sorts before
     * 'l'. Each such pair therefore takes an adjacent even/odd pair of values, such as 0x26 and
     * 0x27 here and 0x2c and 0x2d below.
     */
    public static final int abc_item_background_holo_dark=0x7f070026;
    public static final int abc_item_background_holo_light=0x7f070027;
    public static final int abc_list_divider_material=0x7f070028;
    public static final int abc_list_divider_mtrl_alpha=0x7f070029;
    public static final int abc_list_focused_holo=0x7f07002a;
    public static final int abc_list_longpressed_holo=0x7f07002b;
    public static final int abc_list_pressed_holo_dark=0x7f07002c;
    public static final int abc_list_pressed_holo_light=0x7f07002d;
    public static final int abc_list_selector_background_transition_holo_dark=0x7f07002e;
    public static final int abc_list_selector_background_transition_holo_light=0x7f07002f;
    public static final int abc_list_selector_disabled_holo_dark=0x7f070030;
    public static final int abc_list_selector_disabled_holo_light=0x7f070031;
    public static final int abc_list_selector_holo_dark=0x7f070032;
    public static final int abc_list_selector_holo_light=0x7f070033;
    public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f070034;
    public static final int abc_popup_background_mtrl_mult=0x7f070035;
    public static final int abc_ratingbar_indicator_material=0x7f070036;
    public static final int abc_ratingbar_material=0x7f070037;
    public static final int abc_ratingbar_small_material=0x7f070038;
    public static final int abc_scrubber_control_off_mtrl_alpha=0x7f070039;
    public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f07003a;
    public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f07003b;
    public static final int abc_scrubber_primary_mtrl_alpha=0x7f07003c;
    public static final int abc_scrubber_track_mtrl_alpha=0x7f07003d;
    public static final int abc_seekbar_thumb_material=0x7f07003e;
    public static final int abc_seekbar_tick_mark_material=0x7f07003f;
    public static final int abc_seekbar_track_material=0x7f070040;
    public static final int abc_spinner_mtrl_am_alpha=0x7f070041;
    public static final int abc_spinner_textfield_background_material=0x7f070042;
    public static final int abc_switch_thumb_material=0x7f070043;
    public static final int abc_switch_track_mtrl_alpha=0x7f070044;
    public static final int abc_tab_indicator_material=0x7f070045;
    public static final int abc_tab_indicator_mtrl_alpha=0x7f070046;
    public static final int abc_text_cursor_material=0x7f070047;
    /**
     * The six text_select_handle names take 0x48 through 0x4d. They are ordered left, middle,
     * right, and within each side dark comes before light, which is plain alphabetical order.
     */
    public static final int abc_text_select_handle_left_mtrl_dark=0x7f070048;
    public static final int abc_text_select_handle_left_mtrl_light=0x7f070049;
    public static final int abc_text_select_handle_middle_mtrl_dark=0x7f07004a;
    public static final int abc_text_select_handle_middle_mtrl_light=0x7f07004b;
    public static final int abc_text_select_handle_right_mtrl_dark=0x7f07004c;
    public static final int abc_text_select_handle_right_mtrl_light=0x7f07004d;
    public static final int abc_textfield_activated_mtrl_alpha=0x7f07004e;
    public static final int abc_textfield_default_mtrl_alpha=0x7f07004f;
    public static final int abc_textfield_search_activated_mtrl_alpha=0x7f070050;
    public static final int abc_textfield_search_default_mtrl_alpha=0x7f070051;
    public static final int abc_textfield_search_material=0x7f070052;
    /**
     * Last constant of the opening unbroken run. 0x53 is 83, so the 84 constants from
     * abc_ab_share_pack_mtrl_alpha to here cover 0x00 through 0x53 with no value skipped.
     * Throughout the list, names run in ASCII order, with underscore sorting before letters
     * (abc_text_select_... precedes abc_textfield_...), and the values climb with them, so list
     * position and value size agree everywhere.
     */
    public static final int abc_vector_test=0x7f070053;
    /**
     * Numbering continues straight across the change of prefix. abc_vector_test holds 0x53 and
     * this constant holds 0x54, so a new prefix does not start a new numbering block.
     */
    public static final int anti_spam_black_list=0x7f070054;
    public static final int anti_spam_block_content=0x7f070055;
    public static final int anti_spam_diary=0x7f070056;
    public static final int anti_spam_private=0x7f070057;
    public static final int anti_spam_private_old=0x7f070058;
    public static final int anti_spam_white_list=0x7f070059;
    public static final int auto_protect_layout=0x7f07005a;
    public static final int auto_protect_layout_cut=0x7f07005b;
    public static final int auto_protect_logo_cut=0x7f07005c;
    public static final int back_2018=0x7f07005d;
    /**
     * Ends the second run: 0x54 through 0x5e gives 11 values. The next constant jumps to 0x63, so
     * the four values 0x5f, 0x60, 0x61 and 0x62 belong to no name in this class.
     */
    public static final int background_dialog_info=0x7f07005e;
    /**
     * Resumes at 0x63 (99) after that four-value skip. From here through button_ok at 0x8c, the
     * values again rise by one per line, 42 constants in all.
     */
    public static final int banner_bas_logo_delete=0x7f070063;
    public static final int banner_bas_logo_home=0x7f070064;
    public static final int banner_bas_logo_not_home=0x7f070065;
    public static final int banner_dialog_bas=0x7f070066;
    public static final int bas_icon_license=0x7f070067;
    public static final int bg_bms=0x7f070068;
    public static final int bg_button_2018=0x7f070069;
    public static final int bg_button_block_call_spam=0x7f07006a;
    public static final int bg_button_cancel_2018=0x7f07006b;
    public static final int bg_button_cancel_normal_2018=0x7f07006c;
    public static final int bg_button_cancel_press_2018=0x7f07006d;
    public static final int bg_button_normal_2018=0x7f07006e;
    public static final int bg_button_ok=0x7f07006f;
    public static final int bg_button_ok_normal=0x7f070070;
    public static final int bg_button_ok_press=0x7f070071;
    public static final int bg_button_press_2018=0x7f070072;
    public static final int bg_call_spam=0x7f070073;
    public static final int bg_dialog_2018=0x7f070074;
    public static final int bg_dialog_button_cancel=0x7f070075;
    public static final int bg_dialog_button_cancel_normal=0x7f070076;
    public static final int bg_dialog_button_cancel_press=0x7f070077;
    /**
     * bg_dialog_button_ok and bg_button_ok (0x6f) share a suffix but are separate names with
     * separate values. This one is 0x78, so the two are not interchangeable.
     */
    public static final int bg_dialog_button_ok=0x7f070078;
    public static final int bg_dialog_button_ok_normal=0x7f070079;
    public static final int bg_dialog_button_ok_press=0x7f07007a;
    public static final int bg_dialog_call_spam=0x7f07007b;
    public static final int bg_diary_content=0x7f07007c;
    public static final int bg_diary_title=0x7f07007d;
    public static final int bg_edit_text_2018=0x7f07007e;
    public static final int bg_edit_text_cursor=0x7f07007f;
    public static final int bg_edit_text_locked=0x7f070080;
    public static final int bg_footer=0x7f070081;
    public static final int bg_notice=0x7f070082;
    public static final int bg_notice_content=0x7f070083;
    public static final int bg_notice_title=0x7f070084;
    public static final int bg_progess_bar_scan=0x7f070085;
    public static final int bg_spinner_2018=0x7f070086;
    public static final int bg_text_button_time_2018=0x7f070087;
    public static final int bkav_icon_license=0x7f070088;
    public static final int blacklistbutton=0x7f070089;
    public static final int blacklistbutton3=0x7f07008a;
    public static final int button_add=0x7f07008b;
    /**
     * Ends the third run at 0x8c. The next constant takes 0x8f, which leaves 0x8d and 0x8e with no
     * name here.
     */
    public static final int button_ok=0x7f07008c;
    /**
     * Starts the longest run, which goes from 0x8f through kichhoat at 0xc7: 57 consecutive
     * values.
     */
    public static final int call_blocked=0x7f07008f;
    public static final int call_spam_block=0x7f070090;
    public static final int call_spam_icon=0x7f070091;
    public static final int call_tab_close=0x7f070092;
    public static final int call_tab_open=0x7f070093;
    /**
     * cb_checked sorts ahead of the checkbox names because 'b' precedes 'h', so it holds 0x94. The
     * five checkbox-related names after it follow in order up to 0x99.
     */
    public static final int cb_checked=0x7f070094;
    public static final int cb_unchecked=0x7f070095;
    public static final int checkbox=0x7f070096;
    public static final int checkbox_2018=0x7f070097;
    public static final int checkbox_checked=0x7f070098;
    public static final int checkbox_unchecked=0x7f070099;
    public static final int close_dialog_2018=0x7f07009a;
    public static final int closebut=0x7f07009b;
    public static final int common_full_open_on_phone=0x7f07009c;
    public static final int common_google_signin_btn_icon_dark=0x7f07009d;
    public static final int common_google_signin_btn_icon_dark_focused=0x7f07009e;
    public static final int common_google_signin_btn_icon_dark_normal=0x7f07009f;
    public static final int common_google_signin_btn_icon_dark_normal_background=0x7f0700a0;
    public static final int common_google_signin_btn_icon_disabled=0x7f0700a1;
    public static final int common_google_signin_btn_icon_light=0x7f0700a2;
    public static final int common_google_signin_btn_icon_light_focused=0x7f0700a3;
    public static final int common_google_signin_btn_icon_light_normal=0x7f0700a4;
    public static final int common_google_signin_btn_icon_light_normal_background=0x7f0700a5;
    public static final int common_google_signin_btn_text_dark=0x7f0700a6;
    public static final int common_google_signin_btn_text_dark_focused=0x7f0700a7;
    public static final int common_google_signin_btn_text_dark_normal=0x7f0700a8;
    public static final int common_google_signin_btn_text_dark_normal_background=0x7f0700a9;
    public static final int common_google_signin_btn_text_disabled=0x7f0700aa;
    public static final int common_google_signin_btn_text_light=0x7f0700ab;
    public static final int common_google_signin_btn_text_light_focused=0x7f0700ac;
    public static final int common_google_signin_btn_text_light_normal=0x7f0700ad;
    public static final int common_google_signin_btn_text_light_normal_background=0x7f0700ae;
    public static final int costum_progress_bar=0x7f0700af;
    public static final int custom_edittext=0x7f0700b0;
    public static final int custom_radio_button_2018=0x7f0700b1;
    public static final int dialog_progressbar_border=0x7f0700b2;
    public static final int favicon=0x7f0700b3;
    public static final int glass=0x7f0700b4;
    public static final int googleg_disabled_color_18=0x7f0700b5;
    public static final int googleg_standard_color_18=0x7f0700b6;
    public static final int help_icon=0x7f0700b7;
    public static final int home=0x7f0700b8;
    public static final int ic_notify_small=0x7f0700b9;
    public static final int ic_spam_contact=0x7f0700ba;
    public static final int icon_app_lock_fingerprint=0x7f0700bb;
    public static final int icon_back_keyboard=0x7f0700bc;
    public static final int icon_bkav=0x7f0700bd;
    public static final int icon_bms_notify=0x7f0700be;
    public static final int icon_delete_keyboard=0x7f0700bf;
    public static final int icon_tin_nhan_gia_mao=0x7f0700c0;
    public static final int information_layout=0x7f0700c1;
    public static final int insert_phone_number=0x7f0700c2;
    public static final int iv_close=0x7f0700c3;
    public static final int keyboard_normal=0x7f0700c4;
    public static final int keyboard_press=0x7f0700c5;
    public static final int keyboard_selector=0x7f0700c6;
    /**
     * Ends the longest run at 0xc7. The next line jumps to 0xca, so 0xc8 and 0xc9 carry no name in
     * this class.
     */
    public static final int kichhoat=0x7f0700c7;
    /**
     * Restarts at 0xca (202). This run goes on to setting_spinner_down at 0xf5, 44 constants in
     * all.
     */
    public static final int line1=0x7f0700ca;
    public static final int logo=0x7f0700cb;
    public static final int notification_action_background=0x7f0700cc;
    public static final int notification_bg=0x7f0700cd;
    public static final int notification_bg_low=0x7f0700ce;
    public static final int notification_bg_low_normal=0x7f0700cf;
    public static final int notification_bg_low_pressed=0x7f0700d0;
    public static final int notification_bg_normal=0x7f0700d1;
    public static final int notification_bg_normal_pressed=0x7f0700d2;
    public static final int notification_icon_background=0x7f0700d3;
    public static final int notification_template_icon_bg=0x7f0700d4;
    public static final int notification_template_icon_low_bg=0x7f0700d5;
    public static final int notification_tile_bg=0x7f0700d6;
    public static final int notify_blocked=0x7f0700d7;
    public static final int notify_panel_notification_icon_bg=0x7f0700d8;
    /**
     * person, followed by person1 through person7, takes eight consecutive values from 0xd9 to
     * 0xe0. So person7 equals this value plus 7.
     */
    public static final int person=0x7f0700d9;
    public static final int person1=0x7f0700da;
    public static final int person2=0x7f0700db;
    public static final int person3=0x7f0700dc;
    public static final int person4=0x7f0700dd;
    public static final int person5=0x7f0700de;
    public static final int person6=0x7f0700df;
    public static final int person7=0x7f0700e0;
    /**
     * progessbar_scan sorts before progress because 'e' precedes 'r' at the fifth letter, which is
     * why it holds the smaller value: 0xe1 against 0xe2.
     */
    public static final int progessbar_scan=0x7f0700e1;
    public static final int progress=0x7f0700e2;
    public static final int progressbar_active_service=0x7f0700e3;
    /**
     * radio_checked_2018 sits between radio_checked and radio_unchecked, because a longer name
     * with the same start sorts after the shorter one. The four radio entries take 0xe4 through
     * 0xe7.
     */
    public static final int radio_checked=0x7f0700e4;
    public static final int radio_checked_2018=0x7f0700e5;
    public static final int radio_unchecked=0x7f0700e6;
    public static final int radio_unchecked_2018=0x7f0700e7;
    public static final int safebox_icon_lock_app=0x7f0700e8;
    public static final int service_access_active_bot_image=0x7f0700e9;
    public static final int service_access_active_custom_bot_image=0x7f0700ea;
    public static final int service_access_active_scroll_bar=0x7f0700eb;
    public static final int service_access_active_scroll_hand_icon=0x7f0700ec;
    public static final int service_access_active_scroll_text_tooltips=0x7f0700ed;
    public static final int service_access_active_scroll_up=0x7f0700ee;
    public static final int service_notify_active_bot_image=0x7f0700ef;
    public static final int service_tooltip_notifi_bot_image=0x7f0700f0;
    public static final int service_usage_access_active_bot_image=0x7f0700f1;
    public static final int setting_change_info=0x7f0700f2;
    public static final int setting_off=0x7f0700f3;
    public static final int setting_on=0x7f0700f4;
    /**
     * Ends the fifth run at 0xf5. The next value is 0xf8, so 0xf6 and 0xf7 are the last two values
     * skipped before the end of the table.
     */
    public static final int setting_spinner_down=0x7f0700f5;
    /**
     * Opens the final run, which goes from 0xf8 through widget at 0x10a: 19 constants.
     */
    public static final int show_install_btalk=0x7f0700f8;
    public static final int sms_black_list=0x7f0700f9;
    public static final int sms_block_content=0x7f0700fa;
    public static final int sms_blocked=0x7f0700fb;
    public static final int sms_blocked_big=0x7f0700fc;
    public static final int sms_diary=0x7f0700fd;
    public static final int sms_focus_mode=0x7f0700fe;
    public static final int sms_tab_close=0x7f0700ff;
    /**
     * 0x7f070100 follows 0x7f0700ff by plain addition. The carry reaches only the third hex digit
     * from the right, so the 0x7f07 high half is unchanged and the low bits simply grow past one
     * byte.
     */
    public static final int sms_tab_open=0x7f070100;
    public static final int sms_white_list=0x7f070101;
    public static final int spam=0x7f070102;
    public static final int spam_tab=0x7f070103;
    public static final int spam_tab_open=0x7f070104;
    public static final int toast_border=0x7f070105;
    public static final int tooltip_frame_dark=0x7f070106;
    public static final int tooltip_frame_light=0x7f070107;
    /**
     * u_sms_blocked_big sorts before up because underscore (0x5f) comes before 'p' (0x70) in
     * ASCII, hence 0x108 against 0x109.
     */
    public static final int u_sms_blocked_big=0x7f070108;
    public static final int up=0x7f070109;
    /**
     * Highest value in the table. 0x10a is 266, so the slots 0x000 through 0x10a number 267. Of
     * these, 257 carry a name, and the other 10 are the skips after background_dialog_info (four),
     * button_ok (two), kichhoat (two) and setting_spinner_down (two). In decimal this value is
     * 2131165184 + 266 = 2131165450.
     */
    public static final int widget=0x7f07010a;
}
