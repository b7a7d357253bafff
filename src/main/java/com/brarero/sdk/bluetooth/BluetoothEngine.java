/*
 * Keeps one FastBle connection to a single device and posts its events and parsed replies to the
 * Handler given to init, all with what 0. Incoming indications go to the YModem stream during a
 * firmware upgrade, into a StringReply after a send with notHandle set, or else through
 * ByteManager's parser and on to ModelManager. Sends are dropped during an upgrade and become a
 * DisConnectSendMsg when the device is not connected. The GATT callback and the ACL broadcast both
 * schedule disconnectRunnable to tear the link down; init must come before connectBluetooth,
 * because those paths use the handler directly.
 */
package com.brarero.sdk.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.LogUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.brarero.sdk.bluetooth.model.ModelManager;
import com.brarero.sdk.service.FunctionEnum;
import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.StringReply;
import com.brarero.sdk.service.command.reply.type.FailReply;
import com.brarero.sdk.service.command.signal.BaseSignal;
import com.brarero.sdk.service.command.signal.IBaseSignal;
import com.brarero.sdk.service.servicesend.BTDisconnectSendMsg;
import com.brarero.sdk.service.servicesend.ConnectFailSendMsg;
import com.brarero.sdk.service.servicesend.ConnectSuccessSendMsg;
import com.brarero.sdk.service.servicesend.DisConnectSendMsg;
import com.brarero.sdk.service.servicesend.IServiceSendMsg;
import com.brarero.sdk.util.LogcatUtil;
import com.brarero.sdk.util.StringUtil;
import com.brarero.upgrade.ymodem.BleInputStream;
import com.brarero.upgrade.ymodem.BleOutputStream;
import com.brarero.upgrade.ymodem.YModem;
import com.brarero.upgrade.ymodem.YModemUpgradeCallBack;

import java.io.File;
import java.io.IOException;

public class BluetoothEngine {

    /**
     * Created lazily by getBluetoothEngine; the constructor looks up the default adapter and the
     * ModelManager singleton.
     */
    private static BluetoothEngine bluetoothEngine;

    /**
     * Row kinds returned by BluetoothDeviceDTO.getItemType.
     */
    public static int ITEM_HEADER = 1;
    public static int ITEM_CONTENT = 2;
    private Handler mServiceHandler;
    /**
     * Request code for the enable-Bluetooth activity, so the caller's onActivityResult can match
     * the result.
     */
    public static final int OPEN_BLUETOOTH = 10;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * MAC of the device last passed to connectBluetooth; the ACL receiver ignores disconnects from
     * any other address.
     */
    private String bluetoothMac;
    /**
     * Set only when a connection succeeds and never cleared on disconnect, so the send paths also
     * ask BleManager whether this device is still connected before writing.
     */
    private BleDevice tempBleDevice;
    /**
     * Reported by getConnectStatus; it is set true on connect success and false when
     * disconnecting.
     */
    private boolean isConnect = false;

    /**
     * When true, incoming notifications are passed on whole as a StringReply instead of being
     * framed and parsed; the sendData overloads other than the byte[] one set or reset it.
     */
    private boolean notHandle = false;
    /**
     * True from the start of updateFirmWare until YModem reports finish or failure; while it is
     * set, incoming bytes feed myBleInputStream and ordinary sends are dropped.
     */
    private boolean isUpdrade = false;

    /**
     * Input side of the YModem transfer, created anew for each upgrade; onCharacteristicChanged
     * pushes received bytes into it.
     */
    private BleInputStream myBleInputStream;

    /**
     * 升级的接口，开始链接:startConnect,开始发送:startSend;发送进度：sendProgress
     * 发送完成:sendFinish,失败:onFail,蓝牙断开:bluetoothDisconnect
     */
    public interface UpgradeCallBack {
        void startConnect();

        void startSend();

        void sendProgress(int progress);

        void sendFinish();

        void onFail(String msg);

        void bluetoothDisconnect();
    }

    /**
     * Listener from the last updateFirmWare call; it is never cleared, so disconnectRunnable also
     * tells it about any later disconnect.
     */
    private UpgradeCallBack callBack;

    private ModelManager modelManager;

    public interface ConnectBluetoothListener {

        //蓝牙连接成功
        void connectSuccess();

        void readMsg(byte[] data);

        void readMsg(BaseReply data);

        //蓝牙的链接断开
        void disConnect();

        //蓝牙连接失败
        void connectFail();

    }


    private BluetoothEngine() {
        // The default adapter is null on hardware without Bluetooth, in which case isOpen returns
        // false.
        getBluetoothAdapter();
        modelManager = ModelManager.getInstance();
    }

