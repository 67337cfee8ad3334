package app.di;

import com.evlaria.babymonitor3g.service.ChildService;
import com.evlaria.babymonitor3g.service.ParentVideoService;

/**
 * Child of AppComponent for the streaming services, built around a WebRtcModule by
 * AppComponent.createSubcomponent.
 */
public interface ServiceComponent {
    void inject(ChildService service);

    void inject(ParentVideoService service);
}
