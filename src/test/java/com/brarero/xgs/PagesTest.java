/*
 * Drives MainActivity, ThresholdSettingActivity and the file picker end to end under Robolectric,
 * with Tester supplying readings through the SDK service over BLE. Each test either launches with
 * no tester or connects through UserSteps.startAndConnect. It then reads the bound views of the
 * XGS, only-DS, settings and Bluetooth fragments. Checks that depend on live data poll with
 * TestApp.runUntil, because the service and the tester run on threads of their own. History tests
 * write files into the history folder, walk FileSelectorActivity item by item and hand its result
 * back to MainActivity. setUp and tearDown reset the shared singletons, which outlive each test.
 */
package com.brarero.xgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.FileIOUtils;
import com.brarero.sdk.ApplicationEngine;
import com.brarero.xgs.databinding.ActivityThresholdSettingBinding;
import com.brarero.xgs.databinding.FragmentOnlyDsBinding;
import com.brarero.xgs.databinding.FragmentXgsBinding;
import com.brarero.xgs.mode.PdfModel;
import com.brarero.xgs.operation.XGSOperation;
import com.brarero.xgs.ui.activity.PdfActivity;
import com.brarero.xgs.ui.activity.ThresholdSettingActivity;
import com.brarero.xgs.util.MySharedPreferenceUtil;
import com.brarero.xgs.util.XmlUtil;
import com.android.king.fileselector.FileSelectorActivity;
import com.clj.fastble.BleManager;
import com.shawnlin.numberpicker.NumberPicker;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Path;

import standin.tester.Tester;

