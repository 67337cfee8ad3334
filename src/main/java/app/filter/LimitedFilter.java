/*
 * Keeps at most limit children of a snapshot, counted from the first or the last end of the
 * query's index order, on top of the start/end range enforced through an UnlimitedFilter. While
 * the window has room, single-child updates go straight to the inner index filter. Once it is
 * full, updateAtLimit decides whether the new child enters and which child leaves, pulling a
 * replacement from the ChildSource when one drops out. Full-set updates trim the new snapshot to
 * the window before the inner filter compares it with the old one.
 */
package app.filter;

import com.evlaria.babymonitor3g.ui.pairing.Listener;

import utilities.Assertions;

import view.ChildChange;
import view.QueryParams;

import snapshot.ChildKey;
import snapshot.EmptyNode;
import snapshot.Index;
import snapshot.IndexedNode;
import snapshot.Indexes;
import snapshot.NamedNode;
import snapshot.Node;

import java.util.Iterator;

public class LimitedFilter implements IndexedFilter {
    private final Index index;
    private final int limit;
    private final boolean reverse;
    /**
     * Supplies the range bounds and isInRange, while its inner filter applies the actual node
     * updates.
     */
    private final UnlimitedFilter unlimitedFilter;

    public LimitedFilter(QueryParams queryParams) {
        this.unlimitedFilter = new UnlimitedFilter(queryParams);
        this.index = queryParams.getIndex();
        this.limit = queryParams.getLimit();
        // A limit to the last children is handled by walking the index in reverse, so the same
        // first-n logic serves both directions.
        this.reverse = !queryParams.isLimitedToFirst();
    }

    private IndexedNode updateAtLimit(IndexedNode indexedNode, ChildKey childKey, Node node, IndexedFilter.ChildSource childSource, ChildChangeAccumulator childChangeAccumulator) {
        NamedNode maxNode;
        NamedNode nextChild2;
        int compareDirected;
        Assertions.check(indexedNode.getNode().getChildCount() == this.limit);
        NamedNode namedNode = new NamedNode(childKey, node);
        // The edge child is the one a newcomer would push out: the last kept child when walking
        // forward, the first one when walking in reverse.
        if (this.reverse) {
            maxNode = indexedNode.getMinNode();
        } else {
            maxNode = indexedNode.getMaxNode();
        }
        boolean isInRange = this.unlimitedFilter.isInRange(namedNode);
        if (indexedNode.getNode().hasChild(childKey)) {
            Node immediateChild = indexedNode.getNode().getImmediateChild(childKey);
            // skip the changed child and children that are already in the snapshot
            for (nextChild2 = childSource.getNextChild(this.index, maxNode, this.reverse); nextChild2 != null && (nextChild2.getKey().equals(childKey) || indexedNode.getNode().hasChild(nextChild2.getKey())); nextChild2 = childSource.getNextChild(this.index, nextChild2, this.reverse)) {
            }
            if (nextChild2 != null) {
                compareDirected = this.index.compareDirected(nextChild2, namedNode, this.reverse);
            } else {
                // With no outside candidate, the updated child wins by default.
                compareDirected = 1;
            }
            // The child stays if it is still in range, not deleted, and no outside candidate sorts
            // ahead of it in the walking direction.
            if (isInRange && !node.isEmpty() && compareDirected >= 0) {
                if (childChangeAccumulator != null) {
                    childChangeAccumulator.accumulate(ChildChange.changed(childKey, node, immediateChild));
                }
                return indexedNode.updateChild(childKey, node);
            }
            if (childChangeAccumulator != null) {
                childChangeAccumulator.accumulate(ChildChange.removedChild(childKey, immediateChild));
            }
            // Otherwise the child is removed, freeing a slot that the next candidate fills if it
            // lies within range.
            IndexedNode updateChild = indexedNode.updateChild(childKey, EmptyNode.getInstance());
            if (nextChild2 != null && this.unlimitedFilter.isInRange(nextChild2)) {
                if (childChangeAccumulator != null) {
                    childChangeAccumulator.accumulate(ChildChange.addedChild(nextChild2.getKey(), nextChild2.getNode()));
                }
                return updateChild.updateChild(nextChild2.getKey(), nextChild2.getNode());
            }
            return updateChild;
        } else if (node.isEmpty()) {
            return indexedNode;
        } else {
            // A new child that is out of range or lies beyond the edge stays out. Example, with
            // limit 2 walking forward: in window {a, b} with b at the edge, a new c that sorts
            // before b evicts b to give {a, c}, while a c that sorts after b is ignored.
            if (!isInRange || this.index.compareDirected(maxNode, namedNode, this.reverse) < 0) {
                return indexedNode;
            }
            if (childChangeAccumulator != null) {
                childChangeAccumulator.accumulate(ChildChange.removedChild(maxNode.getKey(), maxNode.getNode()));
                childChangeAccumulator.accumulate(ChildChange.addedChild(childKey, node));
            }
            // Adding the new child and emptying the edge keeps the window at exactly limit
            // children.
            return indexedNode.updateChild(childKey, node).updateChild(maxNode.getKey(), EmptyNode.getInstance());
        }
    }

