package com.brarero.xgs.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.GsonUtils;
import com.brarero.xgs.data.PonIdDTO;
import com.brarero.xgs.mode.DeviceInfoModel;
import com.brarero.xgs.mode.OltInfoModel;
import com.brarero.xgs.mode.OnuInfoModel;
import com.brarero.xgs.mode.PdfModel;
import com.brarero.xgs.mode.PdfThresholdModel;
import com.brarero.xgs.utils.PonIdUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The verdict rules behind the pages' colours and PASS/FAIL, the PON ids they are judged by, the
 * XML record format, and saving a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class VerdictAndXmlTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static PdfThresholdModel limits(String dsLower, String dsUpper, String usLower,
            String usUpper, String odnLoss) {
        PdfThresholdModel t = new PdfThresholdModel();
        t.setStandard("ITU-T");
        t.setDsLower(dsLower);
        t.setDsUpper(dsUpper);
        t.setUsLower(usLower);
        t.setUsUpper(usUpper);
        t.setOdnLoss(odnLoss);
        return t;
    }

    /** One family's reading: ds/us are the wavelengths that family is judged on. */
    private static PdfModel reading(String type, String ds, String us, String tx, String status) {
        PdfModel m = new PdfModel();
        OltInfoModel olt = new OltInfoModel();
        olt.setOltType(type);
        olt.setTxPower(tx);
        boolean xg = type != null && type.contains("XG(S)");
        olt.setOpm1577(xg ? ds : "-50.0");
        olt.setOpm1270(xg ? us : "-50.0");
        olt.setOpm1490(xg ? "-50.0" : ds);
        olt.setOpm1310(xg ? "-50.0" : us);
        m.setOltInfo(olt);
        OnuInfoModel onu = new OnuInfoModel();
        onu.setOnuStatus(status);
        m.setOnuInfo(onu);
        m.setThreshold(limits("-28.0", "-8.0", "0.5", "5.0", "28.0"));
        return m;
    }

    private static int[] verdict(PdfModel m) {
        return ThresholdUtil.Companion.getResultToPdfModel(m);
    }

    @Test
    public void limitsAreInclusiveAndOdnLossIsTxMinusDownstream() {
        // [downstream, upstream, ODN loss, ONU status]
        assertArrayEquals(new int[] {1, 1, 1, 1}, verdict(reading("G", "-28.0", "0.5", "0.0", "Active")));
        assertArrayEquals(new int[] {1, 1, 1, 0}, verdict(reading("G", "-8.0", "5.0", "3.0", "Rogue")));
        assertArrayEquals(new int[] {0, 0, 0, 0}, verdict(reading("G", "-28.1", "5.1", "0.0", "UnRegistered")));
        assertArrayEquals(new int[] {0, 0, 1, 1}, verdict(reading("G", "-7.9", "0.4", "3.0", "Active")));
        // XG(S) is judged on 1577/1270 nm, never on the G-PON wavelengths.
        assertArrayEquals(new int[] {1, 1, 1, 1}, verdict(reading("XG(S)", "-28.0", "5.0", "0.0", "Active")));
        assertArrayEquals(new int[] {0, 0, 0, 1}, verdict(reading("XG(S)", "-28.1", "5.1", "0.0", "Active")));
    }

    @Test
    public void missingReadingsAreNotJudged() {
        assertArrayEquals(new int[] {-1, -1, -1, -1}, verdict(reading("G", "", "", "3.0", "")));
        assertArrayEquals(new int[] {-1, 1, -1, -1}, verdict(reading("XG(S)", "", "1.0", "3.0", "")));
        // No XG(S) OLT seen, so no TX power: downstream and loss are not judged, the rest is.
        assertArrayEquals(new int[] {-1, 1, -1, 1}, verdict(reading("XG(S)", "-20.0", "1.0", null, "Active")));
        assertArrayEquals(new int[] {-1, -1, -1, -1}, verdict(reading(null, "-20.0", "1.0", "3.0", "Active")));
        PdfModel noClass = reading("G", "-20.0", "1.0", "3.0", null);
        noClass.setThreshold(new PdfThresholdModel());
        assertArrayEquals(new int[] {-1, -1, -1, -1}, verdict(noClass));
    }

    @Test
    public void baseModelJudgesEachFamilyOnItsOwn() {
        PdfModel m = reading("G", "-28.0", null, "0.0", null);
        OltInfoModel xg = new OltInfoModel();
        xg.setOltType("XG(S)");
        xg.setOpm1577("-8.1");
        xg.setTxPower("20.0");
        m.setOltInfo2(xg);
        m.setThreshold2(limits("-28.0", "-8.0", "0", "0", "28.0"));
        // G: -28.0 at the lower limit, loss 28.0 at the limit; XG(S): -8.1 in range, loss 28.1 over.
        assertArrayEquals(new int[] {1, 1, 1, 0}, ThresholdUtil.Companion.getBaseResultToPdfModel(m));
        xg.setOpm1577("");
        m.getOltInfo().setOpm1490("-7.9");
        assertArrayEquals(new int[] {0, 1, -1, -1}, ThresholdUtil.Companion.getBaseResultToPdfModel(m));
    }

    @Test
    public void ponIdsReadTheirFieldsWhateverTheTypeByte() {
        // XG(S): type byte 0 (class N1, no flags), id "XG01", TX level 351 (5.1 dBm), low in 8 bytes.
        PonIdDTO xg = PonIdUtil.XGPonidParse(ByteBuffer.allocate(12).putLong(4, (0x58473031L << 11) | 351).array());
        assertEquals("XG01", new String(xg.getPonid(), StandardCharsets.US_ASCII));
        assertEquals(0, xg.getOdnClass());
        assertEquals(5.1f, xg.getTxPower(), 0.01f);
        // G-PON: type byte 0xA0 (reach extender, class 2 = B+), id "GOLT001", TX level 332 (3.2 dBm).
        PonIdDTO g = PonIdUtil.GPonidParse(ByteBuffer.allocate(12).put(2, (byte) 0xA0)
                .put(3, "GOLT001".getBytes(StandardCharsets.US_ASCII)).putShort(10, (short) (332 << 5)).array());
        assertEquals(2, g.getOdnClass());
        assertEquals(3.2f, g.getTxPower(), 0.01f);
    }

    @Test
    public void aPictureForAFolderThatIsNotThereIsNotSaved() {
        File target = new File(folder.getRoot(), "missing/shot.jpg");
        FileUtil.saveMyBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), target.getPath());
        assertFalse(target.exists());
    }

    @Test
    public void xmlRecordRoundTrips() {
        PdfModel m = reading("XG(S)", "-18.2", "", "5.1", "Active");
        m.getOltInfo().setPonId("XG01");
        m.getOltInfo().setTestResult("PASS");
        m.getOnuInfo().setOnuSn("TSTR1A2B3C4D");
        m.setOltInfo2(new OltInfoModel());
        m.getOltInfo2().setOpm1577("-19.0");
        m.setThreshold2(limits("-27.0", "-8.0", "3.0", "8.0", "32.0"));
        DeviceInfoModel device = new DeviceInfoModel();
        device.setDeviceType("XGS-PON-PLUS");
        device.setDeviceSN("XT2405140021");
        device.setSoftWareVersion("V2.0.13");
        device.setTestTime("2024-05-14 10:21");
        m.setDeviceInfo(device);
        String xml = XmlUtil.serialize(m);
        assertTrue(xml, xml.startsWith("<data>"));
        PdfModel back = XmlUtil.deserialize("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml);
        assertEquals(GsonUtils.toJson(m), GsonUtils.toJson(back));
    }

    @Test
    public void textThatIsNotARecordIsRefused() {
        String[] bad = {"", "not xml", "<data><oltInfo><opm1490>-1</ponId>", "<data><bogus>1</bogus></data>",
            "<olt><ponId>X</ponId></olt>", "<java.io.File><path>/</path></java.io.File>"};
        for (String xml : bad) {
            assertThrows(xml, RuntimeException.class, () -> XmlUtil.deserialize(xml));
        }
    }
}
