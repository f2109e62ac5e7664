/*
 * Maps each layout resource name to the int id that Android assigns it, so other code can pass
 * R$layout.x to calls that take a layout id, such as setContentView or LayoutInflater.inflate.
 * Every value shares the package byte 0x7f and the type byte 0x0c, which leaves the low 16 bits as
 * the entry index. The class has no logic and no instance state, and other code reads its static
 * ints directly. The fields are not final, so they are not compile-time constants and cannot be
 * used as switch case labels.
 */
package com.calrovia.alice;

/**
 * The class is abstract and has only static fields, so it is never instantiated and callers go
 * through the class name. A read at run time returns whatever value is stored, because nothing
 * here marks the fields final.
 */
public abstract class R$layout {
    /**
     * Example of how an id splits: 0x7f0c001c is package 0x7f, type 0x0c and entry 0x001c, which
     * is entry 28 among the layouts.
     */
    public static int activity_app_upgrade=0x7f0c001c;
    public static int activity_bg_run_set=0x7f0c001d;
    public static int activity_clock_dail=0x7f0c001e;
    public static int activity_dial_details=0x7f0c001f;
    public static int activity_edit_dial=0x7f0c0020;
    public static int activity_exercise=0x7f0c0021;
    public static int activity_health_goals=0x7f0c0022;
    public static int activity_heart_rate_zones=0x7f0c0023;
    public static int activity_help_center=0x7f0c0024;
    public static int activity_mine_info=0x7f0c0025;
    public static int activity_recommend_dials_details=0x7f0c0026;
    public static int activity_sleep_goals=0x7f0c0027;
    public static int activity_stand=0x7f0c0028;
    public static int activity_step=0x7f0c0029;
    public static int activity_temperature=0x7f0c002a;
    public static int activity_temperature_list=0x7f0c002b;
    public static int activity_temperature_list_detail=0x7f0c002c;
    public static int activity_unit_set=0x7f0c002d;
    /**
     * The adapter_ fields run without a break from 0x7f0c002e to 0x7f0c0037, ten consecutive ids.
     */
    public static int adapter_all_temp=0x7f0c002e;
    public static int adapter_dial=0x7f0c002f;
    public static int adapter_dial_time_format=0x7f0c0030;
    public static int adapter_dials_picker=0x7f0c0031;
    public static int adapter_feedback=0x7f0c0032;
    public static int adapter_high_temp=0x7f0c0033;
    public static int adapter_media_taker=0x7f0c0034;
    public static int adapter_recommend=0x7f0c0035;
    public static int adapter_remove_dial=0x7f0c0036;
    public static int adapter_share_sport=0x7f0c0037;
    /**
     * Ids rise with the alphabetical order of the field names, but the sequence skips values, here
     * from 0x7f0c0037 to 0x7f0c003a. Code must never derive one id from another by adding an
     * offset.
     */
    public static int calories_activity=0x7f0c003a;
    public static int calories_day_item=0x7f0c003b;
    public static int calories_week_item=0x7f0c003c;
    /**
     * chart_line is 0x7f0c003e, and the next field jumps to 0x7f0c004f, another break in the
     * numbering.
     */
    public static int chart_line=0x7f0c003e;
    public static int device_bind_activity=0x7f0c004f;
    public static int device_bind_fail=0x7f0c0050;
    public static int device_bind_success=0x7f0c0051;
    public static int device_binding_fg=0x7f0c0052;
    public static int device_empty=0x7f0c0053;
    public static int device_guide=0x7f0c0054;
    /**
     * device_guide_1 to device_guide_3 hold consecutive ids 0x7f0c0055 to 0x7f0c0057. Nothing in
     * this class ties a page number to an id, so pick the field by name rather than by adding to
     * 0x7f0c0055.
     */
    public static int device_guide_1=0x7f0c0055;
    public static int device_guide_2=0x7f0c0056;
    public static int device_guide_3=0x7f0c0057;
    public static int device_guide_target_activetime=0x7f0c0058;
    public static int device_guide_target_calorie=0x7f0c0059;
    public static int device_guide_target_stand=0x7f0c005a;
    public static int device_guide_target_step=0x7f0c005b;
    public static int device_health=0x7f0c005c;
    public static int device_health_item=0x7f0c005d;
    public static int device_item=0x7f0c005e;
    public static int device_list_fg=0x7f0c005f;
    public static int device_scan_qrcode_activity=0x7f0c0060;
    public static int device_search_empty=0x7f0c0061;
    public static int device_search_fg=0x7f0c0062;
    public static int device_search_item=0x7f0c0063;
    public static int device_search_one=0x7f0c0064;
    public static int device_setting_activity=0x7f0c0065;
    public static int device_setting_bottom=0x7f0c0066;
    public static int device_setting_main=0x7f0c0067;
    /**
     * The dialog_ ids jump from 0x7f0c0069 to 0x7f0c0071 between dialog_call_phone and
     * dialog_replace_dials.
     */
    public static int dialog_app_upgrade=0x7f0c0068;
    public static int dialog_call_phone=0x7f0c0069;
    public static int dialog_replace_dials=0x7f0c0071;
    public static int dialog_share=0x7f0c0072;
    public static int dialog_share_sport=0x7f0c0073;
    public static int dialog_tips=0x7f0c0074;
    public static int dialog_window_loading=0x7f0c0075;
    public static int feedback_activity=0x7f0c0076;
    public static int feedback_picture_item=0x7f0c0077;
    /**
     * The bare name fragment is its own layout, 0x7f0c0078, separate from the fragment_ fields
     * that follow it.
     */
    public static int fragment=0x7f0c0078;
    public static int fragment_account_security=0x7f0c0079;
    public static int fragment_bind_platform=0x7f0c007a;
    public static int fragment_cancel_account=0x7f0c007b;
    public static int fragment_change_password=0x7f0c007c;
    public static int fragment_data_share_list=0x7f0c007d;
    public static int fragment_dial_custom=0x7f0c007e;
    public static int fragment_dial_my=0x7f0c007f;
    public static int fragment_dials_my_default=0x7f0c0080;
    public static int fragment_dials_recommend=0x7f0c0081;
    public static int fragment_help_center=0x7f0c0082;
    public static int heart_rate_activity=0x7f0c0083;
    public static int heart_rate_interval_adapter=0x7f0c0084;
    public static int heart_rate_interval_foot=0x7f0c0085;
    public static int heart_rate_interval_foot_item=0x7f0c0086;
    public static int home_activity=0x7f0c0087;
    public static int html_activity=0x7f0c0088;
    public static int layout_dials_fail=0x7f0c008b;
    public static int login_activity=0x7f0c0091;
    public static int login_bind_fg=0x7f0c0092;
    public static int login_flash_fg=0x7f0c0093;
    public static int login_main_fg=0x7f0c0094;
    public static int login_onkey_top=0x7f0c0095;
    public static int login_password_fg=0x7f0c0096;
    public static int login_verify_fg=0x7f0c0097;
    public static int ly_high_temperature=0x7f0c0098;
    public static int ly_measure_date=0x7f0c0099;
    public static int ly_radio_group=0x7f0c009a;
    public static int ly_toast=0x7f0c009b;
    public static int ly_toolbar=0x7f0c009c;
    /**
     * migration_dialog at 0x7f0c00b0 follows ly_toolbar at 0x7f0c009c, so the ly_ and later groups
     * are not contiguous with each other.
     */
    public static int migration_dialog=0x7f0c00b0;
    public static int mine_fg=0x7f0c00b1;
    public static int mine_helpcenter_activity=0x7f0c00b2;
    public static int pager_title_layout=0x7f0c00e4;
    public static int picker_date_wheel=0x7f0c00e5;
    public static int picker_dials=0x7f0c00e6;
    public static int picker_double_wheel=0x7f0c00e7;
    public static int picker_single_wheel=0x7f0c00e8;
    public static int picker_time_wheel=0x7f0c00e9;
    public static int picker_weekday=0x7f0c00ea;
    public static int picker_weekday_item=0x7f0c00eb;
    /**
     * The field name is spelled pikcer_photo, and references must use that exact spelling or they
     * will not compile.
     */
    public static int pikcer_photo=0x7f0c00ed;
    /**
     * This pop_help_scan is a layout id, 0x7f0c00ee. R$mipmap has a field with the same name and
     * the value 0x7f0f0036, so the class prefix decides which resource a call receives. Both are
     * plain ints, so passing the wrong one compiles and only fails at the lookup.
     */
    public static int pop_help_scan=0x7f0c00ee;
    public static int pop_temp_type=0x7f0c00ef;
    /**
     * setting_alarm_clock starts a run of 35 setting_ ids, 0x7f0c0109 through 0x7f0c012b, with no
     * gaps.
     */
    public static int setting_alarm_clock=0x7f0c0109;
    public static int setting_alarm_clock_edit=0x7f0c010a;
    public static int setting_alarm_clock_empty=0x7f0c010b;
    public static int setting_alarm_clock_item=0x7f0c010c;
    public static int setting_alarm_clock_tag_item=0x7f0c010d;
    public static int setting_blood_oxygen=0x7f0c010e;
    public static int setting_brightness=0x7f0c010f;
    public static int setting_device_about=0x7f0c0110;
    public static int setting_device_update=0x7f0c0111;
    public static int setting_disturb_mode=0x7f0c0112;
    public static int setting_disturb_remind=0x7f0c0113;
    public static int setting_exercise_bottom=0x7f0c0114;
    public static int setting_exercise_center=0x7f0c0115;
    public static int setting_exercise_mode=0x7f0c0116;
    public static int setting_exercise_select=0x7f0c0117;
    public static int setting_exercise_top=0x7f0c0118;
    public static int setting_heart_rate=0x7f0c0119;
    public static int setting_item_bottom=0x7f0c011a;
    public static int setting_item_center=0x7f0c011b;
    public static int setting_item_single=0x7f0c011c;
    public static int setting_item_switch=0x7f0c011d;
    public static int setting_item_top=0x7f0c011e;
    public static int setting_language=0x7f0c011f;
    public static int setting_message_remind=0x7f0c0120;
    public static int setting_message_remind_help=0x7f0c0121;
    public static int setting_remind_item_bottom=0x7f0c0122;
    public static int setting_remind_item_center=0x7f0c0123;
    public static int setting_remind_item_single=0x7f0c0124;
    public static int setting_remind_item_top=0x7f0c0125;
    public static int setting_sedentary_remind=0x7f0c0126;
    public static int setting_sleep_remind=0x7f0c0127;
    public static int setting_temperature=0x7f0c0128;
    public static int setting_time_format=0x7f0c0129;
    public static int setting_water_remind=0x7f0c012a;
    public static int setting_woman_health=0x7f0c012b;
    /**
     * The sleep_ ids continue straight on from the setting_ run, starting at 0x7f0c012c.
     */
    public static int sleep_activity=0x7f0c012c;
    public static int sleep_day_empty=0x7f0c012d;
    public static int sleep_day_view=0x7f0c012e;
    public static int sleep_hr_marker=0x7f0c012f;
    public static int sleep_item_heart_rate=0x7f0c0130;
    public static int sleep_item_oxygen=0x7f0c0131;
    public static int sleep_item_regular_pattern=0x7f0c0132;
    public static int sleep_item_stages=0x7f0c0133;
    public static int sleep_item_stages_progress=0x7f0c0134;
    public static int sleep_rp_marker=0x7f0c0135;
    public static int sleep_status_item=0x7f0c0136;
    public static int sleep_week_ration_item=0x7f0c0137;
    public static int sleep_week_view=0x7f0c0138;
    /**
     * sport_activity is 0x7f0c013a, which is entry 314 (0x13a) within the layout type.
     */
    public static int sport_activity=0x7f0c013a;
    public static int sport_detail_activity=0x7f0c013b;
    public static int sport_empty=0x7f0c013c;
    public static int sport_filter_activity=0x7f0c013d;
    public static int sport_filter_header=0x7f0c013e;
    public static int sport_filter_item=0x7f0c013f;
    public static int sport_header_date=0x7f0c0140;
    public static int sport_header_overview=0x7f0c0141;
    public static int sport_hr_range_item=0x7f0c0142;
    public static int sport_item=0x7f0c0143;
    public static int sport_item_header=0x7f0c0144;
    public static int sport_over_item=0x7f0c0145;
    public static int sport_overview_item=0x7f0c0146;
    /**
     * stand_description_view at 0x7f0c0149 and temperature_legend at 0x7f0c014b skip one entry
     * between them.
     */
    public static int stand_description_view=0x7f0c0149;
    public static int temperature_legend=0x7f0c014b;
    /**
     * The today_ fields run consecutively from 0x7f0c014c to 0x7f0c0157.
     */
    public static int today_card_item=0x7f0c014c;
    public static int today_edit_card=0x7f0c014d;
    public static int today_fg=0x7f0c014e;
    public static int today_footer=0x7f0c014f;
    public static int today_header=0x7f0c0150;
    public static int today_item_bloodoxygen=0x7f0c0151;
    public static int today_item_calories=0x7f0c0152;
    public static int today_item_empty=0x7f0c0153;
    public static int today_item_heartrate=0x7f0c0154;
    public static int today_item_sleep=0x7f0c0155;
    public static int today_item_sport=0x7f0c0156;
    public static int today_item_temperature=0x7f0c0157;
    public static int user_nickname_activity=0x7f0c0163;
    public static int user_perfect_activity=0x7f0c0164;
    public static int web_view_activity=0x7f0c0165;
    public static int welcome_activity=0x7f0c0166;
    /**
     * welcome_guide has the highest layout id here, 0x7f0c0167, which is entry 359.
     */
    public static int welcome_guide=0x7f0c0167;
}
