/*
 * Adds and removes listeners per event class, with an Executor given for each registration.
 */
package app.events;

import java.util.concurrent.Executor;

public interface ListenerRegistry {

    void register(Class<?> eventClass, Executor executor, Listener listener);

    void unregister(Class<?> eventClass, Listener listener);

}
