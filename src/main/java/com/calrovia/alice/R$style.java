package com.calrovia.alice;

/**
 * Type byte 0x13. Dots in style names become underscores in field names, so Theme_Calrovia refers
 * to the style Theme.Calrovia.
 */
public abstract class R$style {
    public static int AnimationActivity=0x7f13000b;
    public static int Dialog=0x7f130125;
    public static int LoadingDialog=0x7f13012b;
    public static int PickerDefault=0x7f130140;
    public static int PickerPopAnim=0x7f130141;
    public static int PopDialog=0x7f130157;
    public static int Theme_Calrovia=0x7f130241;
    public static int ToolBarStyle=0x7f1302ff;
    public static int ToolbarTitleStyle=0x7f130300;
    public static int dialogStyle=0x7f13047b;
    public static int splash=0x7f13047c;
    public static int tab_layout_style=0x7f13047d;
    public static int tab_layout_style_2=0x7f13047e;
    public static int tv_common_style=0x7f13047f;
    public static int tv_style_two=0x7f130480;
    public static int welcome=0x7f130488;
}
