/*
 * Stand-in for the spinner library's org.angmarch.views.OnSpinnerItemSelectedListener (no
 * registry serves it). A functional interface, so Kotlin callers can pass a lambda.
 */
package org.angmarch.views;

import android.view.View;

/**
 * Told when the user picks an item of a {@link NiceSpinner}.
 */
@FunctionalInterface
public interface OnSpinnerItemSelectedListener {

    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
