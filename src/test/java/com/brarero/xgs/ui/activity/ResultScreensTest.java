/*
 * Opens each screen a result leads to and checks what it shows: the detail gauges of the XG(S)/G
 * and base pages, the report, system info, and the history viewer built from a saved record or
 * from JSON with parts missing. PageScripts keeps every URL a WebView loads, so the report's
 * javascript calls can be searched as text, and Printer keeps the print job's name. Both hold
 * static state shared by all tests, so each report check clears PageScripts.urls just before
 * opening the report page.
 */
package com.brarero.xgs.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.brarero.sdk.ApplicationEngine;
import com.brarero.xgs.MainActivity;
import com.brarero.xgs.R;
import com.brarero.xgs.TestApp;
import com.brarero.xgs.UserSteps;
import com.brarero.xgs.databinding.ActivityHistoryBinding;
import com.brarero.xgs.databinding.ActivitySystemInfoBinding;
import com.brarero.xgs.ui.fragment.OnlyDsFragment;
import com.brarero.xgs.util.XmlUtil;
import com.brarero.xgs.widget.ItemTestPowerView;
import com.clj.fastble.BleManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The screens a result opens (details, report, system info) and the stand-alone history viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi",
        shadows = {UserSteps.RealSleep.class, ResultScreensTest.PageScripts.class, ResultScreensTest.Printer.class})
public class ResultScreensTest {

