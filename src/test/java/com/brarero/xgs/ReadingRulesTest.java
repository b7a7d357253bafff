/*
 * Checks MainActivity's rules that turn readings meaning "no light" into blanks. doPulsVersion and
 * doBaseVersion build models from a live XGSDTO. clearOtherData cleans a loaded PdfModel in place.
 * The values sit right at and just past each cut-off, so the tests show which side the edge falls
 * on.
 */
package com.brarero.xgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.brarero.xgs.data.XGSDTO;
import com.brarero.xgs.mode.OltInfoModel;
import com.brarero.xgs.mode.PdfModel;
import com.brarero.xgs.mode.PdfThresholdModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** How MainActivity blanks readings that mean "no light", for live data and for loaded records. */
@RunWith(RobolectricTestRunner.class)
public class ReadingRulesTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // Only created, not started; the tests call the activity's methods directly.
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
    }

    private static XGSDTO reading(float d1490, float d1577, float u1310, float u1270) {
        // Values are in dBm: two downstream readings, then two upstream readings.
        XGSDTO dto = new XGSDTO();
        dto.setOpm1490(d1490);
        dto.setOpm1577(d1577);
        dto.setOpm1310(u1310);
        dto.setOpm1270(u1270);
        return dto;
    }

    @Test
    public void liveReadingsAtTheCutOffsAreBlank() {
        // Downstream at or below -40 dBm and upstream at or below -15 dBm count as no light.
        OltInfoModel olt = activity.doPulsVersion(reading(-40f, -39.9f, -15f, -14.9f), 1).getOltInfo();
        // The cut-offs include the edge: exactly -40 and -15 become blank, while -39.9 and -14.9
        // are kept.
        assertEquals("", olt.getOpm1490());
        assertEquals("-39.9", olt.getOpm1577());
        assertEquals("", olt.getOpm1310());
        assertEquals("-14.9", olt.getOpm1270());
        // The base model applies the same downstream cut-off to both of its OLT sections.
        PdfModel base = activity.doBaseVersion(reading(-39.9f, -40f, 0f, 0f));
        assertEquals("-39.9", base.getOltInfo().getOpm1490());
        assertEquals("", base.getOltInfo2().getOpm1577());
    }

    @Test
    public void loadedRecordsAreCleanedByTheSameRules() {
        PdfModel m = new PdfModel();
        OltInfoModel g = new OltInfoModel();
        g.setTxPower("-30.0");
        g.setPonId("GOLT001");
        g.setOdnClass("Class B+");
        g.setOpm1490("-40.0");
        g.setOpm1310("-15.0");
        g.setOpm1270("");
        m.setOltInfo(g);
        m.setThreshold(new PdfThresholdModel());
        OltInfoModel xg = new OltInfoModel();
        xg.setTxPower("-29.9");
        xg.setPonId("XG01");
        xg.setOpm1577("");
        m.setOltInfo2(xg);
        m.setThreshold2(new PdfThresholdModel());
        // Changes m and its OLT models in place rather than returning new ones.
        activity.clearOtherData(m);
        // An OLT sending at or below -30 dBm is no OLT: its id, class and limits go.
        assertNull(g.getTxPower());
        assertNull(g.getPonId());
        assertNull(g.getOdnClass());
        assertNull(m.getThreshold());
        // The XG side sends at -29.9 dBm, just above the cut-off, so its ID and threshold2 stay.
        assertEquals("XG01", xg.getPonId());
        assertNotNull(m.getThreshold2());
        // Stored readings at the cut-offs are blanked just as live ones are.
        assertEquals("", g.getOpm1490());
        assertEquals("", g.getOpm1310());
        // Readings the app saved blank stay blank.
        assertEquals("", g.getOpm1270());
        assertEquals("", xg.getOpm1577());
    }
}
