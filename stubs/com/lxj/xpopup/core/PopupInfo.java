/*
 * Stand-in for part of the popup library com.lxj.xpopup (no registry serves it): the options an
 * XPopup.Builder hands to the popup it builds.
 */
package com.lxj.xpopup.core;

/**
 * Options of one popup, set by XPopup.Builder before show().
 */
public class PopupInfo {

    /** Whether a touch outside the popup closes it. */
    public boolean dismissOnTouchOutside = true;

    /** Whether the navigation bar is drawn light (dark buttons) while the popup shows. */
    public boolean isLightNavigationBar = false;
}
