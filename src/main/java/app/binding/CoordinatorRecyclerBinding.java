/*
 * Binds a CoordinatorLayout screen holding a container view, an included sub-layout and a
 * RecyclerView. bind finds each one by ID, in order. For the included view it immediately builds a
 * nested IncludedBinding, so the outer binding exposes that sub-layout through one field. A
 * missing ID stops construction with a NullPointerException, and an exception thrown by the nested
 * bind propagates unchanged.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class CoordinatorRecyclerBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final View container;

    @NonNull
    public final IncludedBinding included;

    @NonNull
    public final RecyclerView recyclerList;

    private CoordinatorRecyclerBinding(@NonNull CoordinatorLayout rootView,
            @NonNull View container, @NonNull IncludedBinding included,
            @NonNull RecyclerView recyclerList) {
        this.rootView = rootView;
        this.container = container;
        this.included = included;
        this.recyclerList = recyclerList;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoordinatorRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that bind gets the layout's own CoordinatorLayout root.
        // parent must be non-null when attachToParent is true, because addView is then called on
        // it.
        View root = inflater.inflate(LayoutIds.coordinatorRecycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CoordinatorRecyclerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.container;
            View container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = ViewIds.included;
            // The included layout's root is found as a plain View and must exist before it is
            // wrapped on the next line. The nested bind runs before recyclerList is checked, so
            // its errors surface first.
            View includedNewStation = ViewBindings.findChildViewById(rootView, id);
            if (includedNewStation == null) {
                break missingId;
            }
            // id still holds ViewIds.included here. The nested binding is built before the last
            // lookup, so a later missing recyclerList discards it.
            IncludedBinding binding_includedNewStation = IncludedBinding.bind(includedNewStation);

            id = ViewIds.recyclerList;
            RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
            if (recyclerList == null) {
                break missingId;
            }

            return new CoordinatorRecyclerBinding((CoordinatorLayout) rootView, container,
                    binding_includedNewStation, recyclerList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
