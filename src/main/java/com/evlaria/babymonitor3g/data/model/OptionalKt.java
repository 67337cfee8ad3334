package com.evlaria.babymonitor3g.data.model;

public final class OptionalKt {
    
    /**
     * Makes a new Optional wrapping the value on every call.
     */
    public static final <T extends java.lang.Object>com.evlaria.babymonitor3g.data.model.Optional<T> asOptional(T value) {
        return new Optional<>(value);
    }
}
