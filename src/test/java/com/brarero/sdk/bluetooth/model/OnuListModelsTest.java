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

import standin.tester.Tester;

/** The models that poll the ONU list hand the tester's ONUs, with their optical powers, to the caller's callback. */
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
                assertEquals(function.name(), "-20." + (i + 1) + "0", onu.getString("oltrxpwr"));
            }
            if (function == FunctionEnum.newhome) {
                assertEquals("TSTU00000009", data.getJSONArray("uncfg").getJSONObject(0).getString("sn"));
            }
        }
        caller.close();
    }
}