    private static void syncEngine() {
        if (bluetoothEngine == null) {
            bluetoothEngine = new BluetoothEngine();
        }
    }

    public static BluetoothEngine getBluetoothEngine() {
        if (bluetoothEngine == null) {
            syncEngine();
        }
        return bluetoothEngine;
    }

    /**
     * Every posted Message goes to this handler; until it is set, readMsg and sendMsg drop their
     * messages.
     */
    public void init(Handler mServiceHandler) {
        this.mServiceHandler = mServiceHandler;
    }


    public BluetoothAdapter getBluetoothAdapter() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter;
    }

    /**
     * 判断蓝牙是否打开
     *
     * @return
     */
    public boolean isOpen() {
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    /**
     * 打开蓝牙
     *
     * @param mActivity
     */
    public void openBluetooth(Activity mActivity) {
        // Only asks when Bluetooth is off; the user's answer arrives in the activity's
        // onActivityResult under OPEN_BLUETOOTH.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            mActivity.startActivityForResult(enableBtIntent, OPEN_BLUETOOTH);
        }
    }

    /**
     * 链接蓝牙
     */
    public void connectBluetooth(final BluetoothDeviceDTO bluetoothDeviceDTO) {
        // The MAC is stored before connecting so the ACL receiver can pick out this device's
        // disconnects.
        bluetoothMac = bluetoothDeviceDTO.bluetoothDevice.getMac();
        LogUtils.d(">>connect=" + bluetoothMac);
        BleManager.getInstance().connect(bluetoothMac, new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                sendMsg(new ConnectFailSendMsg());
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {

                LogcatUtil.d("连接成功");
                // Receivers hear of the connection first, then indications are enabled, and only
                // then are tempBleDevice and isConnect updated.
                sendMsg(new ConnectSuccessSendMsg());
                initIndicate(bleDevice);
                tempBleDevice = bleDevice;
                isConnect = true;
            }

            // Posts a fail message at once and runs disconnectRunnable 200 ms later; a second
            // disconnect inside that window cancels the pending run and restarts the delay, so it
            // runs once.
            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                //先执行removeCallbacks,防止短时间内反复断开
                mServiceHandler.removeCallbacks(disconnectRunnable);
                //延迟处理
                mServiceHandler.postDelayed(disconnectRunnable, 200);
                sendMsg(new ConnectFailSendMsg());
                isConnect = false;
            }
        });

    }

    private void initIndicate(BleDevice bleDevice) {
        // Subscribes to indications on the fff1 characteristic of the fff0 service; writes go to
        // fff2 of the same service.
        BleManager.getInstance().indicate(
                bleDevice,
                "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff1-0000-1000-8000-00805f9b34fb",
                new BleIndicateCallback() {

                    @Override
                    public void onIndicateSuccess() {

                    }

                    @Override
                    public void onIndicateFailure(BleException exception) {

                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {

                        // The upgrade check comes before notHandle, so upgrade bytes are never
                        // parsed, wrapped or posted.
                        if (isUpdrade) {
                            //升级界面
                            myBleInputStream.readValue(data);
                            return;
                        }
                        // Raw mode: the whole chunk becomes one StringReply with no framing, and
                        // ModelManager never sees it.
                        if (notHandle) {
                            StringReply reply = new StringReply(data);
                            readMsg(reply);
                            return;
                        }
                        //将得到的数据存进去
                        byte[] tempData = new byte[data.length];
                        // ByteManager gets its own copy rather than the array the callback passed
                        // in.
                        System.arraycopy(data, 0, tempData, 0, data.length);
                        ByteManager.getByteManager().putData(tempData);
                        // A notification may carry part of a frame, one frame or several; paseData
                        // yields one reply per pass and null when nothing complete is left, so two
                        // full frames give two passes before the loop ends.
                        while (true) {
                            //没有可解析的数据时退出循环
                            BaseReply baseReply = ByteManager.getByteManager().paseData();
                            if (baseReply == null) {
                                break;
                            }

                            // A FailReply is not filtered out; it is posted and passed to
                            // ModelManager like any other reply.
                            if (baseReply instanceof FailReply) {
                                //无效指令或者格式错误

                            }
                            // Each reply reaches the handler first and ModelManager second.
                            readMsg(baseReply);

                            modelManager.readData(baseReply);


                        }


                    }
                });

    }


    /**
     * Posts a parsed reply as obj; sendMsg uses the same what value, so receivers can tell replies
     * from connection events only by the type of obj.
     */
    private void readMsg(BaseReply reply) {
        if (mServiceHandler != null) {
            Message msg = Message.obtain(null, 0, reply);
            mServiceHandler.sendMessage(msg);
        }
    }


    private void sendMsg(IServiceSendMsg message) {
        if (mServiceHandler != null) {
            Message msg = Message.obtain(null, 0, message);
            mServiceHandler.sendMessage(msg);
        }
    }


    /**
     * 通过蓝牙发送数据
     *
     * @param baseSignal
     */
    public void sendData(BaseSignal baseSignal) {
        // Clears raw mode, so the reply to this signal is parsed normally.
        notHandle = false;
        LogcatUtil.d("发送>>>>>>" + baseSignal.getClass().toString() + "=" + StringUtil.bytesToHexString(baseSignal.getSignal()));
        // During an upgrade the signal is dropped without notice; otherwise a missing or
        // disconnected device posts DisConnectSendMsg instead of writing.
        if (!isUpdrade) {
            //升级的时候，其他信息不发送
            //先判断蓝牙是否连接
            if (tempBleDevice == null || !BleManager.getInstance().isConnected(tempBleDevice.getMac())) {
                sendMsg(new DisConnectSendMsg());
            } else {
                sendData(baseSignal.getSignal());
            }
        }

    }

    /**
     * 通过蓝牙发送数据
     *
     * @param signal
     */
    public void sendData(IBaseSignal signal) {
        // Unlike the BaseSignal overloads, this one logs only when the write is actually
        // attempted.
        notHandle = false;
        if (!isUpdrade) {
            //升级的时候，其他信息不发送
            //先判断蓝牙是否连接
            if (tempBleDevice == null || !BleManager.getInstance().isConnected(tempBleDevice.getMac())) {
                sendMsg(new DisConnectSendMsg());
            } else {
                LogcatUtil.d("发送>>>>>>" + signal.getClass().toString() + "=" + StringUtil.bytesToHexString(signal.getSignal()));
                sendData(signal.getSignal());
            }
        }

    }


    /**
     * 通过蓝牙发送数据
     *
     * @param baseSignal
     */
    public void sendData(BaseSignal baseSignal, boolean _notHandle) {
        // Raw mode is set before the upgrade and connection checks, so it stays in force even if
        // this send is dropped.
        notHandle = _notHandle;
        LogcatUtil.d("发送>>>>>>" + baseSignal.getClass().toString() + "=" + StringUtil.bytesToHexString(baseSignal.getSignal()));
        if (!isUpdrade) {
            //升级的时候，其他信息不发送
            //先判断蓝牙是否连接
            if (tempBleDevice == null || !BleManager.getInstance().isConnected(tempBleDevice.getMac())) {
                sendMsg(new DisConnectSendMsg());
            } else {
                sendData(baseSignal.getSignal());
            }
        }

    }


    /**
     * 通过蓝牙发送数据
     *
     * @param string
     * @param _notHandle
     */
    public void sendData(String string, boolean _notHandle) {
        LogcatUtil.d("发送>>>>>>" + StringUtil.bytesToHexString(string.getBytes()));
        if (!isUpdrade) {
            //升级的时候，其他信息不发送
            //先判断蓝牙是否连接
            if (tempBleDevice == null || !BleManager.getInstance().isConnected(tempBleDevice.getMac())) {
                sendMsg(new DisConnectSendMsg());
            } else {
                // Here raw mode changes only when the string is really sent; a dropped send leaves
                // the previous mode.
                notHandle = _notHandle;
                // getBytes uses the platform default charset, which on Android is UTF-8.
                sendData(string.getBytes());
            }
        }
    }


    /**
     * 通过蓝牙发送数据
     *
     * @param data
     */
    public void sendData(byte[] data) {
        // Makes no connection or upgrade check and reports no write result; the other overloads
        // check the link before calling it.
        BleManager.getInstance().write(
                tempBleDevice,
                "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff2-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                    }
                });

    }


    /********************
     * 升级相关方法
     *********************/

    // 升级文件路径path，升级回调接口UpgradeCallBack
    public void updateFirmWare(String path, UpgradeCallBack callBack) {
        this.callBack = callBack;
        // A missing link both posts DisConnectSendMsg and fails the upgrade at once, before any
        // transfer state is set up.
        if (tempBleDevice == null || !BleManager.getInstance().isConnected(tempBleDevice.getMac())) {
            sendMsg(new DisConnectSendMsg());
            callBack.onFail("Bluetooth is not connected");
        } else {
            myBleInputStream = new BleInputStream();
            // Each byte YModem writes goes out as its own one-byte BLE write through
            // sendBleDataToUpgrade.
            BleOutputStream bleOutputStream = new BleOutputStream(new BleOutputStream.ToSendData() {
                @Override
                public void sendData(int data) {
                    byte[] sendBytes = new byte[1];
                    // The cast keeps the low eight bits, so 0x1FF becomes 0xFF.
                    sendBytes[0] = (byte) data;
                    sendBleDataToUpgrade(sendBytes);
                }
            });
            // Set before the transfer starts, so replies from the device already reach
            // myBleInputStream.
            isUpdrade = true;
            File file = new File(path);
            YModem yModem = new YModem(myBleInputStream, bleOutputStream, new YModemUpgradeCallBack() {

                @Override
                public void startConnect() {
                    callBack.startConnect();
                }

                @Override
                public void startSend() {
                    callBack.startSend();
                }

                @Override
                public void sendProgress(int fileSize) {

                    callBack.sendProgress(fileSize);
                }

                @Override
                public void sendFinish() {
                    // Clearing the flag lets ordinary sends and parsing resume.
                    isUpdrade = false;
                    callBack.sendFinish();
                }

                @Override
                public void onFail(String msg) {
                    LogcatUtil.e(">>>>>>" + msg);
                    isUpdrade = false;
                    callBack.onFail(msg);
                }
            });
            try {
                yModem.send(file);
            } catch (IOException e) {
                // YModem has reported the failure through onFail before it throws, which resets
                // isUpdrade.
                e.printStackTrace();
            }
        }

    }


    public void sendBleDataToUpgrade(byte[] data) {
        // FastBle splits the data into packets, sends each only after the previous one succeeds,
        // and waits 20 ms between them.
        BleManager.getInstance().write(
                tempBleDevice,
                "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff2-0000-1000-8000-00805f9b34fb",
                data,
                true,
                true,
                20,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                    }
                });
    }


    /**
     * 获取当前链接状态
     *
     * @return
     */
    public boolean getConnectStatus() {
        // Returns the flag kept by the callbacks, not a fresh query to BleManager.
        return isConnect;
    }

    /**
     * 清除所有onu
     */
    public void clearAllOnu() {
        if (null != modelManager) {
            modelManager.clearAllOnu();
        }
    }

    /**
     * 需要手动断开蓝牙，关闭时，蓝牙模块需要发消息断开
     */
    public void disConnectBluetooth() {
        LogcatUtil.d("断开蓝牙");
        // Receivers hear of the disconnect before the link is closed.
        sendMsg(new DisConnectSendMsg());
        isConnect = false;
        // Disconnects every device FastBle holds, not only tempBleDevice, and ModelManager is
        // closed afterwards.
        BleManager.getInstance().disconnectAllDevice();
        if (modelManager != null) {
            modelManager.close();
        }
    }


    private Runnable disconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // The handler gets DisConnectSendMsg, then BTDisconnectSendMsg, then a second
            // DisConnectSendMsg from disConnectBluetooth, all before the upgrade listener is told.
            sendMsg(new DisConnectSendMsg());
            sendMsg(new BTDisconnectSendMsg());
            disConnectBluetooth();
            if (callBack != null) {
                callBack.bluetoothDisconnect();
            }
            isConnect = false;
        }
    };

    /**
     * 切换动作
     *
     * @param functionEnum
     */
    public void switchModel(FunctionEnum functionEnum) {
        modelManager.switchModel(functionEnum);
    }

    /**
     * 模板管理清除
     */
    public void modelManagerClose() {
        if (modelManager != null) {
            modelManager.close();
        }
    }


    /**
     * 注册蓝牙关断开连接广播
     *
     * @param context
     */
    public void registerBoradcastReceiver(Context context) {

        // One receiver is registered under three filters; only ACL disconnects lead to any action.
        IntentFilter stateChangeFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        IntentFilter connectFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        IntentFilter disconnectFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(stateChangeReceiver, stateChangeFilter);
        context.registerReceiver(stateChangeReceiver, connectFilter);
        context.registerReceiver(stateChangeReceiver, disconnectFilter);

    }

    private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    break;

                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    break;

                case BluetoothDevice.ACTION_ACL_DISCONNECTED:

                    BluetoothDevice bluetooth = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Only the device last passed to connectBluetooth counts. This path uses a 100
                    // ms delay and, like onDisConnected, removes a pending runnable first, so the
                    // two together queue it once.
                    String addr = bluetooth.getAddress();
                    //只关心当前的设备
                    if (addr.equals(bluetoothMac)) {
                        //延迟处理，防止短时间内重复断开连接
                        mServiceHandler.removeCallbacks(disconnectRunnable);
                        mServiceHandler.postDelayed(disconnectRunnable, 100);
                    }

                    break;
            }
        }
    };


}
