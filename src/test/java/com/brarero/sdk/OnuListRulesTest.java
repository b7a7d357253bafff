/*
 * Builds raw reply frames byte by byte, runs them through the SDK's framer and checks both the
 * parsed replies and the models built from them. The helper frame lays down the common header,
 * parse sets the CRC and returns the reply, and round feeds DataManager one polling round at a
 * time. The last test relies on DataManager keeping state between calls, so its three rounds build
 * on each other.
 */
package com.brarero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.brarero.sdk.bluetooth.ByteManager;
import com.brarero.sdk.data.CardInfo;
import com.brarero.sdk.data.UserInfo;
import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.reply.GetLoidReply;
import com.brarero.sdk.service.command.reply.GetUncfgOnuListReply;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.tester.Frames;

/** The rules the ONU list rests on: the LOID reply layout by frame length, and how rounds merge. */
@RunWith(RobolectricTestRunner.class)
public class OnuListRulesTest {

    @Test
    public void loidReplyLayoutIsChosenByFrameLength() {
        // length, ONU id at, id bytes, LOID at, SN at (0: none), online count at (0: none)
        int[][] layouts = {{128, 9, 1, 10, 46, 125}, {129, 9, 2, 11, 47, 126}, {66, 9, 1, 10, 46, 0},
                {156, 9, 2, 11, 47, 152}, {117, 7, 1, 11, 0, 114}, {54, 7, 1, 11, 0, 0}};
        for (int[] layout : layouts) {
            // Total 1 and index 1: a single-page reply.
            byte[] frame = frame(layout[0], 1, 1);
            // Two-byte ids use 300, which does not fit in one byte, so reading only the low byte
            // would fail.
            int id = layout[2] == 2 ? 300 : 100;
            if (layout[2] == 2) {
                Frames.putInt16(frame, layout[1], id);
            } else {
                frame[layout[1]] = (byte) id;
            }
            Frames.putText(frame, layout[3], 24, "loid" + layout[0]);
            if (layout[4] > 0) {
                // Expected back as "TSTR0000002a": the four letters as text, then the last four
                // bytes as lowercase hex.
                Frames.putBytes(frame, layout[4], 8, new byte[]{'T', 'S', 'T', 'R', 0, 0, 0, 0x2A});
            }
            if (layout[5] > 0) {
                // Set to 5 only where the layout has a count, so the count check expects 0 for the
                // other layouts.
                frame[layout[5]] = 5;
            }
            // Only the 156-byte layout has a state byte, at 153; value 2 must give UnReg, and
            // every other length leaves onuState null.
            if (layout[0] == 156) {
                frame[153] = 2;
            }
            if (layout[0] == 66) {
                // an SN password of all its 10 bytes, with no zero after it
                Frames.putText(frame, 54, 10, "pw34567890");
            }
            GetLoidReply reply = (GetLoidReply) parse(frame);
            UserInfo user = new UserInfo(reply);
            String at = "length " + layout[0];
            assertEquals(at, id, user.onuId);
            assertEquals(at, "loid" + layout[0], user.loid.trim());
            if (layout[4] > 0) {
                assertEquals(at, "TSTR0000002a", user.sn);
            }
            assertEquals(at, layout[5] > 0 ? 5 : 0, user.count);
            assertEquals(at, layout[0] == 156 ? GetLoidReply.ONUState.UnReg : null, reply.onuState);
            if (layout[0] == 66) {
                assertEquals(at, "pw34567890", user.password);
            }
        }
    }

