/*
 * Holds attribute ids for three custom views. Each int[] lists the attribute ids that a view
 * reads, and each Name_attr int gives that attribute's position in its array. Code passes the
 * array to obtainStyledAttributes and then reads the returned TypedArray with the index fields, so
 * an index is only valid against its own array. Indices follow the alphabetical order of attribute
 * names, not the order in which a view uses them.
 */
package com.calrovia.alice;

public abstract class R$styleable {
    /**
     * Eleven ids, 0x7f040161 to 0x7f04016b, with type byte 0x04. The array is public, static and
     * not final, so a write to it anywhere changes what every later lookup requests.
     */
    public static int[] CircleProgressView={
            0x7f040161, 0x7f040162, 0x7f040163, 0x7f040164,
            0x7f040165, 0x7f040166, 0x7f040167, 0x7f040168,
            0x7f040169, 0x7f04016a, 0x7f04016b
    };
    public static int CircleProgressView_cp_animation = 0;
    public static int CircleProgressView_cp_backgroundColor = 1;
    public static int CircleProgressView_cp_clip = 2;
    public static int CircleProgressView_cp_duration = 3;
    /**
     * Worked index: cp_endAngle is 4, and CircleProgressView[4] is 0x7f040165.
     */
    public static int CircleProgressView_cp_endAngle = 4;
    public static int CircleProgressView_cp_icon = 5;
    public static int CircleProgressView_cp_iconBackground = 6;
    public static int CircleProgressView_cp_progressColor = 7;
    public static int CircleProgressView_cp_progressWidth = 8;
    public static int CircleProgressView_cp_round = 9;
    public static int CircleProgressView_cp_startAngle = 10;
    public static int[] SectionProgressView={
            0x7f040408, 0x7f040409, 0x7f04040a, 0x7f04040b,
            0x7f04040c, 0x7f04040d, 0x7f04040e, 0x7f04040f,
            0x7f040410, 0x7f040411, 0x7f040412, 0x7f040413
    };
    public static int SectionProgressView_sp_colorOne = 0;
    /**
     * Because indices follow alphabetical order, colorThree is 1 and colorTwo is 2. Code must not
     * assume that One, Two and Three map to 0, 1 and 2.
     */
    public static int SectionProgressView_sp_colorThree = 1;
    public static int SectionProgressView_sp_colorTwo = 2;
    public static int SectionProgressView_sp_currentProgress = 3;
    public static int SectionProgressView_sp_indicator = 4;
    public static int SectionProgressView_sp_indicator_size = 5;
    public static int SectionProgressView_sp_progressMax = 6;
    public static int SectionProgressView_sp_progressMaxOne = 7;
    public static int SectionProgressView_sp_progressMaxTwo = 8;
    public static int SectionProgressView_sp_progressMin = 9;
    /**
     * Example: sp_radius is 10, which selects SectionProgressView[10], 0x7f040412.
     */
    public static int SectionProgressView_sp_radius = 10;
    public static int SectionProgressView_sp_sectionPadding = 11;
    /**
     * Nineteen ids with indices 0 to 18, one for each XTextView_ index field below.
     */
    public static int[] XTextView={
            0x7f040534, 0x7f040535, 0x7f040536, 0x7f040537,
            0x7f040538, 0x7f040539, 0x7f04053a, 0x7f04053b,
            0x7f04053c, 0x7f04053d, 0x7f04053e, 0x7f04053f,
            0x7f040540, 0x7f040541, 0x7f040542, 0x7f040543,
            0x7f040544, 0x7f040545, 0x7f040546
    };
    public static int XTextView_tvBorderColor = 0;
    public static int XTextView_tvBorderCorner = 1;
    public static int XTextView_tvBorderSize = 2;
    public static int XTextView_tvLineBottomMarginLeft = 3;
    public static int XTextView_tvLineBottomMarginRight = 4;
    public static int XTextView_tvLineBottomSize = 5;
    public static int XTextView_tvLineColor = 6;
    public static int XTextView_tvLineTopMarginLeft = 7;
    public static int XTextView_tvLineTopMarginRight = 8;
    public static int XTextView_tvLineTopSize = 9;
    public static int XTextView_tvTagGravity = 10;
    public static int XTextView_tvTagPadding = 11;
    public static int XTextView_tvTagSeparator = 12;
    public static int XTextView_tvTagSeparatorColor = 13;
    public static int XTextView_tvTagSeparatorSpace = 14;
    public static int XTextView_tvTagText = 15;
    public static int XTextView_tvTagTextBold = 16;
    public static int XTextView_tvTagTextColor = 17;
    /**
     * The highest index, 18, selects XTextView[18], 0x7f040546, the last element. Reordering the
     * array without renumbering these fields would make every index read a different attribute.
     */
    public static int XTextView_tvTagTextSize = 18;
}