/**
 * The home pages, Save, History, thresholds and the tabs, used from the app's start with the
 * stand-in tester (default readings: XG(S) ONU online, N2 and B+ OLTs).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = UserSteps.RealSleep.class)
public class PagesTest {

    /**
     * Relative to the working directory. It holds a record whose shown values (-18.2 dBm, XG01,
     * XG(S)-PON) the history tests check.
     */
    private static final String SAMPLE = "stubs/tester-files/20240514_10_21_33.xml";

    /**
     * Only the controller held here when a test ends is torn down in tearDown.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Set by openThresholds; tearDown does not touch it.
     */
    private ActivityController<ThresholdSettingActivity> screen;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Stops XGSOperation and clears card info and device type, so a test does not start with
        // readings or a model type left by the previous one.
        XGSOperation.getInstance().stop();
        ApplicationEngine.getInstance().cardInfo = null;
        ApplicationEngine.getInstance().setDeivceType(null);
    }

    @After
    public void tearDown() {
        // Polling stops and BLE disconnects before the activity is destroyed. The 100 ms idle lets
        // callbacks already posted to the main looper run first.
        XGSOperation.getInstance().stop();
        BleManager.getInstance().disconnectAllDevice();
        TestApp.idle(100);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The app started from its launcher, no tester connected. */
    private void launch() throws Exception {
        // The tester's settings are reloaded and any BLE link is dropped, so the app starts
        // disconnected whatever an earlier test did.
        Tester.get().reload();
        BleManager.getInstance().disconnectAllDevice();
        TestApp.serviceBinds();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Grants every permission the app's manifest requests, so no permission prompt stops the
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                pm.getPackageInfo("com.brarero.xgs", PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The launcher intent starts MainActivity the way a user's tap would.
        Intent launch = pm.getLaunchIntentForPackage("com.brarero.xgs");
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        TestApp.idle(500);
    }

    /** Started, connected through the connect screen (tester keys set first), a verdict shown. */
    private void connect(String... settings) {
        controller = UserSteps.startAndConnect(settings);
        activity = controller.get();
    }

    /**
     * The verdict only appears after the service's polls arrive, so this waits up to 15 s of real
     * time for both the visible page and the expected result text. It returns the live binding,
     * whose views later polls keep updating.
     */
    private FragmentXgsBinding xgsPageWith(String result) {
        assertTrue(TestApp.runUntil(() -> activity.getXgsFragment().isVisible()
                && text(activity.getXgsFragment().getMBinding().tvResult).equals(result), 15000));
        return activity.getXgsFragment().getMBinding();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private int color(int id) {
        return ContextCompat.getColor(activity, id);
    }

    private void tab(int id) {
        // Clicks the bottom-navigation item; the 200 ms idle lets the fragment switch finish
        // before visibility is checked.
        activity.getMBinding().navigation.findViewById(id).performClick();
        TestApp.idle(200);
    }

    /** Settings › History, and the picker returns this file. */
    private void pickFromHistory(File file) {
        tab(R.id.navigation_dashboard);
        activity.getSettingsFragment().getMBinding().llHistory.performClick();
        // Takes the picker start from the for-result list, so later checks see only what the app
        // starts next.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity(); // the same start, from the plain list
        Intent picker = started.intent;
        // Request code 100 and the file_root extra must match, or the picker would open outside
        // the history folder.
        assertEquals(100, started.requestCode);
        assertEquals(FileSelectorActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(historyRoot().getPath(), picker.getStringExtra("file_root"));
        // The picker as the user works it: folders opened down to the file, the file tapped.
        FileSelectorActivity selector = Robolectric.buildActivity(FileSelectorActivity.class, picker).setup().get();
        // The first ListView found in the picker's window is taken as its file list.
        ListView list = findList(selector.getWindow().getDecorView());
        File at = historyRoot();
        // relativize yields each name from the history root down to the file, for example a then
        // b.xml for root/a/b.xml. Each name is clicked in turn, opening folders and then choosing
        // the file.
        for (Path part : historyRoot().toPath().relativize(file.toPath())) {
            at = new File(at, part.toString());
            int position = 0;
            // Adapter items are compared as File objects, so the path must match the one the
            // picker lists.
            while (!at.equals(list.getAdapter().getItem(position))) {
                position++;
            }
            list.performItemClick(null, position, position);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // The picker runs under its own controller, so its result is handed to MainActivity's
        // onActivityResult by hand, matched by the picker intent.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        TestApp.idle(600);
    }

    private static ListView findList(View view) {
        // Depth-first search; returns the first ListView found, or null if the tree has none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static File historyRoot() {
        // Both the picker's root and every saved record must lie under this folder in the public
        // Download directory.
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "Lumacorp/PonTester");
    }

    /** U/S lower tapped, its number picker set to value, OK. */
    private static void setUsLower(ActivityThresholdSettingBinding t, int value) {
        // Only number_picker1 is set. In these tests, 3 turns "+4.0" into "+3.0", and the positive
        // button commits the value.
        t.tvUsLower.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker1)).setValue(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
    }

    private static File copyToHistory(String name, String content) {
        File file = new File(historyRoot(), name);
        FileIOUtils.writeFileFromString(file, content);
        return file;
    }

    @Test
    public void xgsPageFollowsModesAndJudgesAgainstThresholds() throws Exception {
        connect();
        // Auto follows the XG(S) ONU: 1577/1270 nm; 1270 nm at 3.1 dBm is under N2's lower 4.0.
        FragmentXgsBinding b = xgsPageWith("FAIL");
        assertEquals("1577nm", text(b.tv1490));
        assertEquals("-18.2dBm", text(b.tv1490Value));
        assertEquals("3.1dBm", text(b.tv1310Value));
        assertEquals("23.3dB", text(b.tvOdnLoss));
        assertEquals("XG(S)-PON", text(b.tvOnuType));
        assertEquals("Active", text(b.tvOnuStatus));
        assertEquals("XG01", text(b.tvPonid));
        assertEquals("Class N2", text(b.tvOdnclass));
        assertEquals(color(R.color.quality_good), b.tv1490Value.getCurrentTextColor());
        assertEquals(color(R.color.red), b.tv1310Value.getCurrentTextColor());
        // Tester values are in tenths (compare "-300" for -30.0 dBm), so "50" is 5.0 dBm, above
        // N2's lower 4.0. The page changes only after the next poll, which is why xgsPageWith
        // waits again.
        Tester.get().set("olt.rx", "50");
        b = xgsPageWith("PASS");
        assertEquals(color(R.color.quality_good), b.tv1310Value.getCurrentTextColor());
        // Writes a picture of the page for viewing; nothing is asserted on it.
        TestApp.drawToPng(activity.getWindow().getDecorView(), new File("target/pages-xgs.png"));

        // GPON mode: the G-PON OLT's readings; the XG(S) ONU is not counted (not judged: black).
        b.tvGpon.performClick();
        assertEquals("1490nm", text(b.tv1490));
        assertEquals("-19.5dBm", text(b.tv1490Value));
        // The upstream field is blank in GPON mode.
        assertEquals("", text(b.tv1310Value));
        assertEquals("22.7dB", text(b.tvOdnLoss));
        assertEquals("G-PON", text(b.tvOnuType));
        assertEquals("GOLT001", text(b.tvPonid));
        assertEquals(color(R.color.colorBlack), b.tvOnuStatus.getCurrentTextColor());
        assertEquals("PASS", text(b.tvResult));
        // Going back to XG(S)-PON restores the values at once, without waiting for a poll.
        b.tvXgspon.performClick();
        assertEquals("1577nm", text(b.tv1490));
        assertEquals("XG(S)-PON", text(b.tvOnuType));
        assertEquals("Active", text(b.tvOnuStatus));
    }

    @Test
    public void baseModelShowsBothDownstreamFamilies() {
        // With card type XGS-PON-BASE the app shows the only-DS page in place of the XGS page.
        connect("card.type", "XGS-PON-BASE");
        assertTrue(TestApp.runUntil(() -> activity.getOnlyDsFragment().isVisible()
                && text(activity.getOnlyDsFragment().getMBinding().tvXgResult).length() > 0, 15000));
        assertFalse(activity.getXgsFragment().isVisible());
        FragmentOnlyDsBinding b = activity.getOnlyDsFragment().getMBinding();
        assertEquals("-19.5dBm", text(b.tv1490Value));
        assertEquals("22.7dB", text(b.tvOdnLoss));
        assertEquals("GOLT001", text(b.tvGPonid));
        assertEquals("Class B+", text(b.tvOdnClass));
        assertEquals("3.2dBm", text(b.tvTxPower));
        assertEquals("PASS", text(b.tvGResult));
        assertEquals("-18.2dBm", text(b.tv1577Value));
        assertEquals("23.3dB", text(b.tvOdnLoss2));
        assertEquals("XG01", text(b.tvXgPonid));
        assertEquals("Class N2", text(b.tvOdnClass2));
        assertEquals("PASS", text(b.tvXgResult));
        // 1490 nm at -30.0 dBm is under B+'s lower -28.0: only the G-PON side fails.
        Tester.get().set("onu.tx", "-300");
        // -300 in tenths is -30.0 dBm. The verdict changes only after a poll, hence the wait of up
        // to 10 s.
        assertTrue(TestApp.runUntil(() -> text(b.tvGResult).equals("FAIL"), 10000));
        assertEquals(color(R.color.red), b.tv1490Value.getCurrentTextColor());
        assertEquals("PASS", text(b.tvXgResult));
    }

    @Test
    public void saveWritesTheShownResultThatHistoryOpensAgain() {
        connect("onu.tx", "-400"); // no G-PON light: 1490 nm is blank in the record
        FragmentXgsBinding b = xgsPageWith("FAIL");
        b.btnSave.performClick();
        // The toast is the file_save text followed by the file's path, so the path is what follows
        // the prefix.
        String toast = ShadowToast.getTextOfLatestToast().toString();
        String prefix = activity.getString(R.string.file_save);
        assertTrue(toast, toast.startsWith(prefix));
        File file = new File(toast.substring(prefix.length()));
        // The saved XML is read back into a PdfModel. Readings are stored without their unit, and
        // a blank reading is stored as "".
        PdfModel saved = XmlUtil.deserialize(FileIOUtils.readFile2String(file));
        assertEquals("-18.2", saved.getOltInfo().getOpm1577());
        assertEquals("", saved.getOltInfo().getOpm1490());
        assertEquals("XG01", saved.getOltInfo().getPonId());
        assertEquals("FAIL", saved.getOltInfo().getTestResult());
        assertEquals("XGS-PON-PLUS", saved.getDeviceInfo().getDeviceType().trim());
        assertEquals("XT2405140021", saved.getDeviceInfo().getDeviceSN());
        assertEquals("Active", saved.getOnuInfo().getOnuStatus());
        // The picker opens the history folder only: the record must be there.
        assertTrue(file.getPath(), file.getPath().startsWith(historyRoot().getPath()));
        pickFromHistory(file);
        // While a record is shown, the save button reads exit_history, and the page shows the
        // file's values rather than live ones.
        assertEquals(activity.getString(R.string.exit_history), text(b.btnSave));
        assertEquals("FAIL", text(b.tvResult));
        assertEquals("-18.2dBm", text(b.tv1490Value));
    }

    @Test
    public void historyDrawsXmlRecordsHandsPdfsOnAndRefusesTheRest() throws Exception {
        launch();
        // As on a device, Download sits in the external storage the FileProvider's root names.
        ShadowEnvironment.setExternalStorageDirectory(historyRoot().getParentFile().getParentFile().getParentFile().toPath());
        File pdf = copyToHistory("report.pdf", "%PDF-1.4\n");
        pickFromHistory(pdf);
        // A PDF is not drawn in the app. It is passed to a viewer through ACTION_VIEW with a
        // content URI under the com.brarero.xgs authority and its download root.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.parse("content://com.brarero.xgs/download/Lumacorp/PonTester/report.pdf"),
                view.getData());

        pickFromHistory(copyToHistory("notes.txt", "hello"));
        assertEquals(activity.getString(R.string.tip_no_xml), ShadowToast.getTextOfLatestToast());
        // The mismatched closing tag makes parsing fail, so a toast appears and the XGS page stays
        // hidden.
        pickFromHistory(copyToHistory("broken.xml", "<data><oltInfo><ponId>-1</odnClass>"));
        assertEquals(activity.getString(R.string.xml_prase_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getXgsFragment().isVisible());

        // A valid record opens the XGS page even though no tester is connected.
        pickFromHistory(copyToHistory("record.xml", FileIOUtils.readFile2String(SAMPLE)));
        assertTrue(activity.getXgsFragment().isVisible());
        FragmentXgsBinding b = activity.getXgsFragment().getMBinding();
        assertEquals("-18.2dBm", text(b.tv1490Value));
        assertEquals("XG01", text(b.tvPonid));
        assertEquals("XG(S)-PON", text(b.tvOnuType));
        assertEquals(activity.getString(R.string.exit_history), text(b.btnSave));
    }

    @Test
    public void leavingHistoryGoesBackToLiveDataOrToTheBluetoothPage() {
        // -200 in tenths makes the live downstream reading -20.0 dBm, which differs from the
        // record's -18.2.
        connect("onu.rx", "-200");
        FragmentXgsBinding b = xgsPageWith("FAIL");
        File record = copyToHistory("record.xml", FileIOUtils.readFile2String(SAMPLE));
        pickFromHistory(record);
        assertEquals("-18.2dBm", text(b.tv1490Value));
        // Waits 2.5 s of real time while polls keep arriving, to show that they do not overwrite a
        // record being shown.
        TestApp.runUntil(() -> false, 2500);
        assertEquals("live polls leave the record alone", "-18.2dBm", text(b.tv1490Value));
        // Leaving history restores the save label, and the next polls bring the live -20.0 dBm
        // back.
        b.btnSave.performClick();
        assertEquals(activity.getString(R.string.save), text(b.btnSave));
        assertTrue(TestApp.runUntil(() -> text(b.tv1490Value).equals("-20.0dBm"), 5000));

        // After a disconnect there is no live data, so leaving history falls back to the Bluetooth
        // page.
        activity.getMBinding().tvDisconnect.performClick();
        TestApp.idle(500);
        pickFromHistory(record);
        assertTrue(activity.getXgsFragment().isVisible());
        b.btnSave.performClick();
        TestApp.idle(200);
        assertTrue(activity.getBluetoothFragment().isVisible());
        assertFalse(activity.getXgsFragment().isVisible());
    }

    private ActivityThresholdSettingBinding openThresholds() {
        tab(R.id.navigation_dashboard);
        activity.getSettingsFragment().getMBinding().llThreshold.performClick();
        // UserSteps.open returns a controller for the ThresholdSettingActivity that the click
        // started.
        screen = UserSteps.open(controller, ThresholdSettingActivity.class);
        return screen.get().getMBinding();
    }

    private void pick(NiceSpinner spinner, int position) {
        // Opens the spinner's popup and clicks the item at that position, as a user would.
        spinner.performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
    }

    @Test
    public void thresholdsAndFormatsAreSavedAtOnceAndUsedByThePage() throws Exception {
        connect();
        xgsPageWith("FAIL");
        ActivityThresholdSettingBinding t = openThresholds();
        // Defaults: Class N1 with a U/S lower of +4.0.
        assertEquals("Class N1", text(t.spClass));
        assertEquals("+4.0", text(t.tvUsLower));
        pick(t.spClass, 1);
        assertEquals("Class N2", text(t.spClass));
        // U/S lower of N2 (the tester's class): +4.0 -> +3.0 on the number pickers.
        setUsLower(t, 3);
        assertEquals("+3.0", text(t.tvUsLower));
        // Index 1 of the ITU-T class list is N2. The value is stored as soon as the dialog's OK is
        // pressed, with no separate save step.
        assertEquals(3.0f, MySharedPreferenceUtil.getXGSPONThreshold().getItutClassArray().get(1).getUpLower(), 0f);
        pick(t.spPonid, 1);
        assertEquals(1, MySharedPreferenceUtil.getXGSPONThreshold().getPonidFormat());
        TestApp.drawToPng(screen.get().getWindow().getDecorView(), new File("target/pages-threshold.png"));
        // The G-PON tab shows its own classes and limits.
        t.tvGpon.performClick();
        assertEquals("Class A", text(t.spClass));
        assertEquals("-21.0", text(t.tvDsLower));
        UserSteps.back(screen, controller);

        // The page uses them: 1270 nm at 3.1 dBm now passes, the PON ID shows in hex.
        tab(R.id.navigation_home);
        // Format 1 shows each character of XG01 as two hex digits: X 58, G 47, 0 30, 1 31.
        assertEquals("58473031", text(xgsPageWith("PASS").tvPonid));

        t = openThresholds();
        // Reset restores class N1, +4.0 and format 0, and the page's verdict and PON ID go back to
        // FAIL and XG01.
        t.tvReset.performClick();
        assertEquals("Class N1", text(t.spClass));
        assertEquals("+4.0", text(t.tvUsLower));
        assertEquals(0, MySharedPreferenceUtil.getXGSPONThreshold().getPonidFormat());
        UserSteps.back(screen, controller);
        tab(R.id.navigation_home);
        assertEquals("XG01", text(xgsPageWith("FAIL").tvPonid));
    }

    @Test
    public void thresholdViewsFollowTheStandardAndTheTabThroughARestart() throws Exception {
        launch();
        ActivityThresholdSettingBinding t = openThresholds();
        // Customer limits of N1: U/S lower -> +3.0; the ITU-T ones stay as they were.
        pick(t.spStandard, 1);
        setUsLower(t, 3);
        assertEquals("+3.0", text(t.tvUsLower));
        // Standard 0 still shows +4.0: the customer limits and the ITU-T limits are kept apart.
        pick(t.spStandard, 0);
        assertEquals("+4.0", text(t.tvUsLower));
        pick(t.spStandard, 1);
        assertEquals("+3.0", text(t.tvUsLower));
        // Away from the G-PON tab and back: its own class names.
        t.tvGpon.performClick();
        // Stopping and restarting the screen stands for leaving it and coming back; the G-PON tab
        // must still be selected.
        screen.pause().stop();
        screen.restart().resume();
        assertEquals("Class A", text(t.spClass));
    }

    @Test
    public void saveThatCannotWriteSaysSoOnBothPages() {
        // A file where the records' folder would be: nothing can be written under it.
        FileIOUtils.writeFileFromString(historyRoot(), "");
        connect();
        xgsPageWith("FAIL").btnSave.performClick();
        assertEquals(activity.getString(R.string.data_save_failed), ShadowToast.getTextOfLatestToast());
        // The first activity is destroyed here, since tearDown only handles the controller held at
        // the end.
        controller.pause().stop().destroy();
        connect("card.type", "XGS-PON-BASE");
        activity.getOnlyDsFragment().getMBinding().btnSave.performClick();
        assertEquals(activity.getString(R.string.data_save_failed), ShadowToast.getTextOfLatestToast());
        // Removed so that later tests can create the folder again.
        historyRoot().delete();
    }

    @Test
    public void baseRecordWithoutItsXgsSectionIsShownAndReported() throws Exception {
        launch();
        pickFromHistory(copyToHistory("base.xml", "<data><deviceInfo><deviceType>XGS-PON-BASE</deviceType></deviceInfo>"
                + "<oltInfo><oltType>G</oltType><ponId>GOLT001</ponId><txPower>3.2</txPower>"
                + "<odnClass>Class B+</odnClass><opm1490>-19.5</opm1490></oltInfo></data>"));
        FragmentOnlyDsBinding b = activity.getOnlyDsFragment().getMBinding();
        // 22.7 dB is not in the file: it follows from tx 3.2 dBm and opm1490 -19.5 dBm, 3.2 -
        // (-19.5) = 22.7.
        assertEquals("-19.5dBm 22.7dB GOLT001", text(b.tv1490Value) + " " + text(b.tvOdnLoss) + " " + text(b.tvGPonid));
        assertEquals("", text(b.tv1577Value) + text(b.tvXgPonid));
        b.btnPdf.performClick();
        ActivityController<PdfActivity> pdf = UserSteps.open(controller, PdfActivity.class);
        WebView web = pdf.get().mBinding.webview;
        // The Robolectric WebView never finishes a page by itself, so onPageFinished is called
        // directly. The URL the app then loads must carry the report text.
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("Device SN"));
        UserSteps.back(pdf, controller);
        // Without its G-PON section the page shows blanks there and the XG(S)-PON reading.
        pickFromHistory(copyToHistory("base2.xml", "<data><deviceInfo><deviceType>XGS-PON-BASE</deviceType></deviceInfo>"
                + "<oltInfo2><oltType>XG(S)</oltType><opm1577>-20.1</opm1577></oltInfo2></data>"));
        // With the G-PON section absent, both G fields are "", so the joined text is just the
        // space and the XG(S)-PON reading.
        assertEquals(" -20.1dBm", text(b.tv1490Value) + text(b.tvGPonid) + " " + text(b.tv1577Value));
    }

    @Test
    public void tabsSwitchPagesAndBackAsksOnceBeforeExit() throws Exception {
        launch();
        assertTrue(activity.getBluetoothFragment().isVisible());
        tab(R.id.navigation_dashboard);
        assertTrue(activity.getSettingsFragment().isVisible());
        assertFalse(activity.getBluetoothFragment().isVisible());
        tab(R.id.navigation_home);
        assertTrue(activity.getBluetoothFragment().isVisible());
        assertFalse(activity.getSettingsFragment().isVisible());
        // The first back press only shows the exit tip; the activity must not be finishing.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.tip_exit_application), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
