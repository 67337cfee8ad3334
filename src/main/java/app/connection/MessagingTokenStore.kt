/*
 * Saves the device's messaging token, along with a language code, under the current user's child
 * of /NOTIFICATION_TOKENS2. The saved language preference is used when it is non-empty; otherwise
 * the system locale's language is used. The write waits for a user id from the session repository.
 */
package app.connection

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import com.google.firebase.database.FirebaseDatabase
import com.evlaria.babymonitor3g.data.model.messaging.MessagingToken
import com.evlaria.babymonitor3g.data.model.messaging.MessagingTokenJsonAdapter
import com.squareup.moshi.Moshi
import app.data.firebase.setValueWithAdapter as writeValue
import app.settings.SharedPrefs
import io.reactivex.rxjava3.core.Completable
import app.sharing.SessionRepository

class MessagingTokenStore(
    private val database: FirebaseDatabase,
    private val auth: SessionRepository,
    private val rxShared: SharedPrefs,
    private val moshi: Moshi
) {

    private val tokenAdapter by lazy { MessagingTokenJsonAdapter(moshi) }

    private fun userTokenRef(userId: String) = database.getReference("/NOTIFICATION_TOKENS2").child(userId)

    fun saveToken(token: String): Completable {
        // Takes the first system locale's language, or "en" when there is no locale.
        val currentLanguage = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]?.language ?: "en"
        // The token and language are fixed when saveToken is called, not when the Completable is
        // subscribed.
        val messagingToken = MessagingToken(
            token = token,
            language = if (rxShared.languageCode.get().isNotEmpty()) rxShared.languageCode.get() else currentLanguage
        )
        // Nothing is written until subscription. The value from firstState becomes the child key,
        // and the Completable finishes when the write does.
        return auth.firstState
            .map { userTokenRef(it) }
            .flatMapCompletable { it.writeValue(messagingToken, tokenAdapter) }
    }

}
