/*
 * Binds the activity_xgs_detail2 layout to typed fields: two ItemTestPowerView widgets, two
 * ItemTestPowerView2 widgets and a title bar. Both inflate variants finish in bind, which looks up
 * those five views in order. bind either builds the binding or throws for the first id it cannot
 * find. The root is cast to LinearLayout and getRoot returns it as is.
 */
package com.brarero.xgs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarero.xgs.R;
import com.brarero.xgs.widget.ItemTestPowerView;
import com.brarero.xgs.widget.ItemTestPowerView2;
import com.hjq.bar.TitleBar;

public final class ActivityXgsDetail2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ItemTestPowerView itpv1;

  @NonNull
  public final ItemTestPowerView itpv2;

  /**
   * itpv3 and itpv4 have the second widget type, so the layout must declare those ids as
   * ItemTestPowerView2; otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ItemTestPowerView2 itpv3;

  @NonNull
  public final ItemTestPowerView2 itpv4;

  @NonNull
  public final TitleBar tbTitleBar;

  private ActivityXgsDetail2Binding(@NonNull LinearLayout rootView, @NonNull ItemTestPowerView itpv1,
      @NonNull ItemTestPowerView itpv2, @NonNull ItemTestPowerView2 itpv3,
      @NonNull ItemTestPowerView2 itpv4, @NonNull TitleBar tbTitleBar) {
    this.rootView = rootView;
    this.itpv1 = itpv1;
    this.itpv2 = itpv2;
    this.itpv3 = itpv3;
    this.itpv4 = itpv4;
    this.tbTitleBar = tbTitleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityXgsDetail2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityXgsDetail2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params. Attaching is deferred to
    // the attachToParent check, which needs a non-null parent when it is true.
    View root = inflater.inflate(R.layout.activity_xgs_detail2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityXgsDetail2Binding bind(@NonNull View rootView) {
    // Updated before every lookup so the error path after the block knows which id failed. For
    // example, with itpv_1 and itpv_2 present and itpv_3 absent, id ends as R.id.itpv_3.
    int id;
    missingId: {
      id = R.id.itpv_1;
      ItemTestPowerView itpv1 = ViewBindings.findChildViewById(rootView, id);
      if (itpv1 == null) {
        break missingId;
      }

      id = R.id.itpv_2;
      ItemTestPowerView itpv2 = ViewBindings.findChildViewById(rootView, id);
      if (itpv2 == null) {
        break missingId;
      }

      id = R.id.itpv_3;
      ItemTestPowerView2 itpv3 = ViewBindings.findChildViewById(rootView, id);
      if (itpv3 == null) {
        break missingId;
      }

      id = R.id.itpv_4;
      ItemTestPowerView2 itpv4 = ViewBindings.findChildViewById(rootView, id);
      if (itpv4 == null) {
        break missingId;
      }

      id = R.id.tb_titleBar;
      TitleBar tbTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (tbTitleBar == null) {
        break missingId;
      }

      return new ActivityXgsDetail2Binding((LinearLayout) rootView, itpv1, itpv2, itpv3, itpv4,
          tbTitleBar);
    }
    // getResourceName converts the int id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
