/*
 * Maps mipmap resource names to int ids that all start with 0x7f0f, the entry index filling the
 * low 16 bits, for APIs that take an image id such as ImageView.setImageResource. It is a static
 * table with no behaviour. Its fields are not final, so code reads them at run time and the
 * compiler does not inline them.
 */
package com.calrovia.alice;

public abstract class R$mipmap {
    public static int device_list_empty=0x7f0f0000;
    public static int empty_network=0x7f0f0002;
    public static int ic_avatar=0x7f0f0003;
    public static int ic_avatar_logout=0x7f0f0004;
    public static int ic_bracelet=0x7f0f0005;
    public static int ic_bracelet_6s=0x7f0f0006;
    public static int ic_bracelet_8=0x7f0f0007;
    public static int ic_c=0x7f0f0008;
    /**
     * ic_dial_time_bg_01 to _07 hold consecutive ids 0x7f0f0009 to 0x7f0f000f, and
     * ic_dial_time_format_01 to _07 follow at 0x7f0f0010 to 0x7f0f0016, so the nth background and
     * the nth format differ by 7. This class offers no array of them, so a lookup by number needs
     * its own mapping of these fields.
     */
    public static int ic_dial_time_bg_01=0x7f0f0009;
    public static int ic_dial_time_bg_02=0x7f0f000a;
    public static int ic_dial_time_bg_03=0x7f0f000b;
    public static int ic_dial_time_bg_04=0x7f0f000c;
    public static int ic_dial_time_bg_05=0x7f0f000d;
    public static int ic_dial_time_bg_06=0x7f0f000e;
    public static int ic_dial_time_bg_07=0x7f0f000f;
    public static int ic_dial_time_format_01=0x7f0f0010;
    public static int ic_dial_time_format_02=0x7f0f0011;
    public static int ic_dial_time_format_03=0x7f0f0012;
    public static int ic_dial_time_format_04=0x7f0f0013;
    public static int ic_dial_time_format_05=0x7f0f0014;
    public static int ic_dial_time_format_06=0x7f0f0015;
    public static int ic_dial_time_format_07=0x7f0f0016;
    public static int ic_dial_time_format_bg=0x7f0f0017;
    public static int ic_divider=0x7f0f0018;
    public static int ic_launcher=0x7f0f0019;
    public static int ic_launcher_round=0x7f0f001a;
    public static int ic_mine_wechat=0x7f0f001b;
    public static int ic_new_version=0x7f0f001c;
    public static int ic_other=0x7f0f001d;
    public static int ic_phone_call=0x7f0f001e;
    public static int ic_reach_flag=0x7f0f001f;
    public static int ic_s=0x7f0f0020;
    public static int ic_share_qrcode=0x7f0f0021;
    public static int ic_sms=0x7f0f0022;
    public static int ic_thumb=0x7f0f0023;
    public static int ic_unreach_flag=0x7f0f0024;
    public static int ic_upgrade_fail=0x7f0f0025;
    public static int ic_upgrade_version_dialog_bg=0x7f0f0026;
    public static int ic_upgraded=0x7f0f0027;
    public static int ic_upgrading=0x7f0f0028;
    public static int ic_version=0x7f0f0029;
    public static int loading=0x7f0f002a;
    public static int loading_white=0x7f0f002b;
    public static int loadmore=0x7f0f002c;
    public static int pic_device_default=0x7f0f002d;
    public static int pic_help=0x7f0f002e;
    public static int pic_ideal_range=0x7f0f002f;
    public static int pic_login_top=0x7f0f0030;
    public static int pic_no_calories=0x7f0f0031;
    public static int pic_no_hr=0x7f0f0032;
    public static int pic_no_sleep=0x7f0f0033;
    public static int pic_splash=0x7f0f0034;
    public static int pic_switch_thumb=0x7f0f0035;
    /**
     * This pop_help_scan is a mipmap id, 0x7f0f0036. The layout of the same name in R$layout has a
     * different value, 0x7f0c00ee.
     */
    public static int pop_help_scan=0x7f0f0036;
    public static int pop_temp=0x7f0f0037;
    public static int sleep_marker_bg=0x7f0f0038;
    public static int welcome_guide1=0x7f0f0039;
    public static int welcome_guide2=0x7f0f003a;
    public static int welcome_guide3=0x7f0f003b;
    public static int welcome_guide_bg=0x7f0f003c;
    /**
     * welcome_guide_bottom holds the highest mipmap id here, 0x7f0f003d.
     */
    public static int welcome_guide_bottom=0x7f0f003d;
}
