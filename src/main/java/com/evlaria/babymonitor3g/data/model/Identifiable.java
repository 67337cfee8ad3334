package com.evlaria.babymonitor3g.data.model;

/**
 * Implemented by models whose string id can be read and reassigned.
 */
public interface Identifiable {

    String getId();

    void setId(String value);
}
