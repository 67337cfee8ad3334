/*
 * Copies R.color ids into static fields. Each field holds an int id, which must be resolved
 * through Resources or ContextCompat to get an actual colour.
 */
package app.res;

import com.evlaria.babymonitor3g.R;

/** Colour resource ids. */
public abstract class ColorRes2 {
    public static int addDeviceStatusBar = R.color.addDeviceStatusBar;
    /**
     * Field names match the resource names exactly, snake_case included, so renaming a resource
     * means renaming its field too.
     */
    public static int best_value_card = R.color.best_value_card;
    public static int black = R.color.black;
    public static int boardingStatusBar = R.color.boardingStatusBar;
    public static int buttonTextDefault = R.color.buttonTextDefault;
    public static int buttonTextSelected = R.color.buttonTextSelected;
    public static int colorPrimary = R.color.colorPrimary;
    public static int defCheckedBackground = R.color.defCheckedBackground;
    public static int errorText = R.color.errorText;
    public static int full_price_red = R.color.full_price_red;
    public static int gray300 = R.color.gray300;
    /**
     * grey and gray300 are separate resources despite their similar names.
     */
    public static int grey = R.color.grey;
    public static int hintBackground = R.color.hintBackground;
    public static int hintText = R.color.hintText;
    public static int newPriceChecked = R.color.newPriceChecked;
    public static int priceDefChecked = R.color.priceDefChecked;
    /**
     * primary and colorPrimary also point at two separate ids.
     */
    public static int primary = R.color.primary;
    public static int red = R.color.red;
    public static int statusActive = R.color.statusActive;
    public static int statusBar = R.color.statusBar;
    public static int statusInactive = R.color.statusInactive;
    public static int stepActive = R.color.stepActive;
    public static int stepDone = R.color.stepDone;
    public static int survey_option_selected = R.color.survey_option_selected;
    public static int survey_option_unselected = R.color.survey_option_unselected;
    /**
     * text_black and text_grey are separate from black and grey, so changing one leaves the other
     * as it was.
     */
    public static int text_black = R.color.text_black;
    public static int text_grey = R.color.text_grey;
    public static int white = R.color.white;
}
