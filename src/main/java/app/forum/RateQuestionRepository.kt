/*
 * Saves a RateQuestion as a new child of FORUM/COMMON/QUESTIONS in the Firebase Realtime Database,
 * under a random UUID key so each save creates its own entry.
 */
package app.forum

import app.data.firebase.setValueCompletable
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.evlaria.babymonitor3g.data.model.RateQuestion
import com.evlaria.babymonitor3g.data.model.RateQuestionJsonAdapter
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.Completable
import java.util.UUID

class RateQuestionRepository(
    private val firebaseDatabase: FirebaseDatabase,
    private val moshi: Moshi,
) {

    private val rateQuestionAdapter by lazy { createAdapter() }

    /**
     * A new key is generated per call, so saving the same question twice stores two entries; the
     * object is passed straight to setValueCompletable.
     */
    fun saveQuestion(question: RateQuestion): Completable =
        questionsReference()
            .child(newQuestionId())
            .setValueCompletable(question)

    private fun questionsReference(): DatabaseReference =
        firebaseDatabase.getReference("FORUM/")
            .child("COMMON/")
            .child("QUESTIONS/")

    private fun newQuestionId(): String =
        UUID.randomUUID().toString()

    private fun createAdapter(): RateQuestionJsonAdapter =
        RateQuestionJsonAdapter(moshi)
}
