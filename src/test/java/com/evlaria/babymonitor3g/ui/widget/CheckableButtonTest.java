/*
 * Checks that clicking a CheckableButton never changes its checked state and still runs its click
 * listener, while setChecked alone switches the state both ways.
 */
package com.evlaria.babymonitor3g.ui.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;

import com.evlaria.babymonitor3g.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckableButtonTest {

    @Test
    public void onlySetCheckedChangesTheState() {
        CheckableButton button = new CheckableButton(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // A one-element array lets the lambda raise the count, because a Java lambda can only
        // capture effectively final locals.
        int[] clicks = {0};
        button.setOnClickListener(v -> clicks[0]++);

        // An unchecked button stays unchecked after a click, and the listener runs exactly once.
        button.performClick();
        assertFalse(button.isChecked());
        assertTrue(clicks[0] == 1);

        button.setChecked(true);
        assertTrue(button.isChecked());
        // A click on a checked button leaves it checked, so a click does not toggle in either
        // direction.
        button.performClick();
        assertTrue(button.isChecked());

        button.setChecked(false);
        assertFalse(button.isChecked());
    }
}
