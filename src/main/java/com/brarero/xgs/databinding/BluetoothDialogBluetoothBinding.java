/*
 * Wraps the bluetooth_dialog_bluetooth layout, which has no child views bound by id, so the
 * binding carries only its LinearLayout root. inflate creates the view, and bind checks it for
 * null and then casts it.
 */
package com.brarero.xgs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brarero.xgs.R;

public final class BluetoothDialogBluetoothBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private BluetoothDialogBluetoothBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothDialogBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BluetoothDialogBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bluetooth_dialog_bluetooth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothDialogBluetoothBinding bind(@NonNull View rootView) {
    // With no ids to look up, this explicit check is the only guard, so a null root fails here
    // with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout fails this cast with ClassCastException.
    return new BluetoothDialogBluetoothBinding((LinearLayout) rootView);
  }
}
