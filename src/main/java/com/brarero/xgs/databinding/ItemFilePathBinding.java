/*
 * Ties the item_file_path layout, a LinearLayout root holding one image view and two text views,
 * to typed fields. inflate leads to bind, which looks up icon_image, icon_text and text1 in that
 * order. It builds the binding only when all three are found and otherwise throws, naming the
 * first id that is missing.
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

public final class ItemFilePathBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView iconText;

    @NonNull
    public final TextView text1;

    private ItemFilePathBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
            @NonNull TextView iconText, @NonNull TextView text1) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.iconText = iconText;
        this.text1 = text1;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFilePathBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFilePathBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the root gets layout params for it. Attaching happens on the
        // next line, so root, not parent, is what reaches bind.
        View root = inflater.inflate(R.layout.item_file_path, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFilePathBinding bind(@NonNull View rootView) {
        // id keeps the last looked-up view id so a missing view can be reported by name.
        int id;
        // If icon_image is present but icon_text is not, the block is left with id holding
        // icon_text, and the message after it names that id rather than text1.
        missingId: {
            id = R.id.icon_image;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.icon_text;
            TextView iconText = ViewBindings.findChildViewById(rootView, id);
            if (iconText == null) {
                break missingId;
            }

            id = R.id.text1;
            TextView text1 = ViewBindings.findChildViewById(rootView, id);
            if (text1 == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the bound root is not a LinearLayout, for
            // example when bind is handed a child view instead of the item root.
            return new ItemFilePathBinding((LinearLayout) rootView, iconImage, iconText, text1);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
