/*
 * Lets a view receive the presenter of type T that drives it.
 */
package com.brarero.xgs.ui.activity.bt;

public interface BaseView<T> {
    /**
     * 设置presenter
     *
     * @param persenter
     */
    void setPersenter(T persenter);
}
