/*
 * Reads the help topics once from the Firebase Realtime Database and publishes the list through
 * helps for observers. Nothing is fetched until loadHelps is called. It does not keep listening,
 * so later changes in the database appear only after another call.
 */
package help

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.firebase.recordException
import com.evlaria.babymonitor3g.data.model.forum.Help
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

/**
 * The help topics: each child of the HELP node holds a name and the url of its page.
 */
class HelpViewModel(application: Application) : BaseViewModel(application) {

    val helps = MutableLiveData<List<Help>>()

    fun loadHelps() {
        FirebaseDatabase.getInstance().getReference("HELP")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // Children keep database order. A child missing name or url gives a Help with
                    // null in that place, since getValue returns null for an absent value.
                    helps.postValue(snapshot.children.map {
                        Help(
                            it.child("name").getValue(String::class.java),
                            it.child("url").getValue(String::class.java)
                        )
                    })
                }

                override fun onCancelled(error: DatabaseError) {
                    // On failure the error is only recorded, and helps keeps whatever it held
                    // before.
                    error.toException().recordException()
                }
            })
    }
}
