/*
 * Defines how a filter applies single-child, whole-snapshot and priority updates to an IndexedNode
 * under its own Index, recording the resulting child events in a ChildChangeAccumulator when one
 * is given.
 */
package app.filter;

import com.evlaria.babymonitor3g.ui.pairing.Listener;

import snapshot.ChildKey;
import snapshot.Index;
import snapshot.IndexedNode;
import snapshot.NamedNode;
import snapshot.Node;

public interface IndexedFilter {

    /**
     * Gives a filter access to children outside its snapshot; LimitedFilter uses getNextChild to
     * find a replacement when a child leaves a full window.
     */
    public static interface ChildSource {
        Node getChildNode(ChildKey key);

        NamedNode getNextChild(Index index, NamedNode namedNode, boolean reverse);
    }

    Index getIndex();

    IndexedFilter getInnerFilter();

    boolean isFiltered();

    IndexedNode updateChild(IndexedNode indexedNode, ChildKey key, Node newChild, Listener completeListener, ChildSource source, ChildChangeAccumulator optChangeAccumulator);

    IndexedNode updateFullSet(IndexedNode oldSnapshot, IndexedNode newSnapshot, ChildChangeAccumulator changeAccumulator);

    IndexedNode updatePriority(IndexedNode oldSnapshot, Node newPriority);
}
