/*
 * Binds the fragment_only_ds layout to twenty typed fields under a FrameLayout root: three
 * Buttons, two TableRows and fifteen TextViews. inflate creates the tree from that layout and
 * passes the root to bind. bind looks up each id in field order and either returns a fully
 * populated binding or throws NullPointerException naming the first absent id. Callers then read
 * and write the public fields directly. The binding keeps no other state and does no lookups after
 * it is built, so it stays tied to the one tree it was bound to.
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

public final class FragmentOnlyDsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnDetail;

  @NonNull
  public final Button btnPdf;

  @NonNull
  public final Button btnSave;

  /**
   * The view with id tb_status must be a TableRow or a subclass. A view of another type fails with
   * ClassCastException during bind instead of being reported as missing.
   */
  @NonNull
  public final TableRow tbStatus;

  @NonNull
  public final TableRow tbXgResult;

  @NonNull
  public final TextView tv1490;

  @NonNull
  public final TextView tv1490Value;

  @NonNull
  public final TextView tv1577Value;

  @NonNull
  public final TextView tvGPonid;

  @NonNull
  public final TextView tvGResult;

  @NonNull
  public final TextView tvGTitle;

  @NonNull
  public final TextView tvOdnClass;

  @NonNull
  public final TextView tvOdnClass2;

  @NonNull
  public final TextView tvOdnLoss;

  @NonNull
  public final TextView tvOdnLoss2;

  @NonNull
  public final TextView tvTxPower;

  @NonNull
  public final TextView tvTxPower2;

  @NonNull
  public final TextView tvXgPonid;

  @NonNull
  public final TextView tvXgResult;

  @NonNull
  public final TextView tvXgTitle;

  /**
   * The parameters are positional, and most share the TextView type. The argument order in bind
   * must therefore match this list exactly, because a swap would still compile but point a field
   * at the wrong view.
   */
  private FragmentOnlyDsBinding(@NonNull FrameLayout rootView, @NonNull Button btnDetail,
      @NonNull Button btnPdf, @NonNull Button btnSave, @NonNull TableRow tbStatus,
      @NonNull TableRow tbXgResult, @NonNull TextView tv1490, @NonNull TextView tv1490Value,
      @NonNull TextView tv1577Value, @NonNull TextView tvGPonid, @NonNull TextView tvGResult,
      @NonNull TextView tvGTitle, @NonNull TextView tvOdnClass, @NonNull TextView tvOdnClass2,
      @NonNull TextView tvOdnLoss, @NonNull TextView tvOdnLoss2, @NonNull TextView tvTxPower,
      @NonNull TextView tvTxPower2, @NonNull TextView tvXgPonid, @NonNull TextView tvXgResult,
      @NonNull TextView tvXgTitle) {
    this.rootView = rootView;
    this.btnDetail = btnDetail;
    this.btnPdf = btnPdf;
    this.btnSave = btnSave;
    this.tbStatus = tbStatus;
    this.tbXgResult = tbXgResult;
    this.tv1490 = tv1490;
    this.tv1490Value = tv1490Value;
    this.tv1577Value = tv1577Value;
    this.tvGPonid = tvGPonid;
    this.tvGResult = tvGResult;
    this.tvGTitle = tvGTitle;
    this.tvOdnClass = tvOdnClass;
    this.tvOdnClass2 = tvOdnClass2;
    this.tvOdnLoss = tvOdnLoss;
    this.tvOdnLoss2 = tvOdnLoss2;
    this.tvTxPower = tvTxPower;
    this.tvTxPower2 = tvTxPower2;
    this.tvXgPonid = tvXgPonid;
    this.tvXgResult = tvXgResult;
    this.tvXgTitle = tvXgTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnlyDsBinding inflate(@NonNull LayoutInflater inflater) {
    // This equals the three-argument form with no parent and no attaching, so the caller adds
    // getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnlyDsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching happens explicitly below. A true
    // attachToParent needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_only_ds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnlyDsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // Lookups follow field order, so when several ids are absent the message names the earliest
      // one. For example, with both btn_save and tv_xg_title missing, btn_detail and btn_pdf pass
      // and the btn_save check breaks out. tv_xg_title is never tried.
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

      id = R.id.tb_status;
      TableRow tbStatus = ViewBindings.findChildViewById(rootView, id);
      if (tbStatus == null) {
        break missingId;
      }

      id = R.id.tb_xg_result;
      TableRow tbXgResult = ViewBindings.findChildViewById(rootView, id);
      if (tbXgResult == null) {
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

      id = R.id.tv_1577_value;
      TextView tv1577Value = ViewBindings.findChildViewById(rootView, id);
      if (tv1577Value == null) {
        break missingId;
      }

      id = R.id.tv_g_ponid;
      TextView tvGPonid = ViewBindings.findChildViewById(rootView, id);
      if (tvGPonid == null) {
        break missingId;
      }

      id = R.id.tv_g_result;
      TextView tvGResult = ViewBindings.findChildViewById(rootView, id);
      if (tvGResult == null) {
        break missingId;
      }

      id = R.id.tv_g_title;
      TextView tvGTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGTitle == null) {
        break missingId;
      }

      id = R.id.tv_odn_class;
      TextView tvOdnClass = ViewBindings.findChildViewById(rootView, id);
      if (tvOdnClass == null) {
        break missingId;
      }

      id = R.id.tv_odn_class2;
      TextView tvOdnClass2 = ViewBindings.findChildViewById(rootView, id);
      if (tvOdnClass2 == null) {
        break missingId;
      }

      id = R.id.tv_odn_loss;
      TextView tvOdnLoss = ViewBindings.findChildViewById(rootView, id);
      if (tvOdnLoss == null) {
        break missingId;
      }

      id = R.id.tv_odn_loss2;
      TextView tvOdnLoss2 = ViewBindings.findChildViewById(rootView, id);
      if (tvOdnLoss2 == null) {
        break missingId;
      }

      id = R.id.tv_tx_power;
      TextView tvTxPower = ViewBindings.findChildViewById(rootView, id);
      if (tvTxPower == null) {
        break missingId;
      }

      id = R.id.tv_tx_power2;
      TextView tvTxPower2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTxPower2 == null) {
        break missingId;
      }

      id = R.id.tv_xg_ponid;
      TextView tvXgPonid = ViewBindings.findChildViewById(rootView, id);
      if (tvXgPonid == null) {
        break missingId;
      }

      id = R.id.tv_xg_result;
      TextView tvXgResult = ViewBindings.findChildViewById(rootView, id);
      if (tvXgResult == null) {
        break missingId;
      }

      // This is the last check. Past it, every one of the twenty ids has resolved, so the
      // constructor below never receives null.
      id = R.id.tv_xg_title;
      TextView tvXgTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvXgTitle == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a FrameLayout, matching the type that getRoot
      // returns.
      return new FragmentOnlyDsBinding((FrameLayout) rootView, btnDetail, btnPdf, btnSave, tbStatus,
          tbXgResult, tv1490, tv1490Value, tv1577Value, tvGPonid, tvGResult, tvGTitle, tvOdnClass,
          tvOdnClass2, tvOdnLoss, tvOdnLoss2, tvTxPower, tvTxPower2, tvXgPonid, tvXgResult,
          tvXgTitle);
    }
    // id still holds the resource id of the failed lookup. getResourceName converts it to its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
