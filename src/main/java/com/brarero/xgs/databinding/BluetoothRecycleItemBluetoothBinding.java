/*
 * Binds the bluetooth_recycle_item_bluetooth row layout, which has two image views and three text
 * views under a LinearLayout root. Callers inflate a row and read the five fields to fill it in.
 * bind resolves the five ids in a fixed order and throws an exception for the first one it does
 * not find.
 */
package com.brarero.xgs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarero.xgs.R;

public final class BluetoothRecycleItemBluetoothBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView mainRecycleBluetoothIcon;

  @NonNull
  public final ImageView mainRecycleBluetoothInto;

  @NonNull
  public final TextView mainRecycleBluetoothMac;

  @NonNull
  public final TextView mainRecycleBluetoothName;

  /**
   * tvRssi is looked up last, so it is reported as missing only when all four main_recycle ids
   * have resolved.
   */
  @NonNull
  public final TextView tvRssi;

  /**
   * bind is the only caller, and it passes views that have already been checked for null.
   */
  private BluetoothRecycleItemBluetoothBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView mainRecycleBluetoothIcon, @NonNull ImageView mainRecycleBluetoothInto,
      @NonNull TextView mainRecycleBluetoothMac, @NonNull TextView mainRecycleBluetoothName,
      @NonNull TextView tvRssi) {
    this.rootView = rootView;
    this.mainRecycleBluetoothIcon = mainRecycleBluetoothIcon;
    this.mainRecycleBluetoothInto = mainRecycleBluetoothInto;
    this.mainRecycleBluetoothMac = mainRecycleBluetoothMac;
    this.mainRecycleBluetoothName = mainRecycleBluetoothName;
    this.tvRssi = tvRssi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothRecycleItemBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BluetoothRecycleItemBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with attachToParent false lets the inflater apply the parent's layout
    // params without adding the row. Passing true calls addView and requires a non-null parent.
    View root = inflater.inflate(R.layout.bluetooth_recycle_item_bluetooth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothRecycleItemBluetoothBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. For example, if main_recycle_bluetooth_mac is missing, the
    // third break fires with id equal to R.id.main_recycle_bluetooth_mac, and the name view and
    // tvRssi are never searched.
    int id;
    missingId: {
      id = R.id.main_recycle_bluetooth_icon;
      ImageView mainRecycleBluetoothIcon = ViewBindings.findChildViewById(rootView, id);
      if (mainRecycleBluetoothIcon == null) {
        break missingId;
      }

      id = R.id.main_recycle_bluetooth_into;
      ImageView mainRecycleBluetoothInto = ViewBindings.findChildViewById(rootView, id);
      if (mainRecycleBluetoothInto == null) {
        break missingId;
      }

      id = R.id.main_recycle_bluetooth_mac;
      TextView mainRecycleBluetoothMac = ViewBindings.findChildViewById(rootView, id);
      if (mainRecycleBluetoothMac == null) {
        break missingId;
      }

      id = R.id.main_recycle_bluetooth_name;
      TextView mainRecycleBluetoothName = ViewBindings.findChildViewById(rootView, id);
      if (mainRecycleBluetoothName == null) {
        break missingId;
      }

      id = R.id.tv_rssi;
      TextView tvRssi = ViewBindings.findChildViewById(rootView, id);
      if (tvRssi == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, and the cast runs only after all five lookups have
      // succeeded.
      return new BluetoothRecycleItemBluetoothBinding((LinearLayout) rootView,
          mainRecycleBluetoothIcon, mainRecycleBluetoothInto, mainRecycleBluetoothMac,
          mainRecycleBluetoothName, tvRssi);
    }
    // Using the resource name of the failing id makes the exception text point at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
