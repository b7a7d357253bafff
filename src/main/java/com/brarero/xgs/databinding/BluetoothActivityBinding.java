/*
 * Holds the views of the bluetooth_activity layout: a RecyclerView and a title bar under a
 * LinearLayout root. The inflate methods create the tree and call bind. bind finds the
 * RecyclerView first, then the title bar, and throws an exception naming the first one that is
 * missing. Nothing in this class configures the RecyclerView itself.
 */
package com.brarero.xgs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarero.xgs.R;
import com.hjq.bar.TitleBar;

public final class BluetoothActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the reference is held here; the RecyclerView shows no items until it is given an adapter
   * and a layout manager.
   */
  @NonNull
  public final RecyclerView mainBluetoothRecyclerView;

  @NonNull
  public final TitleBar tbTitleBar;

  private BluetoothActivityBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView mainBluetoothRecyclerView, @NonNull TitleBar tbTitleBar) {
    this.rootView = rootView;
    this.mainBluetoothRecyclerView = mainBluetoothRecyclerView;
    this.tbTitleBar = tbTitleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BluetoothActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes the root's layout params here; attaching happens below and needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.bluetooth_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which id the exception reports when several are missing, because the
      // recycler view is checked before tb_titleBar.
      id = R.id.main_bluetooth_recycler_view;
      RecyclerView mainBluetoothRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mainBluetoothRecyclerView == null) {
        break missingId;
      }

      id = R.id.tb_titleBar;
      TitleBar tbTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (tbTitleBar == null) {
        break missingId;
      }

      return new BluetoothActivityBinding((LinearLayout) rootView, mainBluetoothRecyclerView,
          tbTitleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
