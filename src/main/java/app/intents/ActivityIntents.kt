/*
 * Builds explicit intents for a target class and copies key-value pairs into their extras. The
 * putExtra overload for each pair is chosen from the value's runtime type. startActivity builds
 * such an intent and launches it at once. A value of an unsupported type makes the build throw
 * AnkoException.
 */
package app.intents

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import org.jetbrains.anko.AnkoException

object ActivityIntents {
    @JvmStatic
    fun createIntent(ctx: Context, clazz: Class<*>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        // With no pairs, the intent is returned without extras.
        if (params.isNotEmpty()) {
            putExtras(intent, params)
        }
        return intent
    }

    @JvmStatic
    private fun putExtras(intent: Intent, params: Array<out Pair<String, Any?>>) {
        // The branches are tried from top to bottom and the first matching type picks the
        // overload, so their order matters for a value that matches several types.
        for ((key, value) in params) when (value) {
            // The cast selects one putExtra overload for a null value, so the key is still added,
            // with a null value.
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Char -> intent.putExtra(key, value)
            is Short -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Array<*> -> when {
                // An object array that reaches this branch is stored as Serializable only when its
                // element type is CharSequence, String or Parcelable; any other element type
                // throws.
                value.isArrayOf<CharSequence>() -> intent.putExtra(key, value as Serializable)
                value.isArrayOf<String>() -> intent.putExtra(key, value as Serializable)
                value.isArrayOf<Parcelable>() -> intent.putExtra(key, value as Serializable)
                else -> throw AnkoException("Intent extra $key has wrong type ${value.javaClass.name}")
            }
            is IntArray -> intent.putExtra(key, value)
            is LongArray -> intent.putExtra(key, value)
            is FloatArray -> intent.putExtra(key, value)
            is DoubleArray -> intent.putExtra(key, value)
            is CharArray -> intent.putExtra(key, value)
            is ShortArray -> intent.putExtra(key, value)
            is BooleanArray -> intent.putExtra(key, value)
            else -> {
                // The message names the key and the value's runtime class.
                throw AnkoException("Intent extra $key has wrong type ${value.javaClass.name}")
            }
        }
    }

    @JvmStatic
    fun startActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        ctx.startActivity(createIntent(ctx, activity, params))
    }
}
