/*
 * Drives the ONU-list models through SdkCaller against the tester, whose ONUs and card values are
 * set as keyed properties. Each model is judged by the JSON its callback receives and by the log
 * of request frames the tester got. Frames of code 0x0B with a nonzero first payload byte are
 * optical power requests for that ONU, and code 0x00 requests are counted as list rounds; the
 * helpers count and locate both in the log. Each test connects its own caller and closes it at the
 * end.
 */
package com.brarero.sdk.bluetooth.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarero.sdk.SdkCaller;
import com.brarero.sdk.service.FunctionEnum;
import com.brarero.sdk.util.SharedPreferenceUtils;
import com.brarero.xgs.TestApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.tester.CommandFrame;
import standin.tester.Tester;

/** The models that poll the ONU list hand the tester's ONUs, with their optical powers, to the caller's callback; how their rounds go on and stop. */
@RunWith(RobolectricTestRunner.class)
public class OnuListModelsTest {

    @Test
    public void eachModelHandsTheTestersOnuListToTheCallback() throws Exception {
        SdkCaller caller = SdkCaller.connect();
        Tester tester = Tester.get();
        // the older firmware these models were written for answers card info with the VOA flag
        tester.set("card.voa", "1.0").set("card.fpga.temperature", "41.5");
        tester.set("onu.list.1.sn", "TSTR00000001").set("onu.list.1.id", "1").set("onu.list.1.olt.rx", "-201");
        tester.set("onu.list.2.sn", "TSTR00000002").set("onu.list.2.id", "2").set("onu.list.2.olt.rx", "-202");
        tester.set("uncfg.list.1.sn", "TSTU00000009");
        // a round ends once every ONU's optical power is read (the models ask it ONU by ONU)
        SharedPreferenceUtils.setOpticalPower(true);
        FunctionEnum[] models = {FunctionEnum.sdkv1, FunctionEnum.test, FunctionEnum.newhome, FunctionEnum.home, FunctionEnum.GS};
        // The models run one after another on one caller; json is cleared before each switch so
        // that get(0) is read from what arrives after it.
        for (FunctionEnum function : models) {
            caller.json.clear();
            caller.switchTo(function);
            assertTrue(function.name(), TestApp.runUntil(() -> !caller.json.isEmpty(), 15000));
            JSONObject data = new JSONObject(caller.json.get(0));
            assertEquals(function.name(), "41.50", data.getJSONObject("cardInfo").getString("fpgaTemperature"));
            JSONArray on = data.getJSONArray("on");
            assertEquals(function.name(), 2, on.length());
            for (int i = 0; i < 2; i++) {
                JSONObject onu = on.getJSONObject(i);
                assertEquals(function.name(), i + 1, onu.getInt("onuId"));
                assertEquals(function.name(), "TSTR0000000" + (i + 1), onu.getString("sn"));
                // An olt.rx of -201 is read in tenths, as -20.1, and shown with two decimals as
                // "-20.10".
                assertEquals(function.name(), "-20." + (i + 1) + "0", onu.getString("oltrxpwr"));
            }
            if (function == FunctionEnum.newhome) {
                assertEquals("TSTU00000009", data.getJSONArray("uncfg").getJSONObject(0).getString("sn"));
            }
        }
        caller.close();
    }

    @Test
    public void cardVersionsDatedFromApril2019CountAsNewFirmware() {
        SdkCaller caller = SdkCaller.connect();
        Tester tester = Tester.get();
        tester.set("card.voa", "1.0");
        onus(tester, 2);
        // six digits after the "_", and a date with a dot in it
        for (String version : new String[]{"XGS_190501", "XGS_1905.01"}) {
            tester.set("card.version", version);
            // for new firmware newhome asks the ONUs' powers even with optical power off
            SharedPreferenceUtils.setOpticalPower(false);
            // The log size before the switch is the index powerRequests counts from, so only this
            // model's requests are seen.
            int newhome = tester.getRequests().size();
            caller.switchTo(FunctionEnum.newhome);
            assertTrue(version, TestApp.runUntil(() -> powerRequests(newhome) > 0, 10000));
            caller.switchTo(FunctionEnum.close);
            // A condition that is never true makes runUntil wait out the whole second, letting the
            // close take effect.
            TestApp.runUntil(() -> false, 1000);
            // and the callback gets the list after each ONU's power, not only after the last one's
            SharedPreferenceUtils.setOpticalPower(true);
            caller.json.clear();
            int home = tester.getRequests().size();
            caller.switchTo(FunctionEnum.home);
            assertTrue(version, TestApp.runUntil(() -> caller.json.size() >= 2, 10000));
            // Fewer than four power requests is at most one full round of two ONUs plus one
            // request, so two callbacks cannot both have come at the end of a round.
            assertTrue(version, powerRequests(home) < 4);
            caller.switchTo(FunctionEnum.close);
            TestApp.runUntil(() -> false, 1000);
        }
        caller.close();
    }

