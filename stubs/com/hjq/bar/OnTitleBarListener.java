/*
 * Stand-in for the title bar library's com.hjq.bar.OnTitleBarListener (no registry serves it).
 * Callers override only the clicks they handle, so every method has an empty default.
 */
package com.hjq.bar;

/**
 * Click callbacks of the three parts of a {@link TitleBar}.
 */
public interface OnTitleBarListener {

    default void onLeftClick(TitleBar titleBar) {
    }

    default void onTitleClick(TitleBar titleBar) {
    }

    default void onRightClick(TitleBar titleBar) {
    }
}
