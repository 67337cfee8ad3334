/*
 * Republishes view ids from R.id as static int fields. Code can then name the views of the age
 * picker, the three-step customization progress with its wave and done state, and the link-sharing
 * controls through this class.
 */
package views;

import com.evlaria.babymonitor3g.R;

/** View ids. */
public abstract class ViewIds {
    public static int ageOptionFourButton = R.id.ageOptionFourButton;
    public static int ageOptionOneButton = R.id.ageOptionOneButton;
    public static int ageOptionThreeButton = R.id.ageOptionThreeButton;
    public static int ageOptionTwoButton = R.id.ageOptionTwoButton;
    public static int babyAgePicker = R.id.babyAgePicker;
    public static int customizationDoneLayout = R.id.customizationDoneLayout;
    public static int customizationInProgressLayout = R.id.customizationInProgressLayout;
    public static int customizationWave = R.id.customizationWave;
    /**
     * Each of the three steps has the same four views, a layout, a spinner, a text and a tick,
     * whose ids differ only by the first, second or third prefix.
     */
    public static int firstStepLayout = R.id.firstStepLayout;
    public static int firstStepSpinner = R.id.firstStepSpinner;
    public static int firstStepText = R.id.firstStepText;
    public static int firstStepTick = R.id.firstStepTick;
    public static int secondStepLayout = R.id.secondStepLayout;
    public static int secondStepSpinner = R.id.secondStepSpinner;
    public static int secondStepText = R.id.secondStepText;
    public static int secondStepTick = R.id.secondStepTick;
    public static int shareLinkButton = R.id.shareLinkButton;
    public static int shareLinkText = R.id.shareLinkText;
    public static int thirdStepLayout = R.id.thirdStepLayout;
    public static int thirdStepSpinner = R.id.thirdStepSpinner;
    public static int thirdStepText = R.id.thirdStepText;
    public static int thirdStepTick = R.id.thirdStepTick;
}
