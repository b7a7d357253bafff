/*
 * Ties the item_test_power layout to 25 typed child views under a LinearLayout root, so callers
 * fill its text views and icon without their own lookups. Both inflate overloads lead to bind,
 * which looks up every required id in a fixed order. At the first id not found it throws, and only
 * when all are found does it pass them to the private constructor. The fields mix linear and
 * relative layouts, text views and three views whose declared types differ: view1 and view3 are
 * plain Views and view2 is an ImageView.
 */
package com.brarero.xgs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarero.xgs.R;

public final class ItemTestPowerBinding implements ViewBinding {
    /**
     * Root of the item, returned by getRoot; bind casts the incoming view to LinearLayout, so any
     * other root type fails there.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView iconResult;

    /**
     * Both llResult and llTop are typed LinearLayout, so callers can change their children or
     * orientation without a cast.
     */
    @NonNull
    public final LinearLayout llResult;

    @NonNull
    public final LinearLayout llTop;

    @NonNull
    public final RelativeLayout rl;

    /**
     * Fields tv011 to tv042 come from ids tv_01_1 to tv_04_2 with the underscores dropped, so a
     * search for the field name will not find the id in the layout.
     */
    @NonNull
    public final TextView tv011;

    @NonNull
    public final TextView tv012;

    @NonNull
    public final TextView tv021;

    @NonNull
    public final TextView tv022;

    @NonNull
    public final TextView tv031;

    @NonNull
    public final TextView tv032;

    @NonNull
    public final TextView tv041;

    @NonNull
    public final TextView tv042;

    @NonNull
    public final TextView tv05;

    @NonNull
    public final TextView tv1;

    @NonNull
    public final TextView tv2;

    @NonNull
    public final TextView tv3;

    @NonNull
    public final TextView tv4;

    @NonNull
    public final TextView tvLeft;

    @NonNull
    public final TextView tvPowerType;

    @NonNull
    public final TextView tvPowerWavelength;

    @NonNull
    public final TextView tvResult;

    @NonNull
    public final TextView tvRight;

    /**
     * Declared as a plain View, so only View methods such as setVisibility or setBackground* are
     * reachable without a cast.
     */
    @NonNull
    public final View view1;

    /**
     * Unlike view1 and view3, typed ImageView, so setImageResource and similar calls work on it
     * directly.
     */
    @NonNull
    public final ImageView view2;

    @NonNull
    public final View view3;

