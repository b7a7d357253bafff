/*
 * Minimal presenter lifecycle with a start call and a detach call.
 */
package com.brarero.xgs.ui.activity.bt;

public interface BasePersenter {
    void start();
    void detach();
}
