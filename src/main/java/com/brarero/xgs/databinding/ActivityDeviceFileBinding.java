/*
 * Wraps the activity_device_file layout. inflate builds the view tree from that resource and
 * passes it to bind, which finds each required child by id. bind then hands those children, with
 * the root cast to RelativeLayout, to the private constructor. The resulting object holds final
 * references, so callers use its public fields and getRoot instead of repeated lookups. If any
 * child is absent, bind throws rather than returning a partly filled object.
 */
package com.brarero.xgs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarero.xgs.R;
import com.hjq.bar.TitleBar;

public final class ActivityDeviceFileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout layoutGuide;

  @NonNull
  public final ListView listview;

  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final TitleBar tbTitleBar;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvFilepath;

  private ActivityDeviceFileBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull LinearLayout layoutGuide, @NonNull ListView listview,
      @NonNull HorizontalScrollView scrollView, @NonNull TitleBar tbTitleBar,
      @NonNull TextView tvEmpty, @NonNull TextView tvFilepath) {
    this.rootView = rootView;
    this.divider = divider;
    this.layoutGuide = layoutGuide;
    this.listview = listview;
    this.scrollView = scrollView;
    this.tbTitleBar = tbTitleBar;
    this.tvEmpty = tvEmpty;
    this.tvFilepath = tvFilepath;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so root layout attributes in the XML that depend on a parent are not
    // turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, even when attachToParent is true. The parent only supplies layout
    // params here, and addView below does the attaching; that call throws NullPointerException if
    // attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.activity_device_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceFileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.layoutGuide;
      LinearLayout layoutGuide = ViewBindings.findChildViewById(rootView, id);
      if (layoutGuide == null) {
        break missingId;
      }

      id = R.id.listview;
      ListView listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      id = R.id.scrollView;
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tb_titleBar;
      TitleBar tbTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (tbTitleBar == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_filepath;
      TextView tvFilepath = ViewBindings.findChildViewById(rootView, id);
      if (tvFilepath == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityDeviceFileBinding((RelativeLayout) rootView, divider, layoutGuide,
          listview, scrollView, tbTitleBar, tvEmpty, tvFilepath);
    }
    // id still holds the last value assigned, so the message names the view whose lookup failed;
    // for example, if only tv_empty is absent, the first five lookups pass and id is
    // R.id.tv_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
