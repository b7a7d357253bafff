/*
 * Binds the fragment_settings layout: a FrameLayout root with five LinearLayout children,
 * ll_device, ll_history, ll_pdf, ll_system and ll_threshold. inflate builds the tree and always
 * finishes in bind. bind resolves the five ids in that order and builds the binding only when all
 * of them are present. Otherwise it throws NullPointerException naming the first one missing.
 */
package com.brarero.xgs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarero.xgs.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llDevice;

  @NonNull
  public final LinearLayout llHistory;

  @NonNull
  public final LinearLayout llPdf;

  @NonNull
  public final LinearLayout llSystem;

  @NonNull
  public final LinearLayout llThreshold;

  /**
   * All five parameters share the LinearLayout type, so the argument order in bind must match this
   * list. Swapping two would compile and silently attach the wrong views.
   */
  private FragmentSettingsBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout llDevice,
      @NonNull LinearLayout llHistory, @NonNull LinearLayout llPdf, @NonNull LinearLayout llSystem,
      @NonNull LinearLayout llThreshold) {
    this.rootView = rootView;
    this.llDevice = llDevice;
    this.llHistory = llHistory;
    this.llPdf = llPdf;
    this.llSystem = llSystem;
    this.llThreshold = llThreshold;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params, and addView below does the attaching. addView needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // For example, if ll_history is missing, ll_device resolves and the ll_history check breaks
      // out. ll_pdf, ll_system and ll_threshold are then never looked up.
      id = R.id.ll_device;
      LinearLayout llDevice = ViewBindings.findChildViewById(rootView, id);
      if (llDevice == null) {
        break missingId;
      }

      id = R.id.ll_history;
      LinearLayout llHistory = ViewBindings.findChildViewById(rootView, id);
      if (llHistory == null) {
        break missingId;
      }

      id = R.id.ll_pdf;
      LinearLayout llPdf = ViewBindings.findChildViewById(rootView, id);
      if (llPdf == null) {
        break missingId;
      }

      id = R.id.ll_system;
      LinearLayout llSystem = ViewBindings.findChildViewById(rootView, id);
      if (llSystem == null) {
        break missingId;
      }

      id = R.id.ll_threshold;
      LinearLayout llThreshold = ViewBindings.findChildViewById(rootView, id);
      if (llThreshold == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout, as getRoot declares.
      return new FragmentSettingsBinding((FrameLayout) rootView, llDevice, llHistory, llPdf,
          llSystem, llThreshold);
    }
    // This runs only after a break, with id still set to the resource id of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
