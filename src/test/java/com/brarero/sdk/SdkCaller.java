/*
 * Gives model tests one object that plays the app's side of the SDK. connect() links the tester,
 * registers this object as the engine's callback and registers its main-looper handler with the
 * service engine. From then on every handler message, JSON callback and high-temperature value is
 * appended to a public list. Tests drive models through switchTo, poll the lists through await or
 * TestApp.runUntil, and must call close so the next test starts with no callback, handler, link or
 * service left over.
 */
package com.brarero.sdk;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brarero.sdk.service.FunctionEnum;
import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.serviceread.FunctionReadMsg;
import com.brarero.sdk.service.serviceread.IServiceReadMsg;
import com.brarero.xgs.TestApp;
import com.clj.fastble.BleManager;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import standin.tester.Tester;

/**
 * A caller of the SDK: starts the engine as the app does, hands in its BrareroCallBack and a Handler
 * of its own, connects the stand-in tester, and keeps what reaches it.
 */
public final class SdkCaller implements ApplicationEngine.BrareroCallBack {

    /**
     * Copy-on-write lists let a test iterate them while callbacks keep appending; each iteration
     * sees a snapshot.
     */
    public final List<Object> messages = new CopyOnWriteArrayList<>();
    public final List<String> json = new CopyOnWriteArrayList<>();
    public final List<Double> temperatures = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so a message is added only when that looper processes it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.obj);
        }
    };

    /**
     * The tester is connected before the callback and handler are registered, so anything sent
     * earlier is not kept.
     */
    public static SdkCaller connect() {
        TestApp.connectTester();
        SdkCaller caller = new SdkCaller();
        ApplicationEngine.getInstance().setCallBack(caller);
        ServiceEngine.getServiceEngine().addHandler(caller.handler);
        return caller;
    }

    public void send(IServiceReadMsg msg) {
        ServiceEngine.getServiceEngine().sendDataToService(msg);
    }

    public void switchTo(FunctionEnum function) {
        send(new FunctionReadMsg(function));
    }

    /** The first message of this type that reached the handler and passes the check. */
    @SuppressWarnings("unchecked")
    public <T> T await(Class<T> type, Predicate<T> check, long ms) {
        // A one-element array carries the match out of the lambda. Each poll rescans the whole
        // list, so the earliest matching message wins, even one that arrived before this call.
        // runUntil's result is ignored, and the assert fails after ms without a match.
        Object[] found = {null};
        TestApp.runUntil(() -> {
            for (Object obj : messages) {
                if (type.isInstance(obj) && check.test((T) obj)) {
                    found[0] = obj;
                    return true;
                }
            }
            return false;
        }, ms);
        assertTrue("no " + type.getSimpleName() + " reached the caller", found[0] != null);
        return (T) found[0];
    }

    /** Requests the tester got with this code (and, when op >= 0, this operation byte). */
    public static long requests(int code, int op) {
        // An op below zero ignores the operation byte: requests(0x00, -1) counts every frame with
        // code 0x00.
        return Tester.get().getRequests().stream()
                .filter(f -> f.getCode() == code && (op < 0 || f.getOp() == op)).count();
    }

    /** Closes the model, the link and the service connection, so the next test starts anew. */
    public void close() {
        // Order matters: the model is closed and given 200 ms, then callback and handler are
        // detached so later output is no longer recorded, then the Bluetooth link drops, and after
        // 500 ms the service stops.
        switchTo(FunctionEnum.close);
        TestApp.idle(200);
        ApplicationEngine.getInstance().setCallBack(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
        BleManager.getInstance().disconnectAllDevice();
        TestApp.idle(500);
        ApplicationEngine.getInstance().stopService(RuntimeEnvironment.getApplication());
    }

    @Override
    public void connectBluetoothSuccess() {
    }

    @Override
    public void dissConnectBluetooth() {
    }

    @Override
    public void connectBluetoothFail() {
    }

    @Override
    public void highTemperature(double temperature) {
        temperatures.add(temperature);
    }

    @Override
    public void callBackData(String json) {
        this.json.add(json);
    }
}
