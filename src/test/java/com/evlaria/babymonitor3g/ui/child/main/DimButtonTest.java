/*
 * Robolectric tests for the dim button's progress countdown. The computation scheduler is swapped
 * for a test clock, so the countdown advances only when the test moves time. The main looper is
 * idled after each step so that progress updates posted to the main thread are applied.
 */
package com.evlaria.babymonitor3g.ui.child.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlaria.babymonitor3g.R;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DimButtonTest {
    /**
     * Shared between newButton, which installs it, and advance, which moves it.
     */
    private final TestScheduler clock = new TestScheduler();

    @After
    public void resetSchedulers() {
        // Restores the default schedulers so that the handlers installed by newButton do not leak
        // into other tests.
        RxJavaPlugins.reset();
    }

    private DimButton newButton() {
        // Installed before the button is constructed; I/O work runs immediately on the calling
        // thread.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The dimButtonText attribute is the label the first test reads back.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dimButtonText, "dim")
                .build();
        return new DimButton(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), attrs);
    }

    private void advance(long millis) {
        clock.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countdownFillsTheBarInFourSecondsAndStops() {
        DimButton button = newButton();
        ProgressBar bar = button.findViewById(R.id.statusProgressBar);
        assertEquals("dim", ((TextView) button.findViewById(R.id.statusLabelText)).getText().toString());

        button.startProgress();
        assertEquals(View.VISIBLE, bar.getVisibility());
        advance(2000);
        // At 2000 of the 4000 ms the bar is expected near half, with slack on both sides.
        assertTrue(String.valueOf(bar.getProgress()), bar.getProgress() > 40 && bar.getProgress() < 60);

        // 2100 more ms puts the clock at 4100, past the four seconds.
        advance(2100);
        assertEquals(bar.getMax(), bar.getProgress());
        // The timer stopped at max: more time adds nothing.
        advance(2000);
        assertEquals(bar.getMax(), bar.getProgress());
    }

    @Test
    public void resetHidesAndClearsTheBar() {
        DimButton button = newButton();
        ProgressBar bar = button.findViewById(R.id.statusProgressBar);
        button.startProgress();
        advance(1000);
        button.reset();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(0, bar.getProgress());
        // After reset, advancing time does not resume the countdown.
        advance(1000);
        assertEquals(0, bar.getProgress());
    }
}
