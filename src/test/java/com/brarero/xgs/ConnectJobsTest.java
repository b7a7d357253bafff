/*
 * Each test launches MainActivity through UserSteps with the shared card info cleared. It then
 * acts as a user and waits with runUntil for the UI to react to the tester. connect() records the
 * tapped row's text, polled checks that the XGS page is visible with a given verdict, and
 * bluetoothPageBack checks that the Bluetooth page has replaced it. Teardown stops the
 * XGSOperation singleton before destroying the activity, so polling cannot outlive the test. The
 * RealSleep shadow from UserSteps applies to every test.
 */
package com.brarero.xgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import com.brarero.sdk.ApplicationEngine;
import com.brarero.sdk.bluetooth.BluetoothDeviceDTO;
import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.servicesend.DisConnectSendMsg;
import com.brarero.xgs.databinding.FragmentXgsBinding;
import com.brarero.xgs.operation.XGSOperation;
import com.brarero.xgs.ui.activity.bt.ConnectBluetoothActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.tester.Tester;

/** Connect, identify, polling, disconnect and link lost, from the app's start with the stand-in tester. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = UserSteps.RealSleep.class)
public class ConnectJobsTest {

    private ActivityController<MainActivity> main;
    private MainActivity app;
    /** Name, MAC and RSSI of the row the user tapped. */
    private String row;

    @Before
    public void setUp() {
        // cardInfo lives on the ApplicationEngine singleton, so clearing it stops a card
        // identified in one test from leaking into the next.
        ApplicationEngine.getInstance().cardInfo = null;
        main = UserSteps.launch();
        app = main.get();
    }

    @After
    public void tearDown() {
        // Stopping the operation first keeps its polling from posting to an activity that is being
        // destroyed.
        XGSOperation.getInstance().stop();
        main.pause().stop().destroy();
    }

    private void connect() {
        row = UserSteps.connect(main);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Both conditions are needed, because the result text may keep an old verdict while the page
     * is hidden.
     */
    private boolean polled(String verdict) {
        return app.getXgsFragment().isVisible() && verdict.equals(text(app.getXgsFragment().getMBinding().tvResult));
    }

    private boolean bluetoothPageBack() {
        return app.getBluetoothFragment().isVisible() && !app.getXgsFragment().isVisible();
    }

    @Test
    public void connect_theTesterIsListedAndTappingItConnects() {
        connect();
        // The row text joins name, MAC and RSSI with single spaces.
        assertEquals("PONTEST-7A21 C8:47:8C:20:7A:21 -58 dBm", row);
        assertEquals(app.getString(R.string.succe), ShadowToast.getTextOfLatestToast());
        assertTrue(app.isConnected());
    }

    @Test
    public void search_theDialogClosesWhenItsScanEnds() {
        app.getBluetoothFragment().getMBinding().btnConnect.performClick();
        ConnectBluetoothActivity page = UserSteps.open(main, ConnectBluetoothActivity.class).get();
        // Search in the title bar while the screen's own scan still runs; the new scan ends 3.3 s later.
        TestApp.idle(1000);
        // The title bar's child at index 2 is tapped as the search control.
        page.mBinding.tbTitleBar.getChildAt(2).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        // Three seconds after the tap, the 3.3 s scan is still running; half a second later, at
        // 3.5 s, it has ended and the dialog must be closed.
        TestApp.idle(3000);
        assertTrue(search.isShowing());
        TestApp.idle(500);
        assertFalse(search.isShowing());
        // Two overlapping scans must still list the tester in only one row.
        assertEquals(1, page.mBinding.mainBluetoothRecyclerView.getChildCount());
    }

    @Test
    public void connect_aHeaderRowStaysAboveTheScannedTester() {
        app.getBluetoothFragment().getMBinding().btnConnect.performClick();
        ConnectBluetoothActivity page = UserSteps.open(main, ConnectBluetoothActivity.class).get();
        BluetoothDeviceDTO header = new BluetoothDeviceDTO();
        header.itemTitle = "Nearby";
        page.addBluetoothDevice(header);
        RecyclerView list = page.mBinding.mainBluetoothRecyclerView;
        // Waits for a second row, so the scanned tester has been added below the header the test
        // inserted.
        assertTrue(TestApp.runUntil(() -> list.getChildCount() > 1, 5000));
        assertEquals("Nearby", text(list.getChildAt(0).findViewById(R.id.main_recycle_bluetooth_header_title)));
        assertEquals("PONTEST-7A21", text(list.getChildAt(1).findViewById(R.id.main_recycle_bluetooth_name)));
    }

    @Test
    public void identify_aBaseTypeGetsTheBasePageAndItsTitle() {
        // With a base card type, identification must pick the base page instead of the XGS page.
        Tester.get().set("card.type", "XGS-BASE-01");
        connect();
        assertTrue(TestApp.runUntil(() -> app.getOnlyDsFragment().isVisible(), 8000));
        assertEquals("XGS-BASE-01", text(app.mBinding.tvTitle).trim());
        assertFalse(app.getXgsFragment().isVisible());
    }

    @Test
    public void polling_thePageShowsTheReadingsAndFollowsTheirChanges() throws Exception {
        connect();
        // The ONU is judged alone until the OLT's PON id comes, and the OLT alone until the ONU comes.
        assertTrue(TestApp.runUntil(() -> polled("FAIL") && app.getXgsFragment().getMBinding().tvPonid.length() > 0
                && app.getXgsFragment().getMBinding().tvOnuStatus.length() > 0, 15000));
        assertEquals("XGS-PON-PLUS", text(app.mBinding.tvTitle).trim());
        FragmentXgsBinding page = app.getXgsFragment().getMBinding();
        // All ten fields are joined with spaces, so a single comparison covers the whole page.
        assertEquals("XG01 5.1dBm Class N2 -18.2dBm 3.1dBm 23.3dB XG(S)-PON TSTR1a2b3c4d 12 Active",
                String.join(" ", text(page.tvPonid), text(page.tvTxpower), text(page.tvOdnclass), text(page.tv1490Value),
                        text(page.tv1310Value), text(page.tvOdnLoss), text(page.tvOnuType), text(page.tvSn),
                        text(page.tvOnuId), text(page.tvOnuStatus)));
        TestApp.drawToPng(app.getWindow().getDecorView(), new File("target/connected.png"));

        // onu.rx -215 reads as -21.5dBm and olt.rx 52 as 5.2dBm; the loss is then 5.1 - (-21.5) =
        // 26.6dB, as it was 5.1 - (-18.2) = 23.3dB before.
        Tester.get().set("onu.rx", "-215").set("olt.rx", "52");
        // Both new readings must also flip the verdict from FAIL to PASS.
        assertTrue(TestApp.runUntil(() -> polled("PASS"), 5000));
        assertEquals("-21.5dBm 5.2dBm 26.6dB", text(page.tv1490Value) + " " + text(page.tv1310Value) + " " + text(page.tvOdnLoss));
    }

    @Test
    public void disconnectAndLinkLost_stopPollingAndBringBackTheBluetoothPage() {
        // While polling runs without a link, each of its sends comes back as DisConnectSendMsg.
        int[] unsent = {0};
        ServiceEngine.getServiceEngine().addHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Counts every DisConnectSendMsg, which is what a polling send produces once the
                // link is gone.
                unsent[0] += msg.obj instanceof DisConnectSendMsg ? 1 : 0;
            }
        });
        connect();
        assertTrue(TestApp.runUntil(() -> polled("FAIL"), 15000));
        app.mBinding.tvDisconnect.performClick();
        assertTrue(TestApp.runUntil(this::bluetoothPageBack, 5000));
        assertPollingStopped(unsent);

        connect();
        // The request count is taken as a baseline, and more than three new requests must arrive,
        // so polling is known to be running before the link drops.
        int asked = Tester.get().getRequests().size();
        assertTrue(TestApp.runUntil(() -> Tester.get().getRequests().size() > asked + 3, 5000));
        // Dropping the link on the tester side must lead back to the Bluetooth page just as the
        // disconnect tap did.
        Tester.get().dropLink();
        assertTrue(TestApp.runUntil(this::bluetoothPageBack, 5000));
        assertPollingStopped(unsent);
    }

    /**
     * Waits half a second for sends already in flight, takes the count, then waits one second
     * more; an unchanged count means polling has stopped.
     */
    private static void assertPollingStopped(int[] unsent) {
        TestApp.runUntil(() -> false, 500);
        int before = unsent[0];
        TestApp.runUntil(() -> false, 1000);
        assertEquals(before, unsent[0]);
    }
}
