/*
 * Static helpers that stand in for Android services Robolectric does not give the app by itself,
 * plus ways to wait for the app's threads. serviceBinds must run before the app binds MyService.
 * connectTester runs the full order: reload the tester, drop BLE links, bind, start the SDK,
 * connect. idle advances only the main looper's clock, while runUntil mixes looper steps with
 * short real sleeps, so work on other threads can finish.
 */
package com.brarero.xgs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.brarero.sdk.ApplicationEngine;
import com.brarero.sdk.bluetooth.BluetoothDeviceDTO;
import com.brarero.sdk.service.MyService;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.tester.Tester;

/** What Robolectric, as the app's host, needs told, and waiting for the app's threads. */
public final class TestApp {

    private TestApp() {
    }

    /** Lets the app's bindService reach MyService in its own process, as Android does. */
    public static MyService serviceBinds() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created once here, and its binder is registered for MyService's component
        // name. After that, any bindService call for that component receives this binder.
        MyService service = Robolectric.buildService(MyService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, MyService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyService.class), binder);
        return service;
    }

    /** The SDK started as the app starts it, linked to the stand-in tester as read from its settings. */
    public static void connectTester() {
        Tester tester = Tester.get();
        tester.reload();
        BleManager.getInstance().disconnectAllDevice();
        serviceBinds();
        ApplicationEngine.getInstance().startService(RuntimeEnvironment.getApplication());
        // A one-element array lets the callback lambda record the result.
        boolean[] linked = {false};
        ApplicationEngine.getInstance().connectBluetooth(new BluetoothDeviceDTO(
                new BleDevice(tester.getName(), tester.getMac(), tester.getRssi())), ok -> linked[0] = ok);
        // Waits up to 5 s of real time; if the link fails, the AssertionError fails the calling
        // test.
        if (!runUntil(() -> linked[0], 5000)) {
            throw new AssertionError("the tester did not connect");
        }
        idle(100);
    }

    /** Runs the main looper for the given time of the app's clock. */
    public static void idle(long millis) {
        // idleFor runs every task due within that span of the looper's clock; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper in small steps until the condition holds; the service and the tester work on
     * threads of their own in between. Returns whether it came true within the given real time.
     */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        // The deadline is in real time. Each pass advances the looper clock by 50 ms but sleeps
        // only 5 ms for real, so one pass moves the app's clock well ahead of the wall clock.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle(50);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up, reporting false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // A final check means a condition met during the last sleep still counts.
        return condition.getAsBoolean();
    }

    /** Draws a laid-out view (an activity's decor view) into a PNG file. */
    public static File drawToPng(View view, File file) throws IOException {
        // createBitmap throws for a width or height of 0, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
