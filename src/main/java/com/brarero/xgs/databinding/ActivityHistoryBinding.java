/*
 * Wraps the activity_history layout. inflate builds the view tree and passes it to bind, which
 * looks up nineteen required children by id in a fixed order. bind hands them, with the root cast
 * to LinearLayout, to the private constructor. The resulting object keeps final references, so
 * callers read the buttons, the table row, the title bar and the text views through its public
 * fields and getRoot. A missing child makes bind throw, naming that child's resource.
 */
package com.brarero.xgs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarero.xgs.R;
import com.hjq.bar.TitleBar;

public final class ActivityHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDetail;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final TableRow tbStatus;

  @NonNull
  public final TitleBar tbTitleBar;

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
   * Parameters follow the same order as the lookups in bind, and fifteen of them are TextView, so
   * any reordering must be matched in the call at the end of bind.
   */
  private ActivityHistoryBinding(@NonNull LinearLayout rootView, @NonNull Button btnDetail,
      @NonNull Button btnSave, @NonNull TableRow tbStatus, @NonNull TitleBar tbTitleBar,
      @NonNull TextView tv1310, @NonNull TextView tv1310Value, @NonNull TextView tv1490,
      @NonNull TextView tv1490Value, @NonNull TextView tvGpon, @NonNull TextView tvOdnLoss,
      @NonNull TextView tvOdnclass, @NonNull TextView tvOnuId, @NonNull TextView tvOnuStatus,
      @NonNull TextView tvOnuType, @NonNull TextView tvPonid, @NonNull TextView tvResult,
      @NonNull TextView tvSn, @NonNull TextView tvTxpower, @NonNull TextView tvXgspon) {
    this.rootView = rootView;
    this.btnDetail = btnDetail;
    this.btnSave = btnSave;
    this.tbStatus = tbStatus;
    this.tbTitleBar = tbTitleBar;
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
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received, not a new view.
    return rootView;
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so root layout attributes in the XML that depend on a parent are ignored
    // during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the parent only supplies layout params. addView below
    // attaches only when asked, throwing NullPointerException if attachToParent is true while
    // parent is null.
    View root = inflater.inflate(R.layout.activity_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Lookups run top to bottom, so when several views are absent the exception names the
      // earliest one in this sequence, starting with btn_detail.
      id = R.id.btn_detail;
      Button btnDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnDetail == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // findChildViewById is generic, so the assignment casts the found view; a view with id
      // tb_status that is not a TableRow throws ClassCastException rather than reaching the
      // missing-view path.
      id = R.id.tb_status;
      TableRow tbStatus = ViewBindings.findChildViewById(rootView, id);
      if (tbStatus == null) {
        break missingId;
      }

      id = R.id.tb_titleBar;
      TitleBar tbTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (tbTitleBar == null) {
        break missingId;
      }

      id = R.id.tv_1310;
      TextView tv1310 = ViewBindings.findChildViewById(rootView, id);
      if (tv1310 == null) {
        break missingId;
      }

      // tv_1310 and tv_1310_value are two separate ids, and both must be present; the same holds
      // for the 1490 pair below.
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

      // The TextView arguments share one type, so swapping two of them still compiles but binds a
      // field to the wrong view; this argument list must stay aligned with the constructor.
      return new ActivityHistoryBinding((LinearLayout) rootView, btnDetail, btnSave, tbStatus,
          tbTitleBar, tv1310, tv1310Value, tv1490, tv1490Value, tvGpon, tvOdnLoss, tvOdnclass,
          tvOnuId, tvOnuStatus, tvOnuType, tvPonid, tvResult, tvSn, tvTxpower, tvXgspon);
    }
    // id holds the id of the view that failed, since every successful lookup is followed by the
    // next assignment; getResourceName turns it into the package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
