/*
 * Interface for anything that hands out its items as a raw Collection.
 */
package app.collections;

import java.util.Collection;

public interface ItemSource {

    Collection items();

}
