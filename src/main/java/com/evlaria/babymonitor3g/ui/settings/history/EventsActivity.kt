/*
 * Hosts EventsFragment for one sleep and drives its data. It reads the child id, sleep id and
 * sleep start time from intent extras, puts the date into the toolbar subtitle, then asks
 * SleepDetailViewModel to load that sleep's events. If either id is missing, it records a
 * non-fatal exception and finishes with RESULT_CANCELED. Back and Up both return RESULT_OK.
 */
package com.evlaria.babymonitor3g.ui.settings.history

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.binding.ToolbarContainerBinding
import app.history.SleepDetailViewModel
import org.joda.time.DateTime
import app.res.BoolRes
import app.res.ResourceIds
import app.res.ViewIds

class EventsActivity : BaseActivity() {

    override val containerId: Int = ViewIds.frame

    /**
     * Scoped to this activity; EventsFragment, built with true, is meant to read this same
     * instance.
     */
    val viewModel by lazy {
        ViewModelProvider(this).get(SleepDetailViewModel::class.java)
    }

    private lateinit var binding: ToolbarContainerBinding

    /**
     * The result is set before super finishes the activity, so the caller receives RESULT_OK.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ToolbarContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Tablets are locked to portrait and phones to landscape.
        requestedOrientation = if (resources.getBoolean(BoolRes.isTablet)) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(EventsFragment())
        }
        // finishWithError returns Unit, so `return` exits onCreate; the fragment has already been
        // added by this point.
        val sleepId = intent?.getStringExtra(SLEEP_ID_EXTRA)
            ?: return finishWithError(
                "sleepId in intent is null"
            )
        val childId = intent?.getStringExtra(CHILD_ID_EXTRA)
            ?: return finishWithError(
                "childId in intent is null"
            )
        // A missing date extra defaults to 0, the epoch instant, and is formatted as
        // day/month/year.
        val sleepDate =
            DateTime(
                intent?.getLongExtra(
                    SLEEP_DATE_EXTRA, 0
                )
            ).toString("dd/MM/YYYY")

        setSupportActionBar(binding.toolbar)

        supportActionBar?.apply {
            setTitle(ResourceIds.titleRes)
            subtitle = "from $sleepDate"
            setDisplayHomeAsUpEnabled(true)
        }

        viewModel.loadSleepEvents(childId, sleepId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Logs the message to Crashlytics as a non-fatal exception, then closes with a cancelled
     * result.
     */
    private fun finishWithError(message: String) {
        FirebaseCrashlytics.getInstance().recordException(Exception(message))
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * These keys must match the ones SleepsFragment.openEvents uses when starting this activity.
     */
    companion object {
        const val SLEEP_ID_EXTRA = "SLEEP_ID_EXTRA"
        const val CHILD_ID_EXTRA = "CHILD_ID_EXTRA"
        const val SLEEP_DATE_EXTRA = "SLEEP_DATE_EXTRA"
    }
}