    @Test
    public void unconfiguredOnuHasItsMacInHex_printsParcelsAndEqualsTheSameOnu() {
        byte[] frame = frame(74, 1, 1);
        // Replaces the value that frame wrote at this byte, so the parse yields the
        // GetUncfgOnuListReply the cast expects.
        frame[3] = 0x17;
        Frames.putBytes(frame, 10, 8, new byte[]{'T', 'S', 'T', 'U', 0, 0, 0, 9});
        Frames.putBytes(frame, 64, 6, new byte[]{0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E});
        GetUncfgOnuListReply reply = (GetUncfgOnuListReply) parse(frame);
        UserInfo user = new UserInfo(reply);
        assertEquals("00:1A:2B:3C:4D:5E", user.mac);
        // Two objects built from the same reply must be equal, so equals compares contents.
        assertEquals(user, new UserInfo(reply));
        // The expected text uses the full-width colon exactly as toString writes it.
        assertTrue(user.toString().contains("sn：TSTU00000009,"));
        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        // Rewinds so createFromParcel reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        assertEquals(user, UserInfo.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    @Test
    public void ponIdOfAnOltOfType1GivesType1AndItsClass() {
        // card info of the older layout with a 12-byte PON id at 51: first byte OLT type 1, class 2
        byte[] frame = frame(69, 0, 0);
        frame[3] = 0x0A;
        frame[51] = (byte) 0xA0;
        CardInfo card = new CardInfo((GetCardInfoReply) parse(frame));
        // Compared as one string, so a failure shows all three values at once.
        assertEquals("1 2 Class N2b", card.oltType + " " + card.classicType + " " + card.classicTypeStr);
    }

    @Test
    public void roundsMergeIntoOnlineOfflineAndJustBack() throws Exception {
        SdkCaller caller = new SdkCaller();
        // caller.json collects the reported JSON texts in order, one per round, as the final size
        // check expects.
        ApplicationEngine.getInstance().setCallBack(caller);
        round(1, 2);
        round(1);
        round(1, 2);
        // Round two drops ONU 2: one ONU stays online, and ONU 2's SN, TSTR00000002, is listed as
        // offline.
        JSONObject second = new JSONObject(caller.json.get(1));
        assertEquals(1, second.getJSONArray("on").length());
        assertEquals("TSTR00000002", second.getJSONArray("off").getJSONObject(0).getString("sn"));
        // Round three brings ONU 2 back: both are online, none are offline, and ONU 2 is reported
        // under just.
        JSONObject third = new JSONObject(caller.json.get(2));
        assertEquals(2, third.getJSONArray("on").length());
        assertEquals(0, third.getJSONArray("off").length());
        assertEquals("TSTR00000002", third.getJSONObject("just").getString("sn"));
        assertEquals(3, caller.json.size());
    }

    /**
     * One polling round as MyService hands it to DataManager: a LOID page per ONU, then an optical
     * reading (with optical power off a round ends at its last LOID page).
     */
    private static void round(int... onuIds) {
        for (int i = 0; i < onuIds.length; i++) {
            byte[] frame = frame(156, onuIds.length, i + 1);
            // Uses the 156-byte layout: a two-byte ONU id at 9 and the SN at 47. The SN's last
            // byte is the id, so id 2 gives TSTR00000002.
            Frames.putInt16(frame, 9, onuIds[i]);
            Frames.putBytes(frame, 47, 8, new byte[]{'T', 'S', 'T', 'R', 0, 0, 0, (byte) onuIds[i]});
            DataManager.getInstance().readData(parse(frame));
        }
        byte[] optical = Frames.frameA(0, 0x0C, new byte[]{0, 0, 0, (byte) 0xFF}, new byte[18]);
        DataManager.getInstance().readData(parse(optical));
    }

    /** A LOID reply frame of this total length: header, length byte; the CRC is set by parse. */
    private static byte[] frame(int length, int total, int index) {
        byte[] frame = new byte[length];
        frame[0] = 0x30;
        frame[1] = 0x01;
        frame[3] = 0x01;
        frame[4] = (byte) total;
        frame[5] = (byte) index;
        // The length byte holds two less than the frame length, for example 154 for a 156-byte
        // frame.
        frame[8] = (byte) (length - 2);
        return frame;
    }

    /** The reply the SDK's framer makes of the frame. */
    private static BaseReply parse(byte[] frame) {
        // The CRC goes into the last two bytes, so it must be written after every other byte of
        // the frame is set.
        Frames.putCrc(frame, frame.length - 2);
        ByteManager.getByteManager().putData(frame);
        return ByteManager.getByteManager().paseData();
    }
}
