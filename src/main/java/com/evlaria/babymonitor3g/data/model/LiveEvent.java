/*
 * Wraps one value so it can be consumed only once. getContentIfNotHandled returns it on the first
 * call and null after that, while getGetContent returns it every time and ignores the flag.
 */
package com.evlaria.babymonitor3g.data.model;

public final class LiveEvent<T extends java.lang.Object> {
    private final T content;
    private boolean hasBeenHandled = false;
    
    /** Returns the content once; later calls return null. */
    public final T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        // The flag is set before returning, so null content also counts as handled after the first
        // call.
        hasBeenHandled = true;
        return content;
    }
    
    public final T getGetContent() {
        return content;
    }
    
    public final boolean getHasBeenHandled() {
        return hasBeenHandled;
    }
    
    /**
     * Setting this to false lets getContentIfNotHandled return the content again.
     */
    public final void setHasBeenHandled(boolean hasBeenHandled) {
        this.hasBeenHandled = hasBeenHandled;
    }
    
    public LiveEvent(T content) {
        super();
        this.content = content;
    }
}
