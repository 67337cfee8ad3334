/*
 * Folds a sequence of per-child add, change and remove events into one net change per child key,
 * so repeated edits to one child are reported once. accumulate merges each new event with the one
 * already stored for its key, and getChanges returns the merged results.
 */
package app.filter;

import utilities.Assertions;

import view.ChangeEvents;
import view.ChildChange;

import snapshot.ChildKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildChangeAccumulator {
    /**
     * Maps each ChildKey to its current net change. A key whose add was later undone by a remove
     * has no entry.
     */
    private final Map changes = new HashMap();

    /**
     * Returns a new list, so the caller may change it freely. Its order follows HashMap iteration,
     * not the order in which events arrived.
     */
    public List getChanges() {
        return new ArrayList(this.changes.values());
    }

    public void accumulate(ChildChange childChange) {
        ChangeEvents.Type type = childChange.getType();
        ChildKey key = childChange.getKey();
        ChangeEvents.Type type2 = ChangeEvents.Type.CHILD_ADDED;
        Assertions.require(type == type2 || type == ChangeEvents.Type.CHILD_CHANGED || type == ChangeEvents.Type.CHILD_REMOVED, "Only child changes supported for tracking");
        Assertions.check(!childChange.getKey().isPriority());
        if (this.changes.containsKey(key)) {
            ChildChange childChange2 = (ChildChange) this.changes.get(key);
            ChangeEvents.Type type3 = childChange2.getType();
            // Removed then added nets to a change. For example, removed(k, A) followed by added(k,
            // B) is stored as a change to B, with A as the old node.
            if (type == type2 && type3 == ChangeEvents.Type.CHILD_REMOVED) {
                this.changes.put(childChange.getKey(), ChildChange.changedWithOld(key, childChange.getNode(), childChange2.getNode()));
                return;
            }
            ChangeEvents.Type type4 = ChangeEvents.Type.CHILD_REMOVED;
            // Added then removed cancels out, so the key is dropped and nothing is reported for
            // it.
            if (type == type4 && type3 == type2) {
                this.changes.remove(key);
                return;
            }
            if (type == type4 && type3 == ChangeEvents.Type.CHILD_CHANGED) {
                // Changed then removed becomes a removal of the value the child had before the
                // first change.
                this.changes.put(key, ChildChange.removed(key, childChange2.getOldNode()));
                return;
            }
            ChangeEvents.Type type5 = ChangeEvents.Type.CHILD_CHANGED;
            if (type == type5 && type3 == type2) {
                // A change after an add stays an add, carrying the newest node.
                this.changes.put(key, ChildChange.added(key, childChange.getNode()));
                return;
            } else if (type == type5 && type3 == type5) {
                // Two changes merge into one that keeps the latest node and the earliest old node.
                this.changes.put(key, ChildChange.changedWithOld(key, childChange.getNode(), childChange2.getOldNode()));
                return;
            } else {
                // Any other pair, such as two adds or a change after a removal, is not a valid
                // sequence and throws.
                throw new IllegalStateException("Illegal combination of changes: " + childChange + " occurred after " + childChange2);
            }
        }
        // The first event seen for a key is stored as it is.
        this.changes.put(childChange.getKey(), childChange);
    }
}
