/*
 * Ties the main_activity layout, a LinearLayout root, to eight typed views. These include a
 * Material Components BottomNavigationView and a TitleBar from com.hjq.bar. inflate leads to bind,
 * which looks up each id in a fixed order and throws naming the first one missing, and otherwise
 * builds the binding. The fields are final, so a binding always refers to the tree it was created
 * from.
 */
package com.brarero.xgs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.brarero.xgs.R;
import com.hjq.bar.TitleBar;

public final class MainActivityBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the given view to LinearLayout, so any other root type fails
     * with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnConnect;

    @NonNull
    public final FrameLayout flFragment;

    @NonNull
    public final LinearLayout llConnect;

    /**
     * Typed BottomNavigationView, so the lookup in bind fails with ClassCastException if the view
     * with id navigation is of an unrelated class.
     */
    @NonNull
    public final BottomNavigationView navigation;

    /**
     * Typed as TitleBar from com.hjq.bar; the view with id tb_titleBar must be that class for bind
     * to succeed.
     */
    @NonNull
    public final TitleBar tbTitleBar;

    @NonNull
    public final TextView tvConnect;

    @NonNull
    public final TextView tvDisconnect;

    @NonNull
    public final TextView tvTitle;

    private MainActivityBinding(@NonNull LinearLayout rootView, @NonNull Button btnConnect,
            @NonNull FrameLayout flFragment, @NonNull LinearLayout llConnect,
            @NonNull BottomNavigationView navigation, @NonNull TitleBar tbTitleBar,
            @NonNull TextView tvConnect, @NonNull TextView tvDisconnect,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnConnect = btnConnect;
        this.flFragment = flFragment;
        this.llConnect = llConnect;
        this.navigation = navigation;
        this.tbTitleBar = tbTitleBar;
        this.tvConnect = tvConnect;
        this.tvDisconnect = tvDisconnect;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, which suits an activity that hands getRoot() to setContentView.
     */
    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only for its layout params. Attaching is done on the next line, so the
        // inflated root, not the parent, goes to bind.
        View root = inflater.inflate(R.layout.main_activity, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainActivityBinding bind(@NonNull View rootView) {
        // id keeps the last looked-up view id so a missing view can be reported by name.
        int id;
        // Ids are checked from btn_connect to tv_title, and a failure stops the block at once.
        // With navigation and tv_title both missing, the message names navigation.
        missingId: {
            id = R.id.btn_connect;
            Button btnConnect = ViewBindings.findChildViewById(rootView, id);
            if (btnConnect == null) {
                break missingId;
            }

            id = R.id.fl_fragment;
            FrameLayout flFragment = ViewBindings.findChildViewById(rootView, id);
            if (flFragment == null) {
                break missingId;
            }

            id = R.id.ll_connect;
            LinearLayout llConnect = ViewBindings.findChildViewById(rootView, id);
            if (llConnect == null) {
                break missingId;
            }

            id = R.id.navigation;
            BottomNavigationView navigation = ViewBindings.findChildViewById(rootView, id);
            if (navigation == null) {
                break missingId;
            }

            id = R.id.tb_titleBar;
            TitleBar tbTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (tbTitleBar == null) {
                break missingId;
            }

            id = R.id.tv_connect;
            TextView tvConnect = ViewBindings.findChildViewById(rootView, id);
            if (tvConnect == null) {
                break missingId;
            }

            id = R.id.tv_disconnect;
            TextView tvDisconnect = ViewBindings.findChildViewById(rootView, id);
            if (tvDisconnect == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all eight lookups found a view, so no constructor argument is
            // null.
            return new MainActivityBinding((LinearLayout) rootView, btnConnect, flFragment,
                    llConnect, navigation, tbTitleBar, tvConnect, tvDisconnect, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Every layout variant used with this class must carry all eight ids, or binding throws
        // here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
