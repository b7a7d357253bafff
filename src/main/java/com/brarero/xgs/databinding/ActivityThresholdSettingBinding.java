/*
 * Holds typed references to the views of the threshold-setting layout, so callers reach them
 * without repeated lookups. A caller either inflates the layout through one of the two inflate
 * methods, both of which end in bind, or passes an already inflated root to bind directly. bind
 * looks up sixteen child views by id in a fixed order. It builds the instance only when every one
 * is found, and otherwise throws an exception naming the first id that is missing. The root must
 * be a LinearLayout because bind casts it, and getRoot returns that same root.
 */
package com.brarero.xgs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarero.xgs.R;
import com.hjq.bar.TitleBar;

import org.angmarch.views.NiceSpinner;

public final class ActivityThresholdSettingBinding implements ViewBinding {
  /**
   * The view that bind was called with, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llSnFormat;

  @NonNull
  public final LinearLayout llUsLower;

  @NonNull
  public final LinearLayout llUsUpper;

  /**
   * Like every field here, the four NiceSpinner references are final and set once by the
   * constructor, so a binding always points at the views found when it was built.
   */
  @NonNull
  public final NiceSpinner spClass;

  @NonNull
  public final NiceSpinner spPonid;

  @NonNull
  public final NiceSpinner spSn;

  @NonNull
  public final NiceSpinner spStandard;

  @NonNull
  public final TitleBar tbTitleBar;

  @NonNull
  public final TextView tvDsLower;

  @NonNull
  public final TextView tvDsUpper;

  @NonNull
  public final TextView tvGpon;

  @NonNull
  public final TextView tvLoss;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final TextView tvUsLower;

  @NonNull
  public final TextView tvUsUpper;

  @NonNull
  public final TextView tvXgspon;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null before calling this.
   */
  private ActivityThresholdSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSnFormat, @NonNull LinearLayout llUsLower,
      @NonNull LinearLayout llUsUpper, @NonNull NiceSpinner spClass, @NonNull NiceSpinner spPonid,
      @NonNull NiceSpinner spSn, @NonNull NiceSpinner spStandard, @NonNull TitleBar tbTitleBar,
      @NonNull TextView tvDsLower, @NonNull TextView tvDsUpper, @NonNull TextView tvGpon,
      @NonNull TextView tvLoss, @NonNull TextView tvReset, @NonNull TextView tvUsLower,
      @NonNull TextView tvUsUpper, @NonNull TextView tvXgspon) {
    this.rootView = rootView;
    this.llSnFormat = llSnFormat;
    this.llUsLower = llUsLower;
    this.llUsUpper = llUsUpper;
    this.spClass = spClass;
    this.spPonid = spPonid;
    this.spSn = spSn;
    this.spStandard = spStandard;
    this.tbTitleBar = tbTitleBar;
    this.tvDsLower = tvDsLower;
    this.tvDsUpper = tvDsUpper;
    this.tvGpon = tvGpon;
    this.tvLoss = tvLoss;
    this.tvReset = tvReset;
    this.tvUsLower = tvUsLower;
    this.tvUsUpper = tvUsUpper;
    this.tvXgspon = tvXgspon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThresholdSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, so the root gets no layout params from a parent and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThresholdSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater uses parent only to build layout params
    // and attaching is left to the next step. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.activity_threshold_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThresholdSettingBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup so that, when a lookup fails and the block is left, it
    // still holds the id that was not found.
    int id;
    // Any break leaves this labeled block and falls through to the error path; only reaching the
    // return statement means all sixteen views were found. For example, if ll_sn_format and
    // ll_us_lower exist but ll_us_upper does not, the third break fires with id set to
    // R.id.ll_us_upper, and the later lookups never run.
    missingId: {
      id = R.id.ll_sn_format;
      // findChildViewById searches below rootView and returns null rather than throwing when no
      // view carries the id.
      LinearLayout llSnFormat = ViewBindings.findChildViewById(rootView, id);
      if (llSnFormat == null) {
        break missingId;
      }

      id = R.id.ll_us_lower;
      LinearLayout llUsLower = ViewBindings.findChildViewById(rootView, id);
      if (llUsLower == null) {
        break missingId;
      }

      id = R.id.ll_us_upper;
      LinearLayout llUsUpper = ViewBindings.findChildViewById(rootView, id);
      if (llUsUpper == null) {
        break missingId;
      }

      id = R.id.sp_class;
      NiceSpinner spClass = ViewBindings.findChildViewById(rootView, id);
      if (spClass == null) {
        break missingId;
      }

      id = R.id.sp_ponid;
      NiceSpinner spPonid = ViewBindings.findChildViewById(rootView, id);
      if (spPonid == null) {
        break missingId;
      }

      id = R.id.sp_sn;
      NiceSpinner spSn = ViewBindings.findChildViewById(rootView, id);
      if (spSn == null) {
        break missingId;
      }

      id = R.id.sp_standard;
      NiceSpinner spStandard = ViewBindings.findChildViewById(rootView, id);
      if (spStandard == null) {
        break missingId;
      }

      // The same tb_titleBar id is looked up by the other screen bindings, but each search is
      // confined to its own rootView, so the ids do not clash.
      id = R.id.tb_titleBar;
      TitleBar tbTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (tbTitleBar == null) {
        break missingId;
      }

      id = R.id.tv_ds_lower;
      TextView tvDsLower = ViewBindings.findChildViewById(rootView, id);
      if (tvDsLower == null) {
        break missingId;
      }

      id = R.id.tv_ds_upper;
      TextView tvDsUpper = ViewBindings.findChildViewById(rootView, id);
      if (tvDsUpper == null) {
        break missingId;
      }

      id = R.id.tv_gpon;
      TextView tvGpon = ViewBindings.findChildViewById(rootView, id);
      if (tvGpon == null) {
        break missingId;
      }

      id = R.id.tv_loss;
      TextView tvLoss = ViewBindings.findChildViewById(rootView, id);
      if (tvLoss == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = ViewBindings.findChildViewById(rootView, id);
      if (tvReset == null) {
        break missingId;
      }

      id = R.id.tv_us_lower;
      TextView tvUsLower = ViewBindings.findChildViewById(rootView, id);
      if (tvUsLower == null) {
        break missingId;
      }

      id = R.id.tv_us_upper;
      TextView tvUsUpper = ViewBindings.findChildViewById(rootView, id);
      if (tvUsUpper == null) {
        break missingId;
      }

      id = R.id.tv_xgspon;
      TextView tvXgspon = ViewBindings.findChildViewById(rootView, id);
      if (tvXgspon == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; any other root type fails
      // here with ClassCastException even after every lookup succeeded.
      return new ActivityThresholdSettingBinding((LinearLayout) rootView, llSnFormat, llUsLower,
          llUsUpper, spClass, spPonid, spSn, spStandard, tbTitleBar, tvDsLower, tvDsUpper, tvGpon,
          tvLoss, tvReset, tvUsLower, tvUsUpper, tvXgspon);
    }
    // Turns the failing numeric id into its resource name so the message names the view rather
    // than an integer; only the first missing view is ever reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
