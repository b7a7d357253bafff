/*
 * Receives the data object of a clicked list item, such as a row's tag.
 */
package com.brarero.xgs.ui.activity.bt;

public interface OnItemClickListener {
    /**
     * item被点击了
     */
    void onClick(Object data);
}
