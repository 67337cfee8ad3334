/*
 * Interface for an item group that can be iterated, checked for emptiness and tested for
 * containing a whole collection.
 */
package app.collections;

import java.util.Collection;

public interface ItemGroup {

    boolean containsAll(final Collection items);

    ItemIterator iterator();

    boolean isEmpty();

}
