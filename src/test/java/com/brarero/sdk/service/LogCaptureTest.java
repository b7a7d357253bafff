/*
 * Starts the SDK service through ApplicationEngine and turns on the shared-preference switch. It
 * then creates MyService with Robolectric and waits up to five seconds for a LogcatUtil log whose
 * message starts with the expected prefix. Destroying the service at the end covers the stop half
 * of the cycle.
 */
package com.brarero.sdk.service;

import static org.junit.Assert.assertTrue;

import com.brarero.sdk.ApplicationEngine;
import com.brarero.sdk.util.SharedPreferenceUtils;
import com.brarero.xgs.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * With log saving switched on, MyService starts LogcatHelper when it is created and stops it when
 * destroyed. The helper runs the device's logcat program; the host has none, so the helper's own
 * report of that is what shows it ran.
 */
@RunWith(RobolectricTestRunner.class)
public class LogCaptureTest {

    @Test
    public void serviceStartsTheLogCaptureWhenSwitchedOn() {
        ApplicationEngine.getInstance().startService(RuntimeEnvironment.getApplication());
        // The switch is set before create(), because creation is the point where the service
        // decides whether to start the helper.
        SharedPreferenceUtils.set(true);
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        // ShadowLog keeps every android.util.Log call made during the test, so the helper's
        // message can be searched by its tag.
        assertTrue(TestApp.runUntil(() -> ShadowLog.getLogsForTag("LogcatUtil").stream()
                .anyMatch(log -> log.msg.startsWith("logcat启动失败")), 5000));
        service.destroy();
    }
}
