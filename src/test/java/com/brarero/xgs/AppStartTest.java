/*
 * Builds MainActivity from the package's launch intent, as the launcher would, and runs it through
 * setup. It lets the main looper run for one second, then checks that the Bluetooth fragment's
 * connect button is shown. The decor view is drawn to a PNG whose path can be overridden with the
 * screen.png system property. The last assertion confirms that the launch intent itself names
 * MainActivity.
 */
package com.brarero.xgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start: the launcher activity as Android starts it, drawn into target/screen.png.
 * The README's start command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStartTest {

    @Test
    public void launcherShowsTheBluetoothPageWithConnect() throws Exception {
        // Called before the activity is built, so the service binding is ready when setup takes
        // the activity through its lifecycle.
        TestApp.serviceBinds();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brarero.xgs");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Gives posted startup work one second of main-looper time before the views are checked.
        TestApp.idle(1000);
        MainActivity activity = controller.get();
        View connect = activity.getBluetoothFragment().getMBinding().btnConnect;
        // isShown is true only if the button and all its ancestors are visible and attached to a
        // window.
        assertTrue(connect.isShown());
        View decor = activity.getWindow().getDecorView();
        File png = TestApp.drawToPng(decor, new File(System.getProperty("screen.png", "target/screen.png")));
        // A non-empty file shows that drawing produced output.
        assertTrue(png.length() > 0);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }
}
