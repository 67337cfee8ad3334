/*
 * Builds a map from event class to EventHandler out of a set of HandlerEntry pairs, filled once in
 * the constructor.
 */
package app.registry;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.handlers.EventHandler;

/**
 * Maps each entry's type to its handler.
 */
public class HandlerRegistry {

    public HandlerRegistry(final Set<HandlerEntry> handlers) {

        // The map is filled in the set's iteration order; if two entries share a type, the one
        // seen last wins, because HashMap.put replaces the value.
        for(HandlerEntry entry : handlers) {
            this.handlers.put(entry.getType(), entry.getHandler());
        }
    }

    /**
     * This is declared below the constructor, but field initializers run before the constructor
     * body, so the map already exists when the loop fills it.
     */
    private final Map<Class<?>, EventHandler> handlers = new HashMap<>();

    /**
     * Pairs a class with its handler; the getters are package-private, so only code in
     * app.registry can read them.
     */
    public static class HandlerEntry {

        private final Class<?> type;
        private final EventHandler handler;

        public HandlerEntry(final Class<?> type, final EventHandler handler) {

            this.type = type;
            this.handler = handler;
        }

        final EventHandler getHandler() {
            return this.handler;
        }

        final Class<?> getType() {
            return this.type;
        }

    }
}
