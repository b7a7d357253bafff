/*
 * Wraps the activity_new_test layout. inflate builds the view tree and passes it to bind, which
 * finds six buttons and one editable text field by id. bind gives them, with the root cast to
 * LinearLayout, to the private constructor, and callers then use the public final fields and
 * getRoot. If any of the seven children is absent, bind throws instead of returning an object.
 */
package com.brarero.xgs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarero.xgs.R;

public final class ActivityNewTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCard;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnCleardata;

  @NonNull
  public final Button btnGetfile;

  @NonNull
  public final Button btnLoid;

  @NonNull
  public final Button btnUnreg;

  /**
   * Typed as EditText, so the layout view with id tv_msg must be an EditText or subclass for bind
   * to succeed.
   */
  @NonNull
  public final EditText tvMsg;

  private ActivityNewTestBinding(@NonNull LinearLayout rootView, @NonNull Button btnCard,
      @NonNull Button btnClear, @NonNull Button btnCleardata, @NonNull Button btnGetfile,
      @NonNull Button btnLoid, @NonNull Button btnUnreg, @NonNull EditText tvMsg) {
    this.rootView = rootView;
    this.btnCard = btnCard;
    this.btnClear = btnClear;
    this.btnCleardata = btnCleardata;
    this.btnGetfile = btnGetfile;
    this.btnLoid = btnLoid;
    this.btnUnreg = btnUnreg;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; parent only shapes layout params. addView below attaches on
    // request, throwing NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_new_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btn_card;
      Button btnCard = ViewBindings.findChildViewById(rootView, id);
      if (btnCard == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btn_cleardata;
      Button btnCleardata = ViewBindings.findChildViewById(rootView, id);
      if (btnCleardata == null) {
        break missingId;
      }

      id = R.id.btn_getfile;
      Button btnGetfile = ViewBindings.findChildViewById(rootView, id);
      if (btnGetfile == null) {
        break missingId;
      }

      id = R.id.btn_loid;
      Button btnLoid = ViewBindings.findChildViewById(rootView, id);
      if (btnLoid == null) {
        break missingId;
      }

      id = R.id.btn_unreg;
      Button btnUnreg = ViewBindings.findChildViewById(rootView, id);
      if (btnUnreg == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      // The assignment casts the generic result, so a tv_msg view that is a plain TextView throws
      // ClassCastException instead of being reported missing.
      EditText tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      return new ActivityNewTestBinding((LinearLayout) rootView, btnCard, btnClear, btnCleardata,
          btnGetfile, btnLoid, btnUnreg, tvMsg);
    }
    // id holds the failed lookup's id; for example, if btn_loid is absent, the four buttons before
    // it were found and the message names btn_loid.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