    /** Keeps every URL a WebView is given, page and javascript: calls alike. */
    @Implements(WebView.class)
    public static class PageScripts extends ShadowWebView {
        /**
         * Static, so it outlives a test; each check clears it just before the load it inspects.
         */
        static final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            // Still passed on, so the shadow's own handling of the URL is kept.
            super.loadUrl(url);
        }
    }

    /** Keeps the name of the last print job instead of opening the system print dialog. */
    @Implements(PrintManager.class)
    public static class Printer {
        static String job;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            job = name;
            // No PrintJob is built; the test reads job instead.
            return null;
        }
    }

    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        BleManager.getInstance().disconnectAllDevice();
        // Idles 100 ms so the app handles the disconnect before the main page is destroyed.
        TestApp.idle(100);
        if (main != null) {
            main.pause().stop().destroy();
        }
        // The engine keeps the card info of a link until it hears of the disconnect.
        ApplicationEngine.getInstance().cardInfo = null;
    }

    /** Title, value and verdict of a power gauge (1 pass, -1 below, -2 above its limits). */
    private static String gauge(ItemTestPowerView view) {
        // For example "XG(S)-PON D/S -18.2dBm 1": the title, the shown value, then getResult.
        return ((TextView) view.findViewById(R.id.tv_power_type)).getText() + " "
                + ((TextView) view.findViewById(R.id.tv_05)).getText() + " " + view.getResult();
    }

    @Test
    public void detailOfTheXgsPageShowsItsGauges() throws Exception {
        main = UserSteps.startAndConnect();
        main.get().getXgsFragment().getMBinding().btnDetail.performClick();
        XGSDetailActivity d = UserSteps.open(main, XGSDetailActivity.class).get();
        TestApp.idle(500);
        // -18.2 dBm is within limits and gives 1, while the U/S +3.1 dBm is below its limits and
        // gives -1.
        assertEquals("XG(S)-PON D/S -18.2dBm 1", gauge(d.mBinding.itpv1));
        assertEquals("XG(S)-PON U/S +3.1dBm -1", gauge(d.mBinding.itpv2));
        assertEquals(1, d.mBinding.itpv3.getResult());
        TestApp.drawToPng(d.getWindow().getDecorView(), new File("target/screens-detail.png"));
    }

    @Test
    public void detailOfTheBasePageShowsItsGauges() {
        // With card.type XGS-BASE the home page is the base page, whose detail screen is
        // XGSDetail2Activity with four gauges.
        main = UserSteps.startAndConnect("card.type", "XGS-BASE");
        main.get().getOnlyDsFragment().getMBinding().btnDetail.performClick();
        XGSDetail2Activity d = UserSteps.open(main, XGSDetail2Activity.class).get();
        TestApp.idle(500);
        assertEquals("G-PON D/S -19.5dBm 1", gauge(d.mBinding.itpv1));
        assertEquals("XG(S)-PON D/S -18.2dBm 1", gauge(d.mBinding.itpv2));
        assertEquals(1, d.mBinding.itpv3.getResult());
        assertEquals(1, d.mBinding.itpv4.getResult());
    }

    @Test
    public void reportFillsThePageAndOffersPrinting() {
        main = UserSteps.startAndConnect();
        main.get().getXgsFragment().getMBinding().btnPdf.performClick();
        // Cleared after the click but before open builds the page, so only the report page's own
        // loads are kept.
        PageScripts.urls.clear();
        PdfActivity pdf = UserSteps.open(main, PdfActivity.class).get();
        WebView web = pdf.mBinding.webview;
        String page = "file://" + pdf.getExternalFilesDir("") + "/pdf/pdf.html";
        // The only load so far is the report template, copied out to the app's external files.
        assertEquals(Collections.singletonList(page), PageScripts.urls);
        assertTrue(new File(page.substring(7)).length() > 0);
        // The WebView renders nothing here, so onPageFinished is called by hand to run the calls
        // that fill the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        // The JSON arrays inside the scripts carry escaped quotes; unescaping them lets the checks
        // below use plain quotes.
        String calls = String.join("\n", PageScripts.urls).replace("\\\"", "\"");
        assertTrue(calls, calls.contains("javascript:setModel('XGS-PON-PLUS"));
        // The U/S reading below its limits makes the whole verdict FAIL, as the first FAIL in the
        // table row below also shows.
        assertTrue(calls, calls.contains("javascript:judge('false', 'FAIL')"));
        assertTrue(calls, calls.contains("javascript:addTitleTableToC('ONU Info',"
                + "'[\"Status\",\"Type\",\"ONU_ID\",\"SN\"]','[\"Active\",\"XG(S)-PON\",\"12\",\"TSTR1a2b3c4d\"]')"));
        assertTrue(calls, calls.contains("'[\"3.1 dBm\",\"-18.2 dBm\",\"23.3 dB\",\"Active\"]','[\"FAIL\",\"PASS\",\"PASS\",\"PASS\"]')"));
        assertTrue(calls, calls.contains("'[\"XT2405140021\",\"V2.0.13\",\"V1.0\"]')"));
        pdf.mBinding.button.performClick();
        // The print button hands the page to PrintManager under this name, which Printer records.
        assertEquals("PonTester Document", Printer.job);
    }

    @Test
    public void systemInfoNeedsALinkAndShowsTheCardInfo() {
        // Services are bound without launch, so no device is connected.
        TestApp.serviceBinds();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        UserSteps.settingsTab(main.get());
        // Cleared so the assertNull below sees only what the llSystem click started.
        shadowOf(main.get()).clearNextStartedActivities();
        main.get().getSettingsFragment().getMBinding().llSystem.performClick();
        // Without a link, the click only shows the bt_frist toast and starts nothing.
        assertEquals(main.get().getString(R.string.bt_frist), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        main.pause().stop().destroy();

        // The same click after a connect opens the system info screen.
        main = UserSteps.startAndConnect();
        UserSteps.settingsTab(main.get());
        main.get().getSettingsFragment().getMBinding().llSystem.performClick();
        ActivitySystemInfoBinding info = UserSteps.open(main, SystemInfoActivity.class).get().mBinding;
        assertEquals("Device SN: XT2405140021", info.tvCfe.getText().toString());
        assertTrue(info.tvModel.getText().toString().startsWith("Model: XGS-PON-PLUS"));
        assertEquals("FPGA version: VF1.4.2", info.tvSerial.getText().toString());
        assertEquals("Software version: V2.0.13", info.tvSoftware.getText().toString());
        assertEquals("App version:V1.0", info.tvApp.getText().toString());
    }

    @Test
    public void historyViewerShowsARecordAndTheAssetsAreCopied() throws Exception {
        String xml = FileIOUtils.readFile2String(new File("stubs/tester-files/20240514_10_21_33.xml"));
        // The record is parsed from XML and handed over as JSON in the "data" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)
                .putExtra("data", GsonUtils.toJson(XmlUtil.deserialize(xml)));
        ActivityHistoryBinding h = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get().mBinding;
        assertEquals("1577nm -18.2dBm 23.3dB XG01 PASS", h.tv1490.getText() + " " + h.tv1490Value.getText() + " "
                + h.tvOdnLoss.getText() + " " + h.tvPonid.getText() + " " + h.tvResult.getText());
        h.btnSave.performClick();
        // Read from the application's shadow, since the history screen was built on its own rather
        // than opened from the main page.
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), report.getComponent().getClassName());
        h.btnDetail.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Type 1 leads to the XG(S) detail, which is then built from this same intent.
        assertEquals(1, detail.getIntExtra("type", 0));
        XGSDetailActivity d = Robolectric.buildActivity(XGSDetailActivity.class, detail).setup().get();
        assertEquals("XG(S)-PON D/S -18.2dBm 1", gauge(d.mBinding.itpv1));

        // Setting up XGSMainActivity copies the report assets into the pdf folder of its external
        // files, and they must match src/main/assets byte for byte.
        XGSMainActivity m = Robolectric.buildActivity(XGSMainActivity.class).setup().get();
        File dir = new File(m.getExternalFilesDir(""), "pdf");
        assertArrayEquals(readAsset("pdf.html"), FileIOUtils.readFile2BytesByStream(new File(dir, "pdf.html")));
        assertArrayEquals(readAsset("guangwei.png"), FileIOUtils.readFile2BytesByStream(new File(dir, "guangwei.png")));
    }

    @Test
    public void detailAndReportTakeAResultWithoutDownstreamLight() {
        // The XG(S) OLT is known (PON id, TX power) but 1577 nm gets no light: a blank reading.
        main = UserSteps.startAndConnect("onu.rx", "-400");
        main.get().getXgsFragment().getMBinding().btnDetail.performClick();
        ActivityController<XGSDetailActivity> detail = UserSteps.open(main, XGSDetailActivity.class);
        TestApp.idle(500);
        // A blank reading hides the gauge's value instead of showing a number.
        assertEquals(View.INVISIBLE, detail.get().mBinding.itpv1.findViewById(R.id.tv_05).getVisibility());
        assertEquals("XG(S)-PON U/S +3.1dBm -1", gauge(detail.get().mBinding.itpv2));
        // Back to the main page first, since the report button is on it.
        UserSteps.back(detail, main);
        main.get().getXgsFragment().getMBinding().btnPdf.performClick();
        PageScripts.urls.clear();
        WebView web = UserSteps.open(main, PdfActivity.class).get().mBinding.webview;
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        String calls = String.join("\n", PageScripts.urls).replace("\\\"", "\"");
        // The RX and ODN loss cells are empty strings, while TX power 3.1 and the status are kept.
        assertTrue(calls, calls.contains("'[\"3.1\",\"\",\"\",\"Active\"]'"));
    }

    @Test
    public void baseReportTakesAResultWithoutDownstreamLight() {
        // Both OLTs are known but neither 1490 nm nor 1577 nm gets light: no verdicts, blank cells.
        main = UserSteps.launch("card.type", "XGS-BASE", "onu.tx", "-400", "onu.rx", "-400");
        UserSteps.connect(main);
        OnlyDsFragment page = main.get().getOnlyDsFragment();
        // Both PON ids showing means the page has heard from both OLTs.
        assertTrue(TestApp.runUntil(() -> page.isVisible() && page.getMBinding().tvGPonid.getText().length() > 0
                && page.getMBinding().tvXgPonid.getText().length() > 0, 15000));
        page.getMBinding().btnPdf.performClick();
        PageScripts.urls.clear();
        WebView web = UserSteps.open(main, PdfActivity.class).get().mBinding.webview;
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        String calls = String.join("\n", PageScripts.urls).replace("\\\"", "\"");
        // Both downstream tables get empty cells for the reading and for the ODN loss.
        assertTrue(calls, calls.contains("'[\"D/S 1490nm\",\"ODN Loss\"]','[\"\",\"\"]'"));
        assertTrue(calls, calls.contains("'[\"D/S 1577nm\",\"ODN Loss\"]','[\"\",\"\"]'"));
    }

    private static ActivityHistoryBinding history(String json) {
        // Builds a history screen straight from a JSON string, with no XML record behind it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("data", json);
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get().mBinding;
    }

    @Test
    public void historyViewerAndReportTakeRecordsWithMissingParts() {
        // TX power with no downstream reading (XG(S): blank 1577 nm, G-PON: no 1490 nm), a blank TX power.
        assertEquals("", history("{\"oltInfo\":{\"oltType\":\"XG(S)\",\"txPower\":\"5.1\",\"opm1577\":\"\","
                + "\"opm1270\":\"3.1\"},\"onuInfo\":{}}").tvOdnLoss.getText().toString());
        // As with the XG(S) record above, a TX power with no 1490 nm reading leaves the ODN loss
        // blank.
        assertEquals("", history("{\"oltInfo\":{\"oltType\":\"G\",\"txPower\":\"3.2\"},\"onuInfo\":{}}")
                .tvOdnLoss.getText().toString());
        // A blank TX power with a 1490 nm reading shows the value and no loss, so the two texts
        // joined read just "-19.5dBm".
        ActivityHistoryBinding g = history("{\"oltInfo\":{\"oltType\":\"G\",\"txPower\":\"\",\"opm1490\":\"-19.5\"},"
                + "\"onuInfo\":{}}");
        assertEquals("-19.5dBm", g.tv1490Value.getText() + g.tvOdnLoss.getText().toString());
        // No OLT section at all: the report still fills the rest.
        history("{\"deviceInfo\":{\"deviceType\":\"XGS-PON-PLUS\",\"deviceSN\":\"XT2405140021\","
                + "\"softWareVersion\":\"V2.0.13\"},\"onuInfo\":{}}").btnSave.performClick();
        // btnSave opens the report, which must still carry the device SN from deviceInfo.
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PageScripts.urls.clear();
        WebView web = Robolectric.buildActivity(PdfActivity.class, report).setup().get().mBinding.webview;
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        assertTrue(String.join("\n", PageScripts.urls).contains("XT2405140021"));
    }

    private static byte[] readAsset(String name) throws Exception {
        // Read from the source tree, relative to the directory the tests run in.
        return FileIOUtils.readFile2BytesByStream(new File("src/main/assets/" + name));
    }
}
