/*
 * Appends bug reports to the BUG_REPORT list in the Realtime Database, serialised with the
 * generated Moshi adapter that is created lazily on first use.
 */
package app.connection

import app.data.firebase.setValueWithAdapter
import com.google.firebase.database.FirebaseDatabase
import com.evlaria.babymonitor3g.data.model.BugReport
import com.evlaria.babymonitor3g.data.model.BugReportJsonAdapter
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.Completable

class BugReportRepository(
    private val database: FirebaseDatabase,
    private val moshi: Moshi
) {
    private val bugReportRef by lazy { database.getReference("BUG_REPORT/") }
    private val bugReportAdapter by lazy { BugReportJsonAdapter(moshi) }

    /**
     * push() generates a fresh unique key on every call, so each report gets its own entry.
     */
    fun saveBugReport(report: BugReport): Completable =
        bugReportRef
            .push()
            .setValueWithAdapter(report, bugReportAdapter)
}
