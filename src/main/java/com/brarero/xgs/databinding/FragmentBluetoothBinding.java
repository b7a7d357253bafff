/*
 * Binds the fragment_bluetooth layout: a FrameLayout root that holds the Button btn_connect and
 * the LinearLayout ll_connect. inflate creates the tree and always ends in bind, so a caller can
 * either inflate through this class or bind a tree it already has. Both paths throw the same
 * NullPointerException when an id is absent.
 */
package com.brarero.xgs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarero.xgs.R;

public final class FragmentBluetoothBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final LinearLayout llConnect;

  private FragmentBluetoothBinding(@NonNull FrameLayout rootView, @NonNull Button btnConnect,
      @NonNull LinearLayout llConnect) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.llConnect = llConnect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied against any container until
    // the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params, and attaching is done below. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bluetooth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBluetoothBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.btn_connect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.ll_connect;
      LinearLayout llConnect = ViewBindings.findChildViewById(rootView, id);
      if (llConnect == null) {
        break missingId;
      }

      // The FrameLayout cast matches getRoot's return type. A layout with a different root type
      // throws ClassCastException here.
      return new FragmentBluetoothBinding((FrameLayout) rootView, btnConnect, llConnect);
    }
    // This runs only after a break, and id names the failing lookup. For example, it is ll_connect
    // when btn_connect was found but ll_connect was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
