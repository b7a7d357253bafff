/*
 * Runs rogue1 and rogue3 through SdkCaller and reads the tester's log of code 0x04 requests. Their
 * operation bytes are turned into a string such as "3445", so the whole start-read-stop sequence
 * of one detection type is checked against one pattern.
 */
package com.brarero.sdk.bluetooth.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarero.sdk.SdkCaller;
import com.brarero.sdk.service.FunctionEnum;
import com.brarero.sdk.service.command.reply.RogueOnuReadReply;
import com.brarero.sdk.util.CalculationUtil;
import com.brarero.xgs.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import standin.tester.Tester;

/**
 * Rogue ONU detection: start (operation 3), then reads (4) with card info (rogue3 also the LOID
 * list) until closed, then stop (5), all with the model's detection type. rogue2 runs rogue1's
 * thread with type 1.
 */
@RunWith(RobolectricTestRunner.class)
public class RogueModelsTest {

    @Test
    public void rogueModelsStartReadAndStopTheDetection() {
        SdkCaller caller = SdkCaller.connect();
        Tester tester = Tester.get();
        tester.set("card.voa", "1.0");
        tester.set("rogue.err.ids", "7").set("rogue.errors", "42").set("rogue.found", "1");
        // Each row pairs a model with the detection type its requests carry in header byte 4.
        Object[][] models = {{FunctionEnum.rogue1, 0}, {FunctionEnum.rogue3, 2}};
        for (Object[] model : models) {
            FunctionEnum function = (FunctionEnum) model[0];
            int type = (Integer) model[1];
            caller.switchTo(function);
            // await scans every message so far, so the type filter keeps rogue3 from matching
            // rogue1's earlier reads.
            RogueOnuReadReply read = caller.await(RogueOnuReadReply.class,
                    r -> r.operationType == 4 && r.messageSonType == type, 5000);
            assertEquals(7, read.errONUID1);
            // The 42 set as rogue.errors comes back as the byte array byteErrNum.
            assertEquals(42, CalculationUtil.byteArrayToInt(read.byteErrNum));
            assertEquals(1, read.isRogue);
            caller.switchTo(FunctionEnum.close);
            assertTrue(function.name(), TestApp.runUntil(() -> operations(type).endsWith("5"), 25000));
            // 34+5 means one start, at least one read, one stop, and nothing after it.
            assertTrue(function.name() + " " + operations(type), operations(type).matches("34+5"));
        }
        assertTrue(SdkCaller.requests(0x00, -1) > 0);
        caller.close();
    }

    @Test
    public void closedBeforeTheFirstAnswerTheDetectionStillStops() {
        SdkCaller caller = SdkCaller.connect();
        Tester.get().set("card.voa", "1.0");
        Object[][] models = {{FunctionEnum.rogue1, 0}, {FunctionEnum.rogue3, 2}};
        for (Object[] model : models) {
            FunctionEnum function = (FunctionEnum) model[0];
            int type = (Integer) model[1];
            caller.switchTo(function);
            caller.switchTo(FunctionEnum.close);
            assertTrue(function.name(), TestApp.runUntil(() -> operations(type).endsWith("5"), 5000));
            // Closed at once, the model still starts and stops but never reads, giving exactly
            // "35".
            assertEquals(function.name(), "35", operations(type));
        }
        caller.close();
    }

    /** The operations of the rogue requests of this type the tester got, in order, e.g. "3445". */
    private static String operations(int type) {
        List<String> ops = Tester.get().getRequests().stream()
                .filter(f -> f.getCode() == 0x04 && f.getHeader(4) == type)
                .map(f -> String.valueOf(f.getOp())).collect(Collectors.toList());
        return String.join("", ops);
    }
}
