/*
 * Stand-in for the popup library's com.lxj.xpopup.XPopup (no registry serves it). Only the
 * members the app calls: setPrimaryColor(int) and a Builder with dismissOnTouchOutside,
 * isLightNavigationBar, asLoading and asCustom. The popups are android.app.Dialog windows.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.LoadingPopupView;

/**
 * Entry point: the shared primary colour and the builder of popups.
 */
public class XPopup {

    private static int primaryColor;

    private XPopup() {
    }

    /**
     * Colour for the accents of the built-in popups (the loading spinner). 0 leaves the platform
     * default.
     */
    public static void setPrimaryColor(int color) {
        primaryColor = color;
    }

    public static int getPrimaryColor() {
        return primaryColor;
    }

    /**
     * Collects options, then builds a popup with them. The popup shows on show().
     */
    public static class Builder {

        private final Context context;
        private final PopupInfo popupInfo = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnTouchOutside(Boolean dismissOnTouchOutside) {
            popupInfo.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        public Builder isLightNavigationBar(boolean isLightNavigationBar) {
            popupInfo.isLightNavigationBar = isLightNavigationBar;
            return this;
        }

        /**
         * A centred popup with an indeterminate spinner and the title below it.
         */
        public LoadingPopupView asLoading(String title) {
            LoadingPopupView popupView = new LoadingPopupView(context, title);
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        /**
         * Applies the collected options to a popup the caller made.
         */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
