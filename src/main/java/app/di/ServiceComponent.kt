package app.di

import com.evlaria.babymonitor3g.service.ChildService

/**
 * The child component that AppComponent.createSubcomponent builds around a WebRtcClientFactory
 * module; it fills the station service.
 */
interface ServiceComponent {
    fun inject(service: ChildService)
}