    @Override
    public Index getIndex() {
        return this.index;
    }

    @Override
    public IndexedFilter getInnerFilter() {
        // Returns the index filter that the UnlimitedFilter wraps, not the UnlimitedFilter itself.
        return this.unlimitedFilter.getInnerFilter();
    }

    @Override
    public IndexedNode updateChild(IndexedNode indexedNode, ChildKey childKey, Node node, Listener listener, IndexedFilter.ChildSource childSource, ChildChangeAccumulator childChangeAccumulator) {
        // Out-of-range values are treated as deletions, so a child moving outside the range leaves
        // the window.
        if (!this.unlimitedFilter.isInRange(new NamedNode(childKey, node))) {
            node = EmptyNode.getInstance();
        }
        if (indexedNode.getNode().getImmediateChild(childKey).equals(node)) {
            return indexedNode;
        }
        // Below the limit no eviction is needed, so the inner index filter applies the update
        // directly; the range has already been enforced above.
        if (indexedNode.getNode().getChildCount() < this.limit) {
            return this.unlimitedFilter.getInnerFilter().updateChild(indexedNode, childKey, node, listener, childSource, childChangeAccumulator);
        }
        return updateAtLimit(indexedNode, childKey, node, childSource, childChangeAccumulator);
    }

    @Override
    public IndexedNode updateFullSet(IndexedNode indexedNode, IndexedNode indexedNode2, ChildChangeAccumulator childChangeAccumulator) {
        IndexedNode indexedNode3;
        // A leaf or empty snapshot has no children to keep, so it becomes an empty node under this
        // index.
        if (indexedNode2.getNode().isLeaf() || indexedNode2.getNode().isEmpty()) {
            indexedNode3 = IndexedNode.empty(EmptyNode.getInstance(), this.index);
        } else {
            IndexedNode withIndex = indexedNode2.withIndex(Indexes.defaultIndex());
            Iterator it;
            NamedNode namedNode;
            NamedNode namedNode2;
            // flips the comparisons when walking the children in reverse
            int direction;
            if (this.reverse) {
                it = indexedNode2.reverseIterator();
                namedNode = this.unlimitedFilter.getEnd();
                namedNode2 = this.unlimitedFilter.getStart();
                direction = -1;
            } else {
                it = indexedNode2.iterator();
                namedNode = this.unlimitedFilter.getStart();
                namedNode2 = this.unlimitedFilter.getEnd();
                direction = 1;
            }
            // started turns on at the first child at or past the start bound in walking order and
            // then stays on; i counts the children kept so far.
            boolean started = false;
            int i = 0;
            while (it.hasNext()) {
                NamedNode namedNode3 = (NamedNode) it.next();
                if (!started && this.index.compare(namedNode, namedNode3) * direction <= 0) {
                    started = true;
                }
                // Children before the start, beyond the limit count or past the end bound are
                // emptied in the copy. Example, with limit 2 walking forward over in-range a, b,
                // c, d: a and b are kept and c and d are cleared; walking in reverse, d and c are
                // kept.
                if (!started || i >= this.limit || this.index.compare(namedNode3, namedNode2) * direction > 0) {
                    withIndex = withIndex.updateChild(namedNode3.getKey(), EmptyNode.getInstance());
                } else {
                    i++;
                }
            }
            indexedNode3 = withIndex;
        }
        // The inner filter compares the trimmed set with the old snapshot and records the
        // resulting child events.
        return this.unlimitedFilter.getInnerFilter().updateFullSet(indexedNode, indexedNode3, childChangeAccumulator);
    }

    @Override
    public IndexedNode updatePriority(IndexedNode indexedNode, Node node) {
        return indexedNode;
    }

    @Override
    public boolean isFiltered() {
        return true;
    }
}
