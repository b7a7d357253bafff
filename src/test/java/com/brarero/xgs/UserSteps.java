/*
 * Drives the app as a user would in the screen tests. launch switches Bluetooth on, applies the
 * tester's settings, grants the location permission and starts the main activity from its launcher
 * intent. connect walks through the Bluetooth page, and startAndConnect chains the two and then
 * waits for a verdict. open takes the next started intent, so call it right after the click that
 * started the screen. RealSleep is a shadow that test classes list in their config.
 */
package com.brarero.xgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarero.sdk.bluetooth.BluetoothEngine;
import com.brarero.xgs.ui.activity.bt.ConnectBluetoothActivity;
import com.clj.fastble.BleManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import standin.tester.Tester;

/** The steps a new user takes in the screen tests: start the app, connect the tester, open what a click started. */
public final class UserSteps {

    private UserSteps() {
    }

    /**
     * SystemClock.sleep waits for real (a tenth of the time), so the polling thread keeps its pace; the
     * rest of the paused-looper clock stays as Robolectric has it.
     */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            try {
                // Ten times shorter: sleep(500) waits 50 ms, and any request under 10 ms becomes
                // Thread.sleep(0).
                Thread.sleep(ms / 10);
            } catch (InterruptedException e) {
                // Catching the exception clears the interrupt flag, so it is set again for the
                // caller to see.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The app started from its launcher, Bluetooth on, the stand-in tester on the air; pairs of tester keys and values are set first. */
    public static ActivityController<MainActivity> launch(String... settings) {
        shadowOf(BluetoothEngine.getBluetoothEngine().getBluetoothAdapter()).setEnabled(true);
        // Reloaded before the pairs are set, so each launch gets only this call's settings on top
        // of the reloaded state.
        Tester.get().reload();
        // Settings are read as key, value pairs, so their count must be even; with an odd count,
        // settings[i + 1] throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < settings.length; i += 2) {
            Tester.get().set(settings[i], settings[i + 1]);
        }
        BleManager.getInstance().disconnectAllDevice();
        TestApp.serviceBinds();
        // Granted before the activity is built, so the app starts already holding the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.brarero.xgs");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        TestApp.idle(500);
        return main;
    }

    /** Connect on the Bluetooth page, the tester in the list tapped, back on the main page; returns the row's name, MAC and RSSI. */
    public static String connect(ActivityController<MainActivity> main) {
        main.get().getBluetoothFragment().getMBinding().btnConnect.performClick();
        ActivityController<ConnectBluetoothActivity> page = open(main, ConnectBluetoothActivity.class);
        RecyclerView list = page.get().mBinding.mainBluetoothRecyclerView;
        // The first row must appear within 5000 ms of polling, or the test fails here.
        assertTrue(TestApp.runUntil(() -> list.getChildCount() > 0, 5000));
        View item = list.getChildAt(0);
        // The name, MAC and RSSI are joined with single spaces and read before the tap, since the
        // page finishes after it.
        String row = text(item, R.id.main_recycle_bluetooth_name) + " " + text(item, R.id.main_recycle_bluetooth_mac) + " "
                + text(item, R.id.tv_rssi);
        item.performClick();
        // Tapping a row must finish the Bluetooth page; back then destroys it and brings the main
        // page to the front.
        assertTrue(TestApp.runUntil(() -> page.get().isFinishing(), 5000));
        back(page, main);
        return row;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /**
     * Launcher, Connect, the tester in the list tapped; returns once the home page shows a verdict
     * (on the XG(S)/G page, with the OLT's PON id: before it comes, only the ONU is judged).
     */
    public static ActivityController<MainActivity> startAndConnect(String... settings) {
        ActivityController<MainActivity> main = launch(settings);
        connect(main);
        MainActivity app = main.get();
        // On the XG(S)/G page the verdict alone is not enough: the condition also waits for the
        // PON id, up to 15000 ms in all.
        assertTrue(TestApp.runUntil(() -> app.getBaseFragment() != null && app.getBaseFragment().isVisible()
                && verdict(app).length() > 0 && (app.getBaseFragment() != app.getXgsFragment()
                        || app.getXgsFragment().getMBinding().tvPonid.length() > 0), 15000));
        return main;
    }

    /** The verdict text of the page shown (XG(S)/G page: tv_result; base page: the G-PON verdict). */
    public static String verdict(MainActivity app) {
        // Chooses by identity: when the base fragment is the XG(S)/G fragment its tv_result is
        // read, otherwise the only-D/S fragment's tvGResult.
        return app.getBaseFragment() == app.getXgsFragment()
                ? app.getXgsFragment().getMBinding().tvResult.getText().toString()
                : app.getOnlyDsFragment().getMBinding().tvGResult.getText().toString();
    }

    /** The screen the last click started, as Android starts it; the screen below goes to the background. */
    public static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> type) {
        // Each call consumes one queued intent; with none started, next is null and the following
        // line throws.
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The screen below is paused and stopped before the new one is set up, the order Android
        // keeps when one screen covers another.
        from.pause().stop();
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Leaves a screen and brings the one below back to the front. */
    public static void back(ActivityController<?> top, ActivityController<?> below) {
        top.pause().stop().destroy();
        // restart runs onRestart and onStart before resume, as when a user comes back to a stopped
        // screen.
        below.restart().resume();
    }

    /** The Settings tab of the bottom navigation. */
    public static void settingsTab(MainActivity app) {
        app.mBinding.navigation.setSelectedItemId(R.id.navigation_dashboard);
        TestApp.idle(200);
    }
}
