/*
 * Runs OtdrOperation against the tester's OTDR commands, with this class as all three listeners.
 * Each callback appends a tag to calls or stores its data in a volatile field that the test thread
 * polls through TestApp.runUntil. Before each test the tester is set to a fixed 13-sample trace,
 * four events, 100 MHz, group index 1.47 and link type 2, and the operation is closed afterwards;
 * the engine's connection is kept across tests. The checks cover the trace and event rows derived
 * from those inputs, the result-only path, the SOR file saveData builds, and a write-and-read
 * round trip of that file.
 */
package com.brarero.sdk.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brarero.sdk.ApplicationEngine;
import com.brarero.sdk.bluetooth.model.OTDREntry;
import com.brarero.sdk.bluetooth.model.OTDREvents;
import com.brarero.sdk.service.command.reply.GetOtdrCalulationResultDataReply;
import com.brarero.sdk.util.CreateSORFileUtils;
import com.brarero.sdk.util.SORFileUtils;
import com.brarero.xgs.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.tester.CommandHandler;
import standin.tester.Tester;

/** OtdrOperation's calls on the stand-in tester, through the engine and service as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class OtdrOperationTest implements OtdrOperation.OtdrOperationListener, OtdrOperation.OtdrParamListener,
        OtdrOperation.OtdrOnlyResultOperationListener {

    private static final int[] TRACE = {30000, 900, 300, 2100, 2110, 2120, 2450, 2460, 1200, 2980, 2990, 600, 25000};
    /**
     * Each event is a type letter, a sample, a second sample, the loss, a flag that picks the
     * reflective or non-reflective row text, the reflectance and two more values. The start event
     * is at sample 2 and the end event at sample 11.
     */
    private static final String EVENTS = "S 2 3 0 1 -40.5 0 0; F 6 7 0.32 0 0 0.35 0.33; F 8 9 0.51 1 -48.2 0.35 0.85;"
            + " E 11 12 0 1 -14.7 0.36 0.86";
    /** Metres per sample at 100 MHz and group index 1.47: c / (2 n f). */
    private static final double DSP = 299792458 / (2 * 1.47 * 100e6);

    private OtdrOperation op;
    private final List<String> calls = new ArrayList<>();
    /**
     * Written from listener callbacks and polled from the test thread, hence volatile.
     */
    private volatile List<OTDREntry> trace;
    private volatile int endPoint;
    private volatile List<String> rows;
    private volatile float[] only;

    @Before
    public void connect() {
        Tester tester = Tester.get();
        tester.reload();
        if (!ApplicationEngine.getInstance().isConnectState()) {
            // Once a JVM: the engine and its service stay up between the tests of this class.
            TestApp.connectTester();
        }
        StringBuilder trace = new StringBuilder();
        for (int sample : TRACE) {
            trace.append(sample).append(',');
        }
        // The trace is a comma list with a trailing comma; otdr.index 14700 is the group index
        // 1.47 scaled by 10000, as DSP assumes.
        tester.set("otdr.trace", trace.toString()).set("otdr.events", EVENTS).set("otdr.freq", "100")
                .set("otdr.index", "14700").set("otdr.link.type", "2");
        op = new OtdrOperation();
        op.setOtdrOperationListener(this);
        op.setOtdrParamListener(this);
        op.setOtdrOnlyResultOperationListener(this);
    }

    @After
    public void close() {
        op.close();
    }

    /** A test run as a caller makes it: power, parameters, start, and the trace once the test started. */
    private void run() {
        op.setOtdrPower(true);
        op.setOtdrParam(3, 100, 13, 3000, 200, 40, 5000, 1, 1310, 10, 0, 100);
        // Only rows is awaited, because the event rows are the last callback of the chain that
        // otdrStart begins.
        op.startTest(true, 15);
        assertTrue(TestApp.runUntil(() -> rows != null, 10000));
    }

    @Test
    public void testRun_givesTheTracePointsAndEventRowsFromTheTestersTrace() {
        run();
        // Any error or timeout callback would add its own entry and break this exact order.
        assertEquals(Arrays.asList("param", "start", "data", "trace", "events"), calls);
        // Points before the start event (sample 2) are dropped; x steps by the sample distance.
        assertEquals(TRACE.length - 2, trace.size());
        for (int k = 0; k < trace.size(); k++) {
            assertEquals(k * DSP, trace.get(k).getX(), 1e-3);
            assertEquals(-TRACE[k + 2] / 1000f, trace.get(k).getY(), 1e-6);
        }
        assertEquals(9, endPoint);
        // A distance is the number of samples after the start times DSP (about 1.0197), to two
        // decimals: 4 gives 4.08, 6 gives 6.12 and 9 gives 9.18. Only the end row has a total
        // loss.
        assertEquals(Arrays.asList("1 开始 0.0 0.0 -40.5 --", "2 非反射事件 4.08 0.32 0.0 --",
                "3 反射事件 6.12 0.51 -48.2 --", "4 结束 9.18 0.0 -14.7 0.86"), rows);
        // Chart data keeps the whole trace from sample 0 on, so 30000 comes first as -30.0.
        assertTrue(op.getChartData().startsWith("-30.0\n-0.9\n-0.3\n"));
        assertTrue(op.getChartData().contains("Valid_Num=4"));
        // What reached the tester: power on (0), start (22), and setOtdrParam's values where its names say.
        Tester tester = Tester.get();
        // The five registers take setOtdrParam's 2nd, 3rd, 9th, 10th and 12th arguments.
        assertEquals("on 22 100 13 1310 10 100", tester.get("otdr.power") + " " + tester.get("otdr.switch") + " "
                + tester.get("otdr.reg.Sample_freaq") + " " + tester.get("otdr.reg.Smplpoint_No") + " "
                + tester.get("otdr.reg.Wave_Type") + " " + tester.get("otdr.reg.Pulses") + " "
                + tester.get("otdr.reg.Range_End"));
    }

    @Test
    public void eventRows_firstEventIsTheStartOtherTypesDroppedTinyLossShownAsZero() {
        Tester.get().set("otdr.events", "F 2 3 0.0001 1 -40 0 0; G 5 6 0.2 0 0 0.3 0.2; E 9 10 0 1 -14 0.3 0.5");
        run();
        // The F event at sample 2 opens the list as the start, with its loss of 0.0001 shown as
        // 0.0. The G event is absent, and the end at sample 9 lies 7 samples on, giving 7.14.
        assertEquals(Arrays.asList("1 开始 0.0 0.0 -40.0 --", "2 结束 7.14 0.0 -14.0 0.5"), rows);
        assertEquals(7, endPoint);
    }

    @Test
    public void onlyResult_givesLinkTypeFibreLengthAndTotalLoss_andNothingAfterClose() {
        op.startOnlyResult();
        assertTrue(TestApp.runUntil(() -> only != null, 5000));
        // The tester's length: 9 samples from the start to the end event.
        assertArrayEquals(new float[]{2, 9.18f, 0.86f}, only, 1e-4f);
        assertEquals(null, rows);
        op.close();
        // Reset so that the wait below can only end early through a callback after close; the 1.5
        // s must pass without one.
        only = null;
        op.startOnlyResult();
        TestApp.runUntil(() -> only != null, 1500);
        assertEquals(null, only);
    }

    @Test
    public void onlyResult_withoutFibreLength_takesTheEndEventsSampleAtTheDefaultSpacing() {
        Tester.get().set("otdr.end.km", "-1");
        op.startOnlyResult();
        assertTrue(TestApp.runUntil(() -> only != null, 5000));
        // Sample 11 at 400 MHz and group index 1.4685, whatever the result's own frequency and index.
        assertEquals(11 * 299792458.0 / (2 * 1.4685 * 400e6), only[1], 0.006);
    }

    @Test
    public void saveData_sorFileHoldsTheTestersMeasurementInItsBlocks() {
        run();
        byte[] sor = op.saveData(7);
        assertEquals("Map\0", new String(sor, 0, 4));
        // Bytes 10 and 11, low byte first, hold the map's block count, here 8.
        assertEquals(8, sor[10] & 0xFF | sor[11] << 8);
        // The reader checks the map's block sizes against the file's length, then reads each block.
        SORFileUtils.CSorFileBase file = SORFileUtils.getInstance().parseSorFile(sor);
        assertNotNull(file);
        assertEquals("CH 1310", file.generalParas.languageCode + " " + file.generalParas.nominalWaveLength);
        SORFileUtils.FixedParas fixed = file.fixedParas;
        // 13100 is 1310 × 10; 500000 is one sample's 5 ns one way at 100 MHz, which is 50 in 0.1
        // ns, times 10000; 147000 is 1.47 × 100000; 7 is saveData's argument.
        assertArrayEquals(new int[]{13100, 10, 500000, 13, 147000, 500, 7}, new int[]{fixed.actualWavelength,
                fixed.vPulseWidth[0], fixed.vDataSpacing[0], fixed.vDataPointsEach[0], fixed.groupIndex,
                fixed.backscatter, fixed.ARDistance});
        SORFileUtils.DataUseScaleFactor points = file.dataPoints.vAllData.get(0);
        assertEquals("13 13 1000", file.dataPoints.dataPointNum + " " + points.count + " " + points.scaleFactor);
        assertArrayEquals(TRACE, points.vPoint);
        SORFileUtils.KeyEvent keyEvent = file.keyEvent;
        assertEquals(4, keyEvent.keyEventNum);
        // E.g. sample 11 gives 550; losses and reflectances are stored × 1000, so 0.51 becomes 510
        // and -48.2 becomes -48200.
        List<String> events = new ArrayList<>();
        for (SORFileUtils.Event e : keyEvent.vEvent) {
            events.add(e.eventNum + " " + e.propagationTime + " " + e.eventLoss + " " + e.reflectance + " " + e.code);
        }
        // Propagation time in 0.1 ns one way: sample · 10000 / (2 · 100 MHz).
        assertEquals(Arrays.asList("1 100 0 -40500 1S9999", "2 300 320 0 1F9999", "3 400 510 -48200 1F9999",
                "4 550 0 -14700 1E9999"), events);
        assertEquals(860, keyEvent.eteLoss);
        assertEquals(0, file.checksum.checksum);
        // Each event's last value × 1000: 0, 0.33, 0.85 and 0.86.
        assertArrayEquals(new int[]{0, 330, 850, 860}, file.eventRL.RL);
    }

    @Test
    public void paramsTheTesterNeverAnswers_endInTheParamTimeout() throws Exception {
        // The tester leaves 0xF2 unanswered; its own handler comes back for the tests after this one.
        Field field = Tester.class.getDeclaredField("handlers");
        field.setAccessible(true);
        CommandHandler params = ((Map<Integer, CommandHandler>) field.get(Tester.get())).get(0xF2);
        // With no 0xF2 handler the parameters go unanswered, and OtdrOperation must report that
        // through timeOut within 5 s.
        Tester.get().register(0xF2, null);
        try {
            op.setOtdrParam(3, 100, 13, 3000, 200, 40, 5000, 1, 1310, 10, 0, 100);
            assertTrue(TestApp.runUntil(() -> calls.contains("param timeout"), 5000));
        } finally {
            Tester.get().register(0xF2, params);
        }
    }

    @Test
    public void sorFile_keepsAGainersLossAndItsTexts_andTheReaderSkipsABlockItDoesNotKnow() {
        Tester.get().set("otdr.events", "S 2 3 0 1 -40.5 0 0; F 6 7 -0.32 0 0 0.35 0.33; E 11 12 0 1 -14.7 0.36 0.86");
        run();
        byte[] sor = op.saveData(7);
        SORFileUtils.CSorFileBase file = SORFileUtils.getInstance().parseSorFile(sor);
        // A negative loss of -0.32 is kept signed, as -320.
        assertEquals(-320, file.keyEvent.vEvent.get(1).eventLoss);
        // Texts written back into the file: a tab (a byte below 16) and characters of more than one byte.
        file.generalParas.cableID = "C\t1";
        file.generalParas.cableCode = "光缆-7";
        file.keyEvent.vEvent.get(0).comment = "Ø";
        // parseToSORFile writes the edited result back to bytes, which are then read both as
        // written and with an unknown block inserted.
        byte[] edited = CreateSORFileUtils.getInstance().parseToSORFile(file);
        SORFileUtils.CSorFileBase first = SORFileUtils.getInstance().parseSorFile(sor);
        for (byte[] bytes : new byte[][]{edited, withUnknownBlock(edited)}) {
            SORFileUtils.CSorFileBase again = SORFileUtils.getInstance().parseSorFile(bytes);
            assertEquals("C\t1|光缆-7|BC|Ø|860|13100", again.generalParas.cableID + "|" + again.generalParas.cableCode
                    + "|" + again.generalParas.currentDataFlag + "|" + again.keyEvent.vEvent.get(0).comment + "|"
                    + again.keyEvent.eteLoss + "|" + again.fixedParas.actualWavelength);
        }
        // An earlier result keeps what its own file holds.
        assertEquals("", first.generalParas.cableID);
    }

    /** The file with a 5-byte block the reader does not know, listed first in the map and put right after it. */
    private static byte[] withUnknownBlock(byte[] sor) {
        // The map's size comes from bytes 6 and 7, low byte first. Only these two bytes and byte
        // 10 are rewritten, so the map must stay under 65536 bytes and the block count must fit in
        // byte 10.
        int mapSize = sor[6] & 0xFF | (sor[7] & 0xFF) << 8;
        // A map entry: the name with its zero terminator, revision 200 in two bytes and block size
        // 5 in four bytes, 11 bytes in all.
        byte[] entry = {'V', 'e', 'n', 'd', 0, (byte) 200, 0, 5, 0, 0, 0};
        byte[] file = new byte[sor.length + entry.length + 5];
        System.arraycopy(sor, 0, file, 0, 12);
        System.arraycopy(entry, 0, file, 12, entry.length);
        // The new layout is the 12-byte map header, the new entry, the map's other entries, the
        // 5-byte body, then every original block, shifted by 16.
        System.arraycopy(sor, 12, file, 12 + entry.length, mapSize - 12);
        // The body's content is just the entry's first five bytes; it sits at mapSize + 11, right
        // after the enlarged map.
        System.arraycopy(entry, 0, file, mapSize + entry.length, 5);
        System.arraycopy(sor, mapSize, file, mapSize + entry.length + 5, sor.length - mapSize);
        file[6] = (byte) (mapSize + entry.length);
        file[7] = (byte) ((mapSize + entry.length) >> 8);
        file[10]++;
        return file;
    }

    // ---------------------------------------------------------------- listeners

    @Override
    public void onSucces() {
        calls.add("param");
    }

    @Override
    public void timeOut() {
        calls.add("param timeout");
    }

    @Override
    public void otdrStart() {
        calls.add("start");
        // Asking for the raw data here is what brings the data, trace and events callbacks that
        // run() waits for.
        op.getResultRawData();
    }

    @Override
    public void otdrDataStart() {
        calls.add("data");
    }

    @Override
    public void getOtdrResultRawData(List<OTDREntry> entries, int endPoint) {
        calls.add("trace");
        this.endPoint = endPoint;
        trace = entries;
    }

    @Override
    public void getOtdrCalulationResultData(ArrayList<OTDREvents> events, List<Float[]> eventArray, int index,
                                            GetOtdrCalulationResultDataReply reply) {
        calls.add("events");
        List<String> list = new ArrayList<>();
        for (OTDREvents e : events) {
            // One row per event: number, type text, distance, loss, reflectance and total loss.
            list.add(e.getNo() + " " + e.getType() + " " + e.getDistance() + " " + e.getEventLoss() + " "
                    + e.getReflectance() + " " + e.getTotalLoss());
        }
        rows = list;
    }

    @Override
    public void getOtdrCalulationResultData(int linkType, float len, float totalLoss) {
        only = new float[]{linkType, len, totalLoss};
    }

    @Override
    public void error(int type, String errorMsg) {
        calls.add("error " + type + " " + errorMsg);
    }

    @Override
    public void requestTimeOut() {
        calls.add("timeout");
    }
}
