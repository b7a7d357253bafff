/*
 * Lets the app start and bind MyService, ask for a device connection and read the state of the
 * connected device, all through one shared engine. startService has to run first: its one-time
 * setup prepares BleManager, the preference context and the disconnect receiver, and it registers
 * the engine's main-thread handler with ServiceEngine. connectBluetooth stores a single pending
 * callback and sends a ConnectBluetoothReadMsg. When the service answers with
 * ConnectSuccessSendMsg or ConnectFailSendMsg, the handler passes the result to that callback
 * once. DisConnectSendMsg clears cardInfo. Data callbacks take a separate path, through
 * MyParseMessageInstance2.
 */
package com.brarero.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brarero.sdk.bluetooth.BluetoothDeviceDTO;
import com.brarero.sdk.bluetooth.BluetoothEngine;
import com.brarero.sdk.data.CardInfo;
import com.brarero.sdk.service.MyService;
import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.serviceread.ConnectBluetoothReadMsg;
import com.brarero.sdk.service.servicesend.ConnectFailSendMsg;
import com.brarero.sdk.service.servicesend.ConnectSuccessSendMsg;
import com.brarero.sdk.service.servicesend.DisConnectSendMsg;
import com.brarero.sdk.util.SharedPreferenceUtils;
import com.clj.fastble.BleManager;

import java.util.Locale;

/**
 * Entry point of the SDK for the app: starts the service, connects a device and keeps what the
 * pages need to know about the connected device.
 */
public class ApplicationEngine {

    /**
     * Created lazily under the class lock by getInstance, so every caller shares one engine.
     */
    private static ApplicationEngine applicationEngine;

    /**
     * Card info of the connected device; dropped when the link goes, so the next connection asks
     * for it again.
     */
    public volatile CardInfo cardInfo;
    /**
     * Written by DataManager.addCardInfo from each card info reply. It is volatile so that a write
     * made on the service thread is seen by readers on other threads.
     */
    public volatile String voaVersion;
    /**
     * Null until setDeivceType is called; isBaseModel treats null as not the base model.
     */
    private volatile String deviceType;

    /**
     * Guarded by this. It makes the setup in startService run only once, however many times
     * startService is called.
     */
    private boolean isInit = false;
    /**
     * At most one connect callback is pending. A new connectBluetooth call replaces an earlier one
     * that has not been answered yet, and connectResult clears it after the first answer.
     */
    private ConnectBlueCallBack connectBlueCallBack;

    /**
     * 蓝牙连接结果、数据、高温等回调
     */
    public interface BrareroCallBack {
        void connectBluetoothSuccess();

        void dissConnectBluetooth();

        void connectBluetoothFail();

        void highTemperature(double temperature);

        void callBackData(String json);
    }

    /**
     * 连接蓝牙的结果
     */
    public interface ConnectBlueCallBack {
        void connectResult(boolean isConnectSuccess);
    }

    /**
     * Registered with ServiceEngine like any page handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arrive here as the per-handler copies made by ServiceEngine, on the main
            // thread; any other message type is ignored.
            if (msg.obj instanceof ConnectSuccessSendMsg) {
                connectResult(true);
            } else if (msg.obj instanceof ConnectFailSendMsg) {
                connectResult(false);
            } else if (msg.obj instanceof DisConnectSendMsg) {
                // Only card info is dropped on disconnect; voaVersion and deviceType keep their
                // last values.
                cardInfo = null;
            }
        }
    };

    private ApplicationEngine() {
    }

    public static synchronized ApplicationEngine getInstance() {
        if (applicationEngine == null) {
            applicationEngine = new ApplicationEngine();
        }
        return applicationEngine;
    }

    /**
     * Starts and binds MyService in this process. The first call also sets up what the engine
     * needs: BleManager, the preferences' context and the Bluetooth disconnect broadcasts.
     */
    public void startService(Context context) {
        // The application context is used for everything below. The BleManager init casts it to
        // Application, and it outlives the caller's Activity.
        Context appContext = context.getApplicationContext();
        synchronized (this) {
            if (!isInit) {
                isInit = true;
                BleManager.getInstance().init((Application) appContext);
                SharedPreferenceUtils.setContext(appContext);
                BluetoothEngine.getBluetoothEngine().registerBoradcastReceiver(appContext);
            }
        }
        // Must be registered before the service reports connection events, or those results are
        // missed; adding it again is ignored by ServiceEngine.
        ServiceEngine.getServiceEngine().addHandler(handler);
        // The service is started as well as bound, so it keeps running after an unbind until
        // stopService; bindService then hands over the UI Messenger.
        appContext.startService(new Intent(appContext, MyService.class));
        ServiceEngine.getServiceEngine().bindService(appContext);
    }

    /**
     * Unbinds first, which also drops requests still queued in ServiceEngine, and then stops the
     * started service. The engine's handler stays registered and the one-time setup is not undone,
     * so a later startService works again.
     */
    public void stopService(Context context) {
        Context appContext = context.getApplicationContext();
        ServiceEngine.getServiceEngine().unbindService(appContext);
        appContext.stopService(new Intent(appContext, MyService.class));
    }

    /**
     * Asks the service to connect; callBack gets the first result (success or failure) that comes
     * back.
     */
    public void connectBluetooth(BluetoothDeviceDTO bluetoothDeviceDTO, ConnectBlueCallBack callBack) {
        synchronized (this) {
            // Set under the lock before the request is sent, so a result arriving on the main
            // thread finds the new callback.
            connectBlueCallBack = callBack;
        }
        // Registers the handler even when startService has not run; a second add is ignored.
        ServiceEngine.getServiceEngine().addHandler(handler);
        // ServiceEngine queues the request while the service is not yet bound and sends it once
        // the binding completes.
        ServiceEngine.getServiceEngine().sendDataToService(new ConnectBluetoothReadMsg(bluetoothDeviceDTO));
    }

    /**
     * Hands the caller's callback to MyParseMessageInstance2, which DataManager.readData feeds with
     * every message the service forwards: link events, high temperature and the ONU list JSON of
     * the polling models. null removes it.
     */
    public void setCallBack(BrareroCallBack callBack) {
        MyParseMessageInstance2.getInstance().setCallBack(callBack);
    }

    /**
     * Takes and clears the callback under the lock, then calls it outside the lock. Each
     * connectBluetooth call is therefore answered at most once, and a callback that starts another
     * connection does not hold the lock while it runs.
     */
    private void connectResult(boolean isConnectSuccess) {
        ConnectBlueCallBack callBack;
        synchronized (this) {
            callBack = connectBlueCallBack;
            connectBlueCallBack = null;
        }
        if (callBack != null) {
            callBack.connectResult(isConnectSuccess);
        }
    }

    /**
     * Reads the live link state from BluetoothEngine, not from any field of this class.
     */
    public boolean isConnectState() {
        return BluetoothEngine.getBluetoothEngine().getConnectStatus();
    }

    /**
     * A device type containing "base" (any case) is the base model, the same rule the pages use
     * for saved records.
     */
    public boolean isBaseModel() {
        // Locale.ROOT keeps the lower-casing independent of the device language. For example,
        // "BASE-2" and "Pro Base" both match, while null returns false.
        return deviceType != null && deviceType.toLowerCase(Locale.ROOT).contains("base");
    }

    public void setDeivceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