    /**
     * Private, so the only way to get an instance is through bind, after all 25 lookups have
     * succeeded.
     */
    private ItemTestPowerBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconResult,
            @NonNull LinearLayout llResult, @NonNull LinearLayout llTop, @NonNull RelativeLayout rl,
            @NonNull TextView tv011, @NonNull TextView tv012, @NonNull TextView tv021,
            @NonNull TextView tv022, @NonNull TextView tv031, @NonNull TextView tv032,
            @NonNull TextView tv041, @NonNull TextView tv042, @NonNull TextView tv05,
            @NonNull TextView tv1, @NonNull TextView tv2, @NonNull TextView tv3,
            @NonNull TextView tv4, @NonNull TextView tvLeft, @NonNull TextView tvPowerType,
            @NonNull TextView tvPowerWavelength, @NonNull TextView tvResult,
            @NonNull TextView tvRight, @NonNull View view1, @NonNull ImageView view2,
            @NonNull View view3) {
        this.rootView = rootView;
        this.iconResult = iconResult;
        this.llResult = llResult;
        this.llTop = llTop;
        this.rl = rl;
        this.tv011 = tv011;
        this.tv012 = tv012;
        this.tv021 = tv021;
        this.tv022 = tv022;
        this.tv031 = tv031;
        this.tv032 = tv032;
        this.tv041 = tv041;
        this.tv042 = tv042;
        this.tv05 = tv05;
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.tv3 = tv3;
        this.tv4 = tv4;
        this.tvLeft = tvLeft;
        this.tvPowerType = tvPowerType;
        this.tvPowerWavelength = tvPowerWavelength;
        this.tvResult = tvResult;
        this.tvRight = tvRight;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Builds an item with no parent, so the root has no layout params from a container until the
     * caller attaches it.
     */
    @NonNull
    public static ItemTestPowerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTestPowerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the root take layout params suited to parent while the
        // returned value stays the inflated root, not the parent.
        View root = inflater.inflate(R.layout.item_test_power, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * One lookup per field, done once; the result keeps references to these exact views, so a
     * reused item view can keep its binding instead of rebinding.
     */
    @NonNull
    public static ItemTestPowerBinding bind(@NonNull View rootView) {
        // id keeps the last looked-up view id so a missing view can be reported by name.
        int id;
        // The block is left by break at the first missing id, so later ids are never looked up.
        // With both tv_05 and tv_right absent, the exception names tv_05 because it comes first.
        missingId: {
            id = R.id.icon_result;
            // findChildViewById returns the found view cast to the local's type, so a view with
            // this id but an unrelated class fails with ClassCastException here.
            ImageView iconResult = ViewBindings.findChildViewById(rootView, id);
            if (iconResult == null) {
                break missingId;
            }

            id = R.id.ll_result;
            LinearLayout llResult = ViewBindings.findChildViewById(rootView, id);
            if (llResult == null) {
                break missingId;
            }

            id = R.id.ll_top;
            LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
            if (llTop == null) {
                break missingId;
            }

            id = R.id.rl;
            RelativeLayout rl = ViewBindings.findChildViewById(rootView, id);
            if (rl == null) {
                break missingId;
            }

            // The underscore ids map to fields without underscores, as in tv_01_1 to tv011.
            id = R.id.tv_01_1;
            TextView tv011 = ViewBindings.findChildViewById(rootView, id);
            if (tv011 == null) {
                break missingId;
            }

            id = R.id.tv_01_2;
            TextView tv012 = ViewBindings.findChildViewById(rootView, id);
            if (tv012 == null) {
                break missingId;
            }

            id = R.id.tv_02_1;
            TextView tv021 = ViewBindings.findChildViewById(rootView, id);
            if (tv021 == null) {
                break missingId;
            }

            id = R.id.tv_02_2;
            TextView tv022 = ViewBindings.findChildViewById(rootView, id);
            if (tv022 == null) {
                break missingId;
            }

            id = R.id.tv_03_1;
            TextView tv031 = ViewBindings.findChildViewById(rootView, id);
            if (tv031 == null) {
                break missingId;
            }

            id = R.id.tv_03_2;
            TextView tv032 = ViewBindings.findChildViewById(rootView, id);
            if (tv032 == null) {
                break missingId;
            }

            id = R.id.tv_04_1;
            TextView tv041 = ViewBindings.findChildViewById(rootView, id);
            if (tv041 == null) {
                break missingId;
            }

            id = R.id.tv_04_2;
            TextView tv042 = ViewBindings.findChildViewById(rootView, id);
            if (tv042 == null) {
                break missingId;
            }

            id = R.id.tv_05;
            TextView tv05 = ViewBindings.findChildViewById(rootView, id);
            if (tv05 == null) {
                break missingId;
            }

            id = R.id.tv_1;
            TextView tv1 = ViewBindings.findChildViewById(rootView, id);
            if (tv1 == null) {
                break missingId;
            }

            id = R.id.tv_2;
            TextView tv2 = ViewBindings.findChildViewById(rootView, id);
            if (tv2 == null) {
                break missingId;
            }

            id = R.id.tv_3;
            TextView tv3 = ViewBindings.findChildViewById(rootView, id);
            if (tv3 == null) {
                break missingId;
            }

            id = R.id.tv_4;
            TextView tv4 = ViewBindings.findChildViewById(rootView, id);
            if (tv4 == null) {
                break missingId;
            }

            id = R.id.tv_left;
            TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvLeft == null) {
                break missingId;
            }

            id = R.id.tv_power_type;
            TextView tvPowerType = ViewBindings.findChildViewById(rootView, id);
            if (tvPowerType == null) {
                break missingId;
            }

            id = R.id.tv_power_wavelength;
            TextView tvPowerWavelength = ViewBindings.findChildViewById(rootView, id);
            if (tvPowerWavelength == null) {
                break missingId;
            }

            id = R.id.tv_result;
            TextView tvResult = ViewBindings.findChildViewById(rootView, id);
            if (tvResult == null) {
                break missingId;
            }

            id = R.id.tv_right;
            TextView tvRight = ViewBindings.findChildViewById(rootView, id);
            if (tvRight == null) {
                break missingId;
            }

            id = R.id.view_1;
            // Because view1 is typed View, any view class at id view_1 is accepted here, and only
            // a missing id fails; the same holds for view_3.
            View view1 = ViewBindings.findChildViewById(rootView, id);
            if (view1 == null) {
                break missingId;
            }

            id = R.id.view_2;
            ImageView view2 = ViewBindings.findChildViewById(rootView, id);
            if (view2 == null) {
                break missingId;
            }

            id = R.id.view_3;
            View view3 = ViewBindings.findChildViewById(rootView, id);
            if (view3 == null) {
                break missingId;
            }

            // Every argument here is non-null, since each lookup above either succeeded or broke
            // out of the block.
            return new ItemTestPowerBinding((LinearLayout) rootView, iconResult, llResult, llTop,
                    rl, tv011, tv012, tv021, tv022, tv031, tv032, tv041, tv042, tv05, tv1, tv2, tv3,
                    tv4, tvLeft, tvPowerType, tvPowerWavelength, tvResult, tvRight, view1, view2,
                    view3);
        }
        // id holds the view that was not found. A missing view_2 gives "Missing required view with
        // ID: com.brarero.xgs:id/view_2".
        String missingId = rootView.getResources().getResourceName(id);
        // Any layout variant used with this class must carry all 25 ids, or binding throws here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
