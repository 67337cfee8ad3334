/*
 * Collects styleable data for custom views: literal attribute id arrays, small index values, and
 * array and index pairs copied from R for three button styleables. Each R-derived index is a
 * position within the R array declared just above it.
 */
package app.res;

import com.evlaria.babymonitor3g.R;

/** Styleable attribute arrays and the indices into them. */
public abstract class StyleableIds {
    /**
     * enumValueE and enumValueJ have no initializer, so Java sets both to 0; read in order, E
     * through H run 0 to 3 and J through L run 0 to 2.
     */
    public static int enumValueB = 1;
    public static int enumValueE;
    public static int enumValueF = 1;
    public static int enumValueG = 2;
    public static int enumValueH = 3;
    public static int enumValueJ;
    public static int enumValueK = 1;
    public static int enumValueL = 2;

    /**
     * These arrays are fixed literals, not read from R, so regenerating resources leaves them
     * unchanged.
     */
    public static int[] attrSetA = {2130969207, 2130969833};
    public static int[] attrSetC = {2130969097, 2130969098, 2130969751, 2130969757, 2130969758};
    public static int[] attrSetD = {2130968983, 2130969179, 2130969626, 2130969925};
    public static int[] attrSetI = {2130969215, 2130969216, 2130969217};
    public static int[] attrSetM = {2130969546, 2130969642, 2130969643, 2130969644};

    /**
     * These fields hold the same array references as R.styleable, not copies, so both names point
     * at one array object.
     */
    public static int[] SubscriptionButton = R.styleable.SubscriptionButton;
    public static int SubscriptionButton_showPercent = R.styleable.SubscriptionButton_showPercent;
    public static int SubscriptionButton_bestValue = R.styleable.SubscriptionButton_bestValue;
    public static int SubscriptionButton_selected = R.styleable.SubscriptionButton_selected;
    public static int[] roleButton = R.styleable.RoleButton;
    public static int roleButtonTitle = R.styleable.RoleButton_roleButtonTitle;
    public static int roleButtonDescription = R.styleable.RoleButton_roleButtonDescription;
    public static int roleButtonQuickLaunch = R.styleable.RoleButton_roleButtonQuickLaunch;
    public static int roleButtonIcon = R.styleable.RoleButton_roleButtonIcon;
    public static int[] dimButton = R.styleable.DimButton;
    public static int dimButtonText = R.styleable.DimButton_dimButtonText;
}
