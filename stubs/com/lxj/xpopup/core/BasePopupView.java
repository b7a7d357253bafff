/*
 * Stand-in for the popup library's com.lxj.xpopup.core.BasePopupView (no registry serves it).
 * Only the members the app calls: show() returning itself, dismiss() and isDismiss(), plus the
 * onCreate() hook of subclasses. The popup view is shown centred in an android.app.Dialog.
 */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.core.view.WindowInsetsControllerCompat;

/**
 * A popup whose content is this view. The first show() builds the content
 * ({@link #initPopupContent()}), then calls {@link #onCreate()}; later calls show the same
 * content again.
 */
public abstract class BasePopupView extends FrameLayout {

    /** Options from XPopup.Builder; defaults when the popup was not built by one. */
    public PopupInfo popupInfo = new PopupInfo();

    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    /**
     * Shows the popup centred on the screen, building it on the first call.
     */
    public BasePopupView show() {
        if (dialog == null) {
            initPopupContent();
            onCreate();
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
        }
        dialog.setCanceledOnTouchOutside(popupInfo.dismissOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            if (popupInfo.isLightNavigationBar) {
                new WindowInsetsControllerCompat(window, window.getDecorView())
                        .setAppearanceLightNavigationBars(true);
            }
        }
        if (!dialog.isShowing()) {
            // The popup appears and goes at once in this stub, while the library animates it in
            // and out, so here isDismiss turns true as soon as dismiss returns.
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * True when the popup is not on screen: not shown yet, dismissed, or closed by a touch
     * outside or the back key.
     */
    public boolean isDismiss() {
        return dialog == null || !dialog.isShowing();
    }

    /**
     * Adds the popup's content to this view. Called once, before {@link #onCreate()}.
     */
    protected void initPopupContent() {
    }

    /**
     * Called once after the content exists, so subclasses can find and fill their views.
     */
    protected void onCreate() {
    }
}
