/*
 * Restricts a snapshot to children whose position in the query's index lies between a start bound
 * and an end bound, both inclusive, with no count limit. Out-of-range children are turned into
 * deletions, and the updates then go to an IndexFilter on the same index, which applies them and
 * reports child events. LimitedFilter reuses this class for its bounds and its inner filter.
 */
package app.filter;

import com.evlaria.babymonitor3g.ui.pairing.Listener;

import view.QueryParams;

import snapshot.ChildKey;
import snapshot.EmptyNode;
import snapshot.Index;
import snapshot.IndexedNode;
import snapshot.Indexes;
import snapshot.NamedNode;
import snapshot.Node;

import java.util.Iterator;

public class UnlimitedFilter implements IndexedFilter {
    private final NamedNode end;
    private final Index index;
    private final IndexFilter innerFilter;
    private final NamedNode start;

    public UnlimitedFilter(QueryParams queryParams) {
        this.innerFilter = new IndexFilter(queryParams.getIndex());
        this.index = queryParams.getIndex();
        this.start = computeStart(queryParams);
        this.end = computeEnd(queryParams);
    }

    /**
     * When the query gives no start, the bound falls back to the index's minPost; computeEnd falls
     * back to maxPost in the same way.
     */
    private static NamedNode computeStart(QueryParams queryParams) {
        if (queryParams.hasStart()) {
            ChildKey startKey = queryParams.getStartKey();
            return queryParams.getIndex().makeBound(startKey, queryParams.getStartNode());
        }
        return queryParams.getIndex().minPost();
    }

    private static NamedNode computeEnd(QueryParams queryParams) {
        if (queryParams.hasEnd()) {
            ChildKey endKey = queryParams.getEndKey();
            return queryParams.getIndex().makeBound(endKey, queryParams.getEndNode());
        }
        return queryParams.getIndex().maxPost();
    }

    public NamedNode getEnd() {
        return this.end;
    }

    @Override
    public Index getIndex() {
        return this.index;
    }

    @Override
    public IndexedFilter getInnerFilter() {
        return this.innerFilter;
    }

    public NamedNode getStart() {
        return this.start;
    }

    @Override
    public boolean isFiltered() {
        return true;
    }

    public boolean isInRange(NamedNode namedNode) {
        // Both ends are inclusive, so a child that compares equal to a bound counts as in range.
        return this.index.compare(getStart(), namedNode) <= 0 && this.index.compare(namedNode, getEnd()) <= 0;
    }

    @Override
    public IndexedNode updateChild(IndexedNode indexedNode, ChildKey childKey, Node node, Listener listener, IndexedFilter.ChildSource childSource, ChildChangeAccumulator childChangeAccumulator) {
        // An out-of-range value becomes an empty node, so a child that moves outside the bounds is
        // deleted rather than kept.
        if (!isInRange(new NamedNode(childKey, node))) {
            node = EmptyNode.getInstance();
        }
        return this.innerFilter.updateChild(indexedNode, childKey, node, listener, childSource, childChangeAccumulator);
    }

    @Override
    public IndexedNode updateFullSet(IndexedNode indexedNode, IndexedNode indexedNode2, ChildChangeAccumulator childChangeAccumulator) {
        IndexedNode indexedNode3;
        // A leaf has no children to filter, so the new set becomes an empty node under this index.
        // An empty snapshot has no children, so it passes through the loop unchanged.
        if (indexedNode2.getNode().isLeaf()) {
            indexedNode3 = IndexedNode.empty(EmptyNode.getInstance(), this.index);
        } else {
            // Removals are applied to a copy re-indexed with the default index, while iteration
            // still walks indexedNode2 in this filter's index order.
            IndexedNode withIndex = indexedNode2.withIndex(Indexes.defaultIndex());
            Iterator it = indexedNode2.iterator();
            while (it.hasNext()) {
                NamedNode namedNode = (NamedNode) it.next();
                if (!isInRange(namedNode)) {
                    withIndex = withIndex.updateChild(namedNode.getKey(), EmptyNode.getInstance());
                }
            }
            indexedNode3 = withIndex;
        }
        // The inner filter compares the filtered set with the old snapshot and records the child
        // events.
        return this.innerFilter.updateFullSet(indexedNode, indexedNode3, childChangeAccumulator);
    }

    @Override
    public IndexedNode updatePriority(IndexedNode indexedNode, Node node) {
        return indexedNode;
    }
}
