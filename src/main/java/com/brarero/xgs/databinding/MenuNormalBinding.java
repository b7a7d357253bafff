/*
 * Binds the menu_normal layout to typed fields. inflate turns the layout into a view tree, and
 * bind looks up the toolbar, back image and title inside it by resource ID, keeping them with the
 * RelativeLayout root. Both inflate overloads end in bind, so a layout missing any of the three
 * views fails the same way: a NullPointerException naming the first ID not found.
 */
package com.brarero.xgs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarero.xgs.R;

public final class MenuNormalBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ImageView toolbarBack;

    @NonNull
    public final TextView toolbarTitle;

    private MenuNormalBinding(@NonNull RelativeLayout rootView, @NonNull Toolbar toolbar,
            @NonNull ImageView toolbarBack, @NonNull TextView toolbarTitle) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.toolbarBack = toolbarBack;
        this.toolbarTitle = toolbarTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MenuNormalBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuNormalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false and adds the view afterwards, so root is always the
        // inflated layout, never the parent. Passing attachToParent as true therefore needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.menu_normal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MenuNormalBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order toolbar, toolbar_back, toolbar_title. id keeps the last ID
        // tried, so a break reports exactly the view that was absent.
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_back;
            ImageView toolbarBack = ViewBindings.findChildViewById(rootView, id);
            if (toolbarBack == null) {
                break missingId;
            }

            id = R.id.toolbar_title;
            TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTitle == null) {
                break missingId;
            }

            // The root must itself be a RelativeLayout, or this cast throws ClassCastException.
            return new MenuNormalBinding((RelativeLayout) rootView, toolbar, toolbarBack,
                    toolbarTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
