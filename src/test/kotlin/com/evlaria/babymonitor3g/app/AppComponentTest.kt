package com.evlaria.babymonitor3g.app

import app.alerts.DeletionHandler
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The application's component fills its targets with one shared settings store and repositories. */
@RunWith(RobolectricTestRunner::class)
class AppComponentTest {

    @Test
    fun targetsShareTheObjectsTheApplicationHolds() {
        val app = RuntimeEnvironment.getApplication() as App
        val first = DeletionHandler(app.baseContext)
        val second = DeletionHandler(app)

        assertSame(app, App.getApp(app.baseContext))
        assertSame(app.rxShared, first.shared)
        assertSame(first.access, second.access)
        assertSame(first.moshi, second.moshi)
    }
}
