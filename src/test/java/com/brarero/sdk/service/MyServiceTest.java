/*
 * Every test opens a fresh SdkCaller before it runs and closes it afterwards, so no connection or
 * handler carries over between tests. Requests go out through caller.send. Answers are awaited by
 * reply class plus a predicate, with a timeout, and the first match is returned for further
 * checks. The third test switches the caller through three polling models in turn and resets the
 * collected temperatures between them.
 */
package com.brarero.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarero.sdk.SdkCaller;
import com.brarero.sdk.service.command.reply.ClearONUListReply;
import com.brarero.sdk.service.command.reply.GetOnuRssiReply;
import com.brarero.sdk.service.command.signal.ClearOnuListRequestSignal;
import com.brarero.sdk.service.command.signal.GetONURssiSignal;
import com.brarero.sdk.service.serviceread.GetConnectStatusReadMsg;
import com.brarero.sdk.service.servicesend.GetConnectStatusSendMsg;
import com.brarero.xgs.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.tester.Tester;

/** What a caller asks MyService for while the tester is connected, and the card-info polling models. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    /**
     * Reassigned by connect() before each test and released by close() after it.
     */
    private SdkCaller caller;

    @Before
    public void connect() {
        caller = SdkCaller.connect();
    }

    @After
    public void close() {
        caller.close();
    }

    @Test
    public void connectionStatusQueryReachesTheHandlers() {
        caller.send(new GetConnectStatusReadMsg());
        // The predicate accepts the first status message of that class, and its status must be
        // connected.
        assertTrue(caller.await(GetConnectStatusSendMsg.class, m -> true, 3000).getConnectStatus());
    }

    @Test
    public void onuRssiAndClearListAnswersReachTheHandlers() {
        Tester tester = Tester.get();
        // Keys are indexed by list position, so this and the next line describe two ONUs with rx
        // values "-20" and "-21.5".
        tester.set("onu.list.1.sn", "TSTR00000001").set("onu.list.1.id", "1").set("onu.list.1.rssi.rx", "-20");
        tester.set("onu.list.2.sn", "TSTR00000002").set("onu.list.2.id", "2").set("onu.list.2.rssi.rx", "-21.5");
        caller.send(new GetONURssiSignal());
        // Waits for the reply about ONU 2 in particular; the tester's "-21.5" comes back with two
        // decimals as "-21.50".
        assertEquals("-21.50", caller.await(GetOnuRssiReply.class, r -> r.onuId == 2, 3000).getRXPWR());
        caller.send(new ClearOnuListRequestSignal());
        assertTrue(caller.await(ClearONUListReply.class, r -> true, 3000).isSuccess());
    }

    @Test
    public void cardInfoModelsReportTheTestersTemperature() {
        Tester.get().set("card.temperature", "85.5");
        // Each of these three models must on its own pick up the 85.5 temperature the tester
        // reports.
        for (FunctionEnum function : new FunctionEnum[]{FunctionEnum.system, FunctionEnum.getCardInfo, FunctionEnum.loiditem}) {
            caller.switchTo(function);
            assertTrue(function.name(), TestApp.runUntil(() -> caller.temperatures.contains(85.5), 5000));
            // Closing the model stops its polling before the next model starts.
            caller.switchTo(FunctionEnum.close);
            // lets a request still on its way be answered before the next model starts
            TestApp.runUntil(() -> false, 1000);
            // Cleared so that the next model's check cannot pass on a value this model collected.
            caller.temperatures.clear();
        }
    }
}
