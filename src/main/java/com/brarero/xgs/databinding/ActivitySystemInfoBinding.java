/*
 * Wraps the activity_system_info layout. inflate builds the view tree and passes it to bind, which
 * finds a title bar and five text views by id. bind gives them, with the root cast to
 * LinearLayout, to the private constructor, and callers then read the views through the public
 * final fields and getRoot. If any of the six children is absent, bind throws instead of returning
 * a partial object.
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

public final class ActivitySystemInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar tbTitleBar;

  @NonNull
  public final TextView tvApp;

  @NonNull
  public final TextView tvCfe;

  @NonNull
  public final TextView tvModel;

  @NonNull
  public final TextView tvSerial;

  @NonNull
  public final TextView tvSoftware;

  /**
   * The five TextView parameters share a type, so their order must match the call in bind; a swap
   * compiles but wires fields to the wrong views.
   */
  private ActivitySystemInfoBinding(@NonNull LinearLayout rootView, @NonNull TitleBar tbTitleBar,
      @NonNull TextView tvApp, @NonNull TextView tvCfe, @NonNull TextView tvModel,
      @NonNull TextView tvSerial, @NonNull TextView tvSoftware) {
    this.rootView = rootView;
    this.tbTitleBar = tbTitleBar;
    this.tvApp = tvApp;
    this.tvCfe = tvCfe;
    this.tvModel = tvModel;
    this.tvSerial = tvSerial;
    this.tvSoftware = tvSoftware;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySystemInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so root layout attributes in the XML that need a parent are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; addView below does it on request, throwing NullPointerException if
    // attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.activity_system_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySystemInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.tb_titleBar;
      TitleBar tbTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (tbTitleBar == null) {
        break missingId;
      }

      id = R.id.tv_app;
      TextView tvApp = ViewBindings.findChildViewById(rootView, id);
      if (tvApp == null) {
        break missingId;
      }

      id = R.id.tv_cfe;
      TextView tvCfe = ViewBindings.findChildViewById(rootView, id);
      if (tvCfe == null) {
        break missingId;
      }

      id = R.id.tv_model;
      TextView tvModel = ViewBindings.findChildViewById(rootView, id);
      if (tvModel == null) {
        break missingId;
      }

      id = R.id.tv_serial;
      TextView tvSerial = ViewBindings.findChildViewById(rootView, id);
      if (tvSerial == null) {
        break missingId;
      }

      id = R.id.tv_software;
      TextView tvSoftware = ViewBindings.findChildViewById(rootView, id);
      if (tvSoftware == null) {
        break missingId;
      }

      return new ActivitySystemInfoBinding((LinearLayout) rootView, tbTitleBar, tvApp, tvCfe,
          tvModel, tvSerial, tvSoftware);
    }
    // id holds the first failed lookup; for example, if only tv_serial is absent, the four lookups
    // before it pass and the message names tv_serial.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
