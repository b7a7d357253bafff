/*
 * Runs an Android service that moves every message through one background handler thread. Clients
 * bind and get a Messenger around that handler; each IServiceReadMsg they send either goes
 * straight to the Bluetooth device, if it is an IBaseSignal, or is treated as a control request by
 * parseMessengerFromUI. An IServiceSendMsg reaching the handler is forwarded to the UI Messenger
 * and then handed to DataManager. The same handler is passed to BluetoothEngine.init. A client
 * must first send SetUiMessenger, or outgoing messages are dropped.
 */
package com.brarero.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

import com.brarero.sdk.DataManager;
import com.brarero.sdk.bluetooth.BluetoothDeviceDTO;
import com.brarero.sdk.bluetooth.BluetoothEngine;
import com.brarero.sdk.service.command.signal.IBaseSignal;
import com.brarero.sdk.service.serviceread.ConnectBluetoothReadMsg;
import com.brarero.sdk.service.serviceread.DisConnectBluetoothReadMsg;
import com.brarero.sdk.service.serviceread.FunctionReadMsg;
import com.brarero.sdk.service.serviceread.GetConnectStatusReadMsg;
import com.brarero.sdk.service.serviceread.IServiceReadMsg;
import com.brarero.sdk.service.serviceread.SetUiMessenger;
import com.brarero.sdk.service.servicesend.GetConnectStatusSendMsg;
import com.brarero.sdk.service.servicesend.IServiceSendMsg;
import com.brarero.sdk.util.LogcatHelper;
import com.brarero.sdk.util.LogcatUtil;
import com.brarero.sdk.util.SharedPreferenceUtils;

public class MyService extends Service {
    private final static String TAG = "MyService";
    /**
     * Set only by a SetUiMessenger request and read only on the handler thread; while null, every
     * IServiceSendMsg is discarded.
     */
    private Messenger uiMessenger;
    private Looper serviceLooper;
    private ServiceHandler serviceHandler;


    /**
     * Runs on the handler thread for requests that are not device signals; a message of any other
     * type falls through and is ignored.
     */
    private void parseMessengerFromUI(IServiceReadMsg msg) {
        if (msg instanceof SetUiMessenger) {
            uiMessenger = ((SetUiMessenger) msg).getUiMessenger();
        } else if (msg instanceof ConnectBluetoothReadMsg) {
            BluetoothDeviceDTO bluetoothDeviceDTO = ((ConnectBluetoothReadMsg) msg).bluetoothDeviceDTO;
            BluetoothEngine.getBluetoothEngine().connectBluetooth(bluetoothDeviceDTO);
        } else if (msg instanceof DisConnectBluetoothReadMsg) {
            BluetoothEngine.getBluetoothEngine().disConnectBluetooth();
        } else if (msg instanceof GetConnectStatusReadMsg) {
            // The status is not sent to the UI here; it is queued back onto serviceHandler, and a
            // later handleMessage turn delivers it to the UI.
            serviceHandler.sendMessage(Message.obtain((Handler) null, 0, new GetConnectStatusSendMsg(BluetoothEngine.getBluetoothEngine().getConnectStatus())));
        } else if (msg instanceof FunctionReadMsg) {
            // A function switch requested while disconnected is dropped with no reply to the
            // client.
            if (BluetoothEngine.getBluetoothEngine().getConnectStatus()) {
                BluetoothEngine.getBluetoothEngine().switchModel(((FunctionReadMsg) msg).functionEnum);
            }
        }
    }

    public MyService() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        // serviceHandler already exists because onCreate runs before onBind; every bind wraps the
        // same handler, so all clients share one queue and thread.
        Messenger serviceMessenger = new Messenger(serviceHandler);
        return serviceMessenger.getBinder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        LogcatUtil.d("onCreate");

        // A dedicated looper thread handles messages one at a time, off the main thread, at
        // background priority.
        HandlerThread thread = new HandlerThread("Myservice",
                Process.THREAD_PRIORITY_BACKGROUND);

        thread.start();

        // getLooper waits until the started thread has prepared its looper, so it must follow
        // start().
        serviceLooper = thread.getLooper();
        serviceHandler = new ServiceHandler(serviceLooper);
        BluetoothEngine.getBluetoothEngine().init(serviceHandler);

        // Log capture starts only when the stored flag from SharedPreferenceUtils.get() is true.
        if (SharedPreferenceUtils.get()) {
            LogcatUtil.d("开始保存日志");
            LogcatHelper.getInstance(this).start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogcatUtil.d("断开连接");
        LogcatHelper.getInstance(this).stop();
        // onCreate starts a new thread for the next service.
        serviceLooper.quit();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not used.
        return START_STICKY;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);//要去通过looper来创建Handler
        }

        //处理消息
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            //接收来自UI的消息
            if (message.obj instanceof IServiceReadMsg) {
                // This check must come before parseMessengerFromUI because a signal also counts as
                // an IServiceReadMsg.
                if (message.obj instanceof IBaseSignal) {
                    //发送给蓝牙设备的指令
                    BluetoothEngine.getBluetoothEngine().sendData((IBaseSignal) message.obj);
                } else {
                    parseMessengerFromUI((IServiceReadMsg) message.obj);
                }
            }
            //接收来自蓝牙的消息，如果这是消息是IServiceSendMsg类型，那么就发送这条消息给UI
            else if (message.obj instanceof IServiceSendMsg) {
                // Without a UI messenger the message is neither forwarded nor passed to
                // DataManager.
                if (null != uiMessenger) {
                    try {
                        // A copy is sent because the looper recycles the original once
                        // handleMessage returns; if send throws RemoteException, readData is
                        // skipped.
                        uiMessenger.send(Message.obtain(message));
                        //解析蓝牙数据
                        DataManager.getInstance().readData(message.obj);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
