/*
 * Gives typed access to the views of the activity_xgs_detail layout: two ItemTestPowerView
 * widgets, one ItemTestPowerView2 and a title bar. inflate builds the hierarchy and passes its
 * root to bind. bind resolves the four ids in order and constructs the binding only if none is
 * missing. It follows the same shape as the detail2 binding, without the fourth power view.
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

public final class ActivityXgsDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ItemTestPowerView itpv1;

  @NonNull
  public final ItemTestPowerView itpv2;

  @NonNull
  public final ItemTestPowerView2 itpv3;

  @NonNull
  public final TitleBar tbTitleBar;

  /**
   * Only bind calls this, and only after every argument has been found.
   */
  private ActivityXgsDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ItemTestPowerView itpv1, @NonNull ItemTestPowerView itpv2,
      @NonNull ItemTestPowerView2 itpv3, @NonNull TitleBar tbTitleBar) {
    this.rootView = rootView;
    this.itpv1 = itpv1;
    this.itpv2 = itpv2;
    this.itpv3 = itpv3;
    this.tbTitleBar = tbTitleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityXgsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityXgsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but the inflater never attaches to it; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_xgs_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityXgsDetailBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break is the only route to the exception below, and id then holds the
    // first id that was not found. So a layout missing both itpv_2 and tb_titleBar reports only
    // itpv_2.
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

      id = R.id.tb_titleBar;
      TitleBar tbTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (tbTitleBar == null) {
        break missingId;
      }

      return new ActivityXgsDetailBinding((LinearLayout) rootView, itpv1, itpv2, itpv3, tbTitleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
