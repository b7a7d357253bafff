/*
 * Connects the tester, registers two main-looper handlers with the ServiceEngine singleton, then
 * sends one card-info signal and checks that both handlers receive the reply. The recorder
 * handlers keep only GetCardInfoReply objects in thread-safe lists. runUntil polls those lists
 * until each holds exactly one reply, or gives up after five seconds. The handlers are added
 * before the signal is sent, so both are in place when the answer comes back.
 */
package com.brarero.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.signal.GetCardInfoSignal;
import com.brarero.sdk.util.StringUtil;
import com.brarero.xgs.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.tester.Tester;

/** Issue 3's job: a command sent from the UI side reaches the device and its reply reaches every registered handler. */
@RunWith(RobolectricTestRunner.class)
public class CommandRoundTripTest {

    /** A page's handler: keeps the card info replies it is given. */
    private static Handler recorder(List<GetCardInfoReply> got) {
        // Messages of any other type on this handler are ignored, so other traffic from the engine
        // cannot change the counts the test waits on.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof GetCardInfoReply) {
                    got.add((GetCardInfoReply) msg.obj);
                }
            }
        };
    }

    @Test
    public void signalFromTheUiIsAnsweredToEveryHandler() {
        TestApp.connectTester();
        Tester t = Tester.get();

        // The handlers add to these lists while the runUntil lambda reads their sizes, so
        // copy-on-write lists keep the reads consistent.
        List<GetCardInfoReply> first = new CopyOnWriteArrayList<>();
        List<GetCardInfoReply> second = new CopyOnWriteArrayList<>();
        ServiceEngine.getServiceEngine().addHandler(recorder(first));
        ServiceEngine.getServiceEngine().addHandler(recorder(second));
        ServiceEngine.getServiceEngine().sendDataToService(new GetCardInfoSignal());

        assertTrue(TestApp.runUntil(() -> first.size() == 1 && second.size() == 1, 5000));
        // The first request the tester logged must carry code 0x09, which ties the replies to this
        // signal.
        assertEquals(0x09, t.getRequests().get(0).getCode());
        // deviceType is a byte field; trim strips the trailing spaces or NUL padding left after
        // the name.
        assertEquals("XGS-PON-PLUS", StringUtil.bytesToString(first.get(0).deviceType).trim());
        // Both handlers must have received equal replies, not merely one each.
        assertEquals(first.get(0), second.get(0));
    }
}
