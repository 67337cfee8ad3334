/*
 * Binds the plan comparison layout to five typed views that are looked up once under the
 * LinearLayout root. inflate loads the layout and delegates to bind, so freshly inflated views and
 * existing views go through the same checks. Any absent view ends bind with a NullPointerException
 * instead of a partly filled binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Plan comparison block: header, list, footer and note.
 */
public final class ChooseYourPlanBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView planHeader;

    @NonNull
    public final View planDivider;

    @NonNull
    public final RecyclerView planList;

    @NonNull
    public final TextView planFooter;

    @NonNull
    public final TextView planNote;

    private ChooseYourPlanBinding(@NonNull LinearLayout rootView, @NonNull TextView planHeader, @NonNull View planDivider, @NonNull RecyclerView planList, @NonNull TextView planFooter, @NonNull TextView planNote) {
        this.rootView = rootView;
        this.planHeader = planHeader;
        this.planDivider = planDivider;
        this.planList = planList;
        this.planFooter = planFooter;
        this.planNote = planNote;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChooseYourPlanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChooseYourPlanBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating against the parent without attaching gives the root the parent's layout
        // params. The explicit addView then attaches it only on request, and a null parent with
        // attachToParent true fails there.
        View root = inflater.inflate(LayoutIds.chooseYourPlan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChooseYourPlanBinding bind(@NonNull View rootView) {
        // Lookups run in field order; the first missing view is named in the exception.
        int id;
        missingId: {
            id = ViewIds.planHeader;
            // findChildViewById searches below rootView, so an id placed on the root itself is not
            // matched.
            TextView planHeader = ViewBindings.findChildViewById(rootView, id);
            if (planHeader == null) {
                break missingId;
            }

            id = ViewIds.planDivider;
            View planDivider = ViewBindings.findChildViewById(rootView, id);
            if (planDivider == null) {
                break missingId;
            }

            id = ViewIds.planList;
            // The lookup's type is inferred from the local variable, so a view of another class
            // under this id fails with a ClassCastException here rather than with the missing-id
            // error.
            RecyclerView planList = ViewBindings.findChildViewById(rootView, id);
            if (planList == null) {
                break missingId;
            }

            id = ViewIds.planFooter;
            TextView planFooter = ViewBindings.findChildViewById(rootView, id);
            if (planFooter == null) {
                break missingId;
            }

            id = ViewIds.planNote;
            TextView planNote = ViewBindings.findChildViewById(rootView, id);
            if (planNote == null) {
                break missingId;
            }

            // The root is cast as it comes; a layout whose root is not a LinearLayout throws
            // ClassCastException here, after all lookups have passed.
            return new ChooseYourPlanBinding((LinearLayout) rootView, planHeader, planDivider, planList, planFooter, planNote);
        }
        // getResourceName turns the failed id into a package-qualified type/name string for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
