/*
 * Binds the activity_xgs_main layout, whose only required child is the save button, to a typed
 * object. inflate creates the view tree, and bind checks for btn_save before wrapping the
 * LinearLayout root and the button together.
 */
package com.brarero.xgs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarero.xgs.R;

public final class ActivityXgsMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  private ActivityXgsMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave) {
    this.rootView = rootView;
    this.btnSave = btnSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityXgsMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityXgsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the binding, not the inflater, decides whether to add root to
    // parent; passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_xgs_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityXgsMainBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the break path is taken only when btn_save is absent, and the message
    // then names that id.
    missingId: {
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new ActivityXgsMainBinding((LinearLayout) rootView, btnSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
