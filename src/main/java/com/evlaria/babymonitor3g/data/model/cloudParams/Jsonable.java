/*
 * Contract for values that turn themselves into JSON-ready objects with a supplied Moshi instance.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams;

import com.squareup.moshi.Moshi;

public interface Jsonable {
    Object toJson(Moshi moshi);
}
