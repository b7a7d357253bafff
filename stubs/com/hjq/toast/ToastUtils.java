/*
 * Stand-in for the toast library's com.hjq.toast.ToastUtils (no registry serves it). Only the
 * members the app calls: init(Application), show(CharSequence), show(int). Built on
 * android.widget.Toast.
 */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts with the application context. Callers may be on any thread: the toast is
 * always shown on the main looper.
 */
public final class ToastUtils {

    private static Application sApplication;
    private static Handler sMainHandler;

    private ToastUtils() {
    }

    /**
     * Must run once, from Application.onCreate, before any show call.
     */
    public static void init(Application application) {
        sApplication = application;
        sMainHandler = new Handler(Looper.getMainLooper());
    }

    public static void show(CharSequence text) {
        checkInit();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
        } else {
            sMainHandler.post(() -> Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Shows the text of a string resource.
     */
    public static void show(int id) {
        checkInit();
        show(sApplication.getResources().getText(id));
    }

    private static void checkInit() {
        if (sApplication == null) {
            throw new IllegalStateException("ToastUtils.init(Application) has not been called");
        }
    }
}
