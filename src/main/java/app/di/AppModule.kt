/*
 * Builds app-wide objects from the held Application: context, consent helper, settings, an EGL
 * context, a JSON adapter factory and a single-thread executor. Each create call makes a fresh
 * instance, so callers that need one shared object must keep it.
 */
package app.di

import android.app.Application
import android.content.Context
import app.settings.SharedPrefs as AppSettings
import com.evlaria.babymonitor3g.heplers.ConsentHelper
import com.squareup.moshi.Moshi
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.webrtc.EglBase

class AppModule(private val application: Application) {

    fun getAppContext(): Context {
        return application.applicationContext
    }

    fun createConsentHelper(): ConsentHelper {
        return ConsentHelper(getAppContext().applicationContext)
    }

    fun createEglBase(): EglBase {
        return EglBase.create()
    }

    fun createMoshi(): Moshi {
        return Moshi.Builder().build()
    }

    fun createRxSettings(): AppSettings {
        return AppSettings(application.applicationContext)
    }

    /**
     * Tasks on the returned executor run one at a time in submission order, so ordering holds only
     * among tasks sent to the same instance.
     */
    fun createExecutor(): ExecutorService {
        return Executors.newSingleThreadExecutor()
    }

}