    @Test
    public void newhomesLateReplyRoundEndsAfterItsLastRequestAndCloseStopsIt() throws Exception {
        SdkCaller caller = SdkCaller.connect();
        Tester tester = Tester.get();
        tester.set("card.voa", "1.0").set("card.version", "XGS_190501_2");
        onus(tester, 5);
        caller.switchTo(FunctionEnum.newhome);
        assertTrue(TestApp.runUntil(() -> powerRequests(0) > 0, 15000));
        // the answers come late: the app's main thread is left alone while the model asks on
        Thread.sleep(7000);
        // Waits for five power requests and for a 0x09 request after the first power request,
        // which is what indexOf(0x09, 0x0B, 1) locates.
        assertTrue(TestApp.runUntil(() -> powerRequests(0) >= 5 && indexOf(0x09, 0x0B, 1) >= 0, 10000));
        // The fifth power request, counted from the log's start, must come before that 0x09, so
        // the round finishes its last ONU before going on.
        assertTrue("card info asked before the fifth ONU's power", indexOf(0x0B, -1, 5) < indexOf(0x09, 0x0B, 1));

        // closed while the next round's answers are late: no request goes out once close is done
        assertTrue(TestApp.runUntil(() -> powerRequests(0) > 5, 15000));
        caller.switchTo(FunctionEnum.close);
        Thread.sleep(1500);
        TestApp.runUntil(() -> false, 1000);
        // After 1.5 s asleep and 1 s of running, the count is taken, and it must not grow over the
        // next 5 s.
        long asked = powerRequests(0);
        TestApp.runUntil(() -> false, 5000);
        assertEquals(asked, powerRequests(0));
        caller.close();
    }

    @Test
    public void homeWithOpticalPowerOffKeepsNoOnusFromEarlierRounds() {
        SdkCaller caller = SdkCaller.connect();
        Tester tester = Tester.get();
        tester.set("card.voa", "1.0");
        onus(tester, 2);
        SharedPreferenceUtils.setOpticalPower(false);
        caller.switchTo(FunctionEnum.home);
        // Three list requests mean the model has gone round several times with optical power off.
        assertTrue(TestApp.runUntil(() -> SdkCaller.requests(0x00, -1) >= 3, 15000));
        // turned on, the next round asks each of its two ONUs once
        SharedPreferenceUtils.setOpticalPower(true);
        assertTrue(TestApp.runUntil(() -> powerRequests(0) > 0, 20000));
        TestApp.runUntil(() -> false, 3000);
        // Exactly two, one per ONU; ONUs carried over from the earlier rounds would add more.
        assertEquals(2, powerRequests(0));
        caller.close();
    }

    @Test
    public void testModelsNextListKeepsItsOnusWhileTheLastBatchRuns() {
        SdkCaller caller = SdkCaller.connect();
        Tester tester = Tester.get();
        onus(tester, 20);
        caller.switchTo(FunctionEnum.test);
        assertTrue(TestApp.runUntil(() -> powerRequests(0) > 0, 10000));
        // five ONUs left: the next list comes in while the batch for twenty still runs
        for (int i = 6; i <= 20; i++) {
            // A null SN takes that ONU off the tester's list, leaving ONUs 1 to 5.
            tester.set("onu.list." + i + ".sn", null);
        }
        assertTrue(TestApp.runUntil(() -> SdkCaller.requests(0x00, -1) >= 3, 30000));
        List<CommandFrame> log = tester.getRequests();
        // Between the second and third list requests, the power requests whose payload byte 0 (the
        // ONU id) is 1 to 5 must number exactly five.
        long asked = log.subList(indexOf(0x00, -1, 2), indexOf(0x00, -1, 3)).stream()
                .filter(f -> f.getCode() == 0x0B && f.getPayload()[0] >= 1 && f.getPayload()[0] <= 5).count();
        assertEquals(5, asked);
        caller.close();
    }

    /** ONUs 1 to count on the tester's line. */
    private static void onus(Tester tester, int count) {
        for (int i = 1; i <= count; i++) {
            // IDs match positions, and SNs are zero-padded to eight digits, e.g. TSTR00000001.
            tester.set("onu.list." + i + ".sn", String.format("TSTR%08d", i)).set("onu.list." + i + ".id", String.valueOf(i));
        }
    }

    /** Optical power requests for ONUs other than 0 among the tester's requests from index from on. */
    private static long powerRequests(int from) {
        List<CommandFrame> log = Tester.get().getRequests();
        // from is a log size taken earlier, so only requests made since then count; requests for
        // ONU 0 are left out.
        return log.subList(from, log.size()).stream().filter(f -> f.getCode() == 0x0B && f.getPayload()[0] != 0).count();
    }

    /**
     * Index of the n-th request of this code (power requests: for ONUs other than 0) that follows the
     * first request of code after (-1: from the start); -1 when there is none.
     */
    private static int indexOf(int code, int after, int n) {
        List<CommandFrame> log = Tester.get().getRequests();
        // With after below zero, counting starts at once. Otherwise it starts after the first
        // frame matching after, and because match is tested before counting is updated, that frame
        // itself is never counted.
        boolean counting = after < 0;
        for (int i = 0; i < log.size(); i++) {
            CommandFrame f = log.get(i);
            boolean match = f.getCode() == code && (code != 0x0B || f.getPayload()[0] != 0);
            // n falls by one per match; e.g. indexOf(0x00, -1, 2) is the index of the second 0x00
            // request.
            if (counting && match && --n == 0) {
                return i;
            }
            counting |= f.getCode() == after && (after != 0x0B || f.getPayload()[0] != 0);
        }
        return -1;
    }
}
