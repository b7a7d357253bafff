/*
 * Opens the device file screen from the Settings tab after a connect and walks through it: the
 * listing, a folder, a download, and the chosen record handed back to the main page as an activity
 * result. openDeviceFiles keeps the main controller, the file screen and the result request in
 * fields, and tearDown and later steps use them. Tests run by name, so browse and loading come
 * before noAnswer, whose handler changes then stay in place. tap, listed and showing read the
 * screen by shown names and dialog texts.
 */
package com.brarero.xgs.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.FileIOUtils;
import com.brarero.sdk.ApplicationEngine;
import com.brarero.xgs.MainActivity;
import com.brarero.xgs.R;
import com.brarero.xgs.TestApp;
import com.brarero.xgs.UserSteps;
import com.brarero.xgs.util.TipDialogUtil;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import standin.tester.Frames;
import standin.tester.Tester;

/**
 * Settings › device files: the tester's folder, a folder in it, a download, a record handed home.
 * The no-answer test replaces two of the tester's handlers for good, so it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = UserSteps.RealSleep.class)
public class DeviceFileActivityTest {

    /**
     * The record the tester lists at the top level; its bytes must match the copy under
     * stubs/tester-files.
     */
    private static final String RECORD = "20240514_10_21_33.xml";
    /**
     * The folder downloads are saved to; the no-answer test checks the folder above it.
     */
    private static final File SAVED = new File("/sdcard/Download/Brarero/PonTester/device");

    private ActivityController<MainActivity> main;
    private ActivityController<DeviceFileActivity> files;
    /**
     * The main page's start-for-result request, kept so its intent can be fed back with the file
     * screen's result.
     */
    private ShadowActivity.IntentForResult request;

    @After
    public void tearDown() {
        if (main != null) {
            // Only torn down when a test got far enough to build it.
            main.pause().stop().destroy();
        }
        ApplicationEngine.getInstance().cardInfo = null;
    }

    private DeviceFileActivity openDeviceFiles(String... settings) {
        main = UserSteps.startAndConnect(settings);
        UserSteps.settingsTab(main.get());
        main.get().getSettingsFragment().getMBinding().llDevice.performClick();
        request = shadowOf(main.get()).getNextStartedActivityForResult();
        // The request code must be 101; the request is kept for receiveResult later.
        assertEquals(101, request.requestCode);
        files = UserSteps.open(main, DeviceFileActivity.class);
        return files.get();
    }

    private static void tap(DeviceFileActivity a, String name) {
        ListView list = a.mBinding.listview;
        // A name that is not listed gives -1 and the adapter lookup below fails, so tap must be
        // given a listed name.
        int position = a.fileName.indexOf(name);
        // The position is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static boolean listed(DeviceFileActivity a, String... names) {
        // Compares the whole list in order, polling for up to 5000 ms, so an extra or missing name
        // keeps it false.
        return TestApp.runUntil(() -> a.fileName.equals(Arrays.asList(names)), 5000);
    }

    /** Whether a dialog on screen shows a text that starts so. */
    private static boolean showing(String prefix) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown and have since been dismissed are skipped by the isShowing
            // check.
            if (d.isShowing() && showsText(d.getWindow().getDecorView(), prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the view tree depth-first and stops at the first TextView whose text starts with
     * prefix.
     */
    private static boolean showsText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void browseDownloadAndOpenARecordOnTheHomePage() throws Exception {
        // Deleted first, so the saved-file checks below can only pass on this run's download.
        new File(SAVED, RECORD).delete();
        // The live page shows another PON id than the record.
        DeviceFileActivity a = openDeviceFiles("files.chunk", "300", "xgspon.ponid", "XG77");
        assertTrue(listed(a, RECORD, "logs"));
        TestApp.drawToPng(a.getWindow().getDecorView(), new File("target/screens-device-files.png"));
        tap(a, "logs");
        assertTrue(listed(a, "selftest.txt"));
        // The path line shows the open folder followed by ">" and is empty at the top level.
        assertEquals("logs>", a.mBinding.tvFilepath.getText().toString());
        // Away from the app and back: the open folder is listed again.
        files.pause().stop();
        files.restart().resume();
        assertTrue(listed(a, "selftest.txt"));
        // The title bar's first child goes up one level, back to the top listing.
        a.mBinding.tbTitleBar.getChildAt(0).performClick();
        assertEquals(Arrays.asList(RECORD, "logs"), a.fileName);
        assertEquals("", a.mBinding.tvFilepath.getText().toString());

        tap(a, RECORD);
        // An AlertDialog becoming the latest dialog marks the end of the download, within 8000 ms.
        assertTrue(TestApp.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 8000));
        boolean progressShown = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Checks every dialog shown so far, not only the open ones, since the progress dialog
            // may be gone by now.
            progressShown |= showsText(d.getWindow().getDecorView(), "Transferring file: 100%");
        }
        assertTrue(progressShown);
        File saved = new File(SAVED, RECORD);
        assertEquals("File saved: " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // Compared byte for byte with the copy in stubs/tester-files.
        assertArrayEquals(FileIOUtils.readFile2BytesByStream(new File("stubs/tester-files/" + RECORD)),
                FileIOUtils.readFile2BytesByStream(saved));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
        // The positive button finishes the screen with RESULT_OK and a result intent.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();

        // Delivers the result to the main page under the original request, then brings the page to
        // the front as Android would.
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_OK, result);
        main.restart().resume();
        MainActivity app = main.get();
        assertTrue(TestApp.runUntil(() -> "Exit history".equals(app.getXgsFragment().getMBinding().btnSave.getText().toString()), 3000));
        // XG01 is the record's PON id, not the live XG77, so the page shows the record.
        assertEquals("XG01", app.getXgsFragment().getMBinding().tvPonid.getText().toString());
    }

    @Test
    public void loadingTipGoesWhenAFailOrSuccessTipReplacesIt() {
        // No settings, so the tester's defaults list the same two entries.
        DeviceFileActivity a = openDeviceFiles();
        assertTrue(listed(a, RECORD, "logs"));
        // Each result tip is shown over a loading tip, then dismissed once.
        TipDialogUtil tips = TipDialogUtil.getInstance();
        String loading = a.getString(R.string.tip_download_now);
        String failed = a.getString(R.string.device_timeout);
        // The first loading and result tip come 100 ms apart and the second pair 600 ms apart, so
        // both a quick and a late result are covered.
        tips.tipShowLoading(a, loading);
        TestApp.idle(100);
        tips.tipShowFail(a, failed);
        TestApp.idle(100);
        tips.dismiss();
        tips.tipShowLoading(a, loading);
        TestApp.idle(600);
        tips.tipShowSuccess(a, "Done");
        TestApp.idle(100);
        tips.dismiss();
        TestApp.idle(600);
        // After the last dismiss, none of the three texts may remain in a showing dialog.
        assertFalse(showing(loading) || showing(failed) || showing("Done"));
    }

    @Test
    public void noAnswerEndsWithTheTimeoutMessageAndNoNameLeavesTheFolder() throws InterruptedException {
        // The tester lists a name that climbs out of the save folder, a folder and a file it then
        // never sends, and answers no request but the top listing and that name's content.
        Tester.get().register(0x22, (request, tester) -> request.getPayload().length > 0 ? Collections.emptyList()
                : Collections.singletonList(Frames.frameA(request.getOp(), 0x23,
                "../escape.xml,dir,gone.xml".getBytes(StandardCharsets.UTF_8))));
        // A 0x24 request gets a reply only when its text names escape, so gone.xml and the rest
        // get no answer.
        Tester.get().register(0x24, (request, tester) -> !request.getPayloadText().contains("escape") ? Collections.emptyList()
                : Collections.singletonList(Frames.frameB(request.getOp(), 0x25, 0, 1, "<data/>".getBytes(StandardCharsets.UTF_8))));
        // The file would land here if the name's "../" were followed out of the save folder.
        File escaped = new File(SAVED.getParentFile(), "escape.xml");
        escaped.delete();
        DeviceFileActivity a = openDeviceFiles();
        assertTrue(listed(a, "../escape.xml", "dir", "gone.xml"));

        tap(a, "../escape.xml");
        // The save fails with the data_save_failed toast, and nothing is written above the folder.
        assertTrue(TestApp.runUntil(() -> a.getString(R.string.data_save_failed).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(escaped.exists());

        tap(a, "gone.xml");
        TestApp.idle(100);
        // The loading tip stays up while the download waits for an answer that never comes.
        assertTrue(showing(a.getString(R.string.tip_download_now)));
        // The user waits: the loading tip is older than 450 ms when the timeout comes.
        Thread.sleep(500);
        // 10400 ms of idle time are allowed for the timeout tip to take the loading tip's place.
        TestApp.idle(10400);
        assertTrue(showing(a.getString(R.string.device_timeout)));
        assertFalse(showing(a.getString(R.string.tip_download_now)));

        // Requests are counted from here, so only those made after tapping dir are compared.
        int asked = Tester.get().getRequests().size();
        tap(a, "dir");
        TestApp.idle(4500);
        assertTrue(TestApp.runUntil(() -> a.getString(R.string.device_timeout).equals(ShadowToast.getTextOfLatestToast()), 2000));
        // Four requests reach the tester between the tap and the timeout toast.
        assertEquals(4, Tester.get().getRequests().size() - asked);
    }
}
