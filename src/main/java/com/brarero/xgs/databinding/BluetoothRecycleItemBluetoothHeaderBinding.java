/*
 * Binds the header row layout bluetooth_recycle_item_bluetooth_header, which has a single required
 * title TextView under a LinearLayout root. inflate creates the tree and hands it to bind. bind
 * either finds the title and builds the binding or throws an exception naming its id.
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

public final class BluetoothRecycleItemBluetoothHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only bound child view; nothing in this class sets its text.
   */
  @NonNull
  public final TextView mainRecycleBluetoothHeaderTitle;

  private BluetoothRecycleItemBluetoothHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView mainRecycleBluetoothHeaderTitle) {
    this.rootView = rootView;
    this.mainRecycleBluetoothHeaderTitle = mainRecycleBluetoothHeaderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothRecycleItemBluetoothHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BluetoothRecycleItemBluetoothHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the addView below is the only attaching step; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.bluetooth_recycle_item_bluetooth_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothRecycleItemBluetoothHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block has one exit by break, taken only when main_recycle_bluetooth_header_title
    // is absent below rootView.
    missingId: {
      id = R.id.main_recycle_bluetooth_header_title;
      TextView mainRecycleBluetoothHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainRecycleBluetoothHeaderTitle == null) {
        break missingId;
      }

      // The LinearLayout cast assumes the header layout's top element has that type.
      return new BluetoothRecycleItemBluetoothHeaderBinding((LinearLayout) rootView,
          mainRecycleBluetoothHeaderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
