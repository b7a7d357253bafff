/*
 * Ties the fragment_xgs layout to typed fields, so callers reach its buttons, table row and text
 * views without their own id lookups. Both inflate overloads end in bind, which looks up each
 * required id under the root in a fixed order. It throws at the first id not found; otherwise it
 * hands all 21 views and the root to the private constructor. The fields are final and set once,
 * so a binding keeps pointing at the tree it was built from, and a new tree needs a new inflate or
 * bind call.
 */
package com.brarero.xgs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarero.xgs.R;

public final class FragmentXgsBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot. bind casts the view it is given to FrameLayout,
     * so a root of any other type fails there with a ClassCastException and never reaches this
     * field.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Typed as TextView although its id is btn_auto, so only TextView methods are reachable on it
     * without a cast.
     */
    @NonNull
    public final TextView btnAuto;

    @NonNull
    public final Button btnDetail;

    @NonNull
    public final Button btnPdf;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final Button btnTest;

    /**
     * The only TableRow-typed field; apart from the four Button fields, the remaining views are
     * TextViews.
     */
    @NonNull
    public final TableRow tbStatus;

    @NonNull
    public final TextView tv1310;

    @NonNull
    public final TextView tv1310Value;

    @NonNull
    public final TextView tv1490;

    @NonNull
    public final TextView tv1490Value;

    @NonNull
    public final TextView tvGpon;

    @NonNull
    public final TextView tvOdnLoss;

    @NonNull
    public final TextView tvOdnclass;

    @NonNull
    public final TextView tvOnuId;

    @NonNull
    public final TextView tvOnuStatus;

    @NonNull
    public final TextView tvOnuType;

    @NonNull
    public final TextView tvPonid;

    @NonNull
    public final TextView tvResult;

    @NonNull
    public final TextView tvSn;

    @NonNull
    public final TextView tvTxpower;

    @NonNull
    public final TextView tvXgspon;

    /**
     * Private, so instances come only from bind, which has already checked that every argument was
     * found and is non-null.
     */
    private FragmentXgsBinding(@NonNull FrameLayout rootView, @NonNull TextView btnAuto,
            @NonNull Button btnDetail, @NonNull Button btnPdf, @NonNull Button btnSave,
            @NonNull Button btnTest, @NonNull TableRow tbStatus, @NonNull TextView tv1310,
            @NonNull TextView tv1310Value, @NonNull TextView tv1490,
            @NonNull TextView tv1490Value, @NonNull TextView tvGpon,
            @NonNull TextView tvOdnLoss, @NonNull TextView tvOdnclass, @NonNull TextView tvOnuId,
            @NonNull TextView tvOnuStatus, @NonNull TextView tvOnuType, @NonNull TextView tvPonid,
            @NonNull TextView tvResult, @NonNull TextView tvSn, @NonNull TextView tvTxpower,
            @NonNull TextView tvXgspon) {
        this.rootView = rootView;
        this.btnAuto = btnAuto;
        this.btnDetail = btnDetail;
        this.btnPdf = btnPdf;
        this.btnSave = btnSave;
        this.btnTest = btnTest;
        this.tbStatus = tbStatus;
        this.tv1310 = tv1310;
        this.tv1310Value = tv1310Value;
        this.tv1490 = tv1490;
        this.tv1490Value = tv1490Value;
        this.tvGpon = tvGpon;
        this.tvOdnLoss = tvOdnLoss;
        this.tvOdnclass = tvOdnclass;
        this.tvOnuId = tvOnuId;
        this.tvOnuStatus = tvOnuStatus;
        this.tvOnuType = tvOnuType;
        this.tvPonid = tvPonid;
        this.tvResult = tvResult;
        this.tvSn = tvSn;
        this.tvTxpower = tvTxpower;
        this.tvXgspon = tvXgspon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container; the caller
     * attaches it later, for example by returning getRoot() from onCreateView.
     */
    @NonNull
    public static FragmentXgsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentXgsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false even when attaching, because LayoutInflater would otherwise return the
        // parent instead of the inflated root; parent is still given so the root gets layout
        // params generated for that parent.
        View root = inflater.inflate(R.layout.fragment_xgs, parent, false);
        // Attaching here by hand keeps root, not the parent, as the view passed to bind. With
        // attachToParent true, parent must be non-null since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also works on a tree that is already inflated, such as a fragment's view. It does one lookup
     * per field, and a view found here stays in its field even if it is later removed from the
     * tree.
     */
    @NonNull
    public static FragmentXgsBinding bind(@NonNull View rootView) {
        // id keeps the last looked-up view id so a missing view can be reported by name.
        int id;
        // Each failed lookup leaves the block by break with id still set, so the code after the
        // block runs only on failure. Order decides the report: if tv_1310 and tv_sn are both
        // missing, the exception names tv_1310 because it is looked up first.
        missingId: {
            id = R.id.btn_auto;
            // findChildViewById returns the view cast to the local's type, so a view with this id
            // but an unrelated class fails with ClassCastException here rather than coming back
            // null.
            TextView btnAuto = ViewBindings.findChildViewById(rootView, id);
            if (btnAuto == null) {
                break missingId;
            }

            id = R.id.btn_detail;
            Button btnDetail = ViewBindings.findChildViewById(rootView, id);
            if (btnDetail == null) {
                break missingId;
            }

            id = R.id.btn_pdf;
            Button btnPdf = ViewBindings.findChildViewById(rootView, id);
            if (btnPdf == null) {
                break missingId;
            }

            id = R.id.btn_save;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.btn_test;
            Button btnTest = ViewBindings.findChildViewById(rootView, id);
            if (btnTest == null) {
                break missingId;
            }

            id = R.id.tb_status;
            TableRow tbStatus = ViewBindings.findChildViewById(rootView, id);
            if (tbStatus == null) {
                break missingId;
            }

            id = R.id.tv_1310;
            TextView tv1310 = ViewBindings.findChildViewById(rootView, id);
            if (tv1310 == null) {
                break missingId;
            }

            id = R.id.tv_1310_value;
            TextView tv1310Value = ViewBindings.findChildViewById(rootView, id);
            if (tv1310Value == null) {
                break missingId;
            }

            id = R.id.tv_1490;
            TextView tv1490 = ViewBindings.findChildViewById(rootView, id);
            if (tv1490 == null) {
                break missingId;
            }

            id = R.id.tv_1490_value;
            TextView tv1490Value = ViewBindings.findChildViewById(rootView, id);
            if (tv1490Value == null) {
                break missingId;
            }

            id = R.id.tv_gpon;
            TextView tvGpon = ViewBindings.findChildViewById(rootView, id);
            if (tvGpon == null) {
                break missingId;
            }

            id = R.id.tv_odn_loss;
            TextView tvOdnLoss = ViewBindings.findChildViewById(rootView, id);
            if (tvOdnLoss == null) {
                break missingId;
            }

            id = R.id.tv_odnclass;
            TextView tvOdnclass = ViewBindings.findChildViewById(rootView, id);
            if (tvOdnclass == null) {
                break missingId;
            }

            id = R.id.tv_onuId;
            TextView tvOnuId = ViewBindings.findChildViewById(rootView, id);
            if (tvOnuId == null) {
                break missingId;
            }

            id = R.id.tv_onu_status;
            TextView tvOnuStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvOnuStatus == null) {
                break missingId;
            }

            id = R.id.tv_onuType;
            TextView tvOnuType = ViewBindings.findChildViewById(rootView, id);
            if (tvOnuType == null) {
                break missingId;
            }

            id = R.id.tv_ponid;
            TextView tvPonid = ViewBindings.findChildViewById(rootView, id);
            if (tvPonid == null) {
                break missingId;
            }

            id = R.id.tv_result;
            TextView tvResult = ViewBindings.findChildViewById(rootView, id);
            if (tvResult == null) {
                break missingId;
            }

            id = R.id.tv_sn;
            TextView tvSn = ViewBindings.findChildViewById(rootView, id);
            if (tvSn == null) {
                break missingId;
            }

            id = R.id.tv_txpower;
            TextView tvTxpower = ViewBindings.findChildViewById(rootView, id);
            if (tvTxpower == null) {
                break missingId;
            }

            id = R.id.tv_xgspon;
            TextView tvXgspon = ViewBindings.findChildViewById(rootView, id);
            if (tvXgspon == null) {
                break missingId;
            }

            // Reached only when all 21 lookups succeeded, which is what lets every constructor
            // argument be non-null.
            return new FragmentXgsBinding((FrameLayout) rootView, btnAuto, btnDetail, btnPdf,
                    btnSave, btnTest, tbStatus, tv1310, tv1310Value, tv1490, tv1490Value, tvGpon,
                    tvOdnLoss, tvOdnclass, tvOnuId, tvOnuStatus, tvOnuType, tvPonid, tvResult, tvSn,
                    tvTxpower, tvXgspon);
        }
        // Reached only through a break, with id naming the view not found. A missing tv_sn gives
        // "Missing required view with ID: com.brarero.xgs:id/tv_sn".
        String missingId = rootView.getResources().getResourceName(id);
        // Every layout variant used with this class must carry all 21 ids, or binding fails here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
