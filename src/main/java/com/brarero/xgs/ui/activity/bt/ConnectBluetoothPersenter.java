/*
 * Drives the Bluetooth connect screen. It scans for BLE devices, passes the named ones to the
 * view, and connects to the device the user picks. Each scan request cancels the running scan and
 * starts a new one 300 ms later; scansToStart counts the starts still pending so that
 * onScanFinished can tell a replaced scan from a finished one. Connection outcomes come two ways:
 * the ApplicationEngine callback, which on success finishes the activity with result 2, and
 * ServiceEngine messages on the handler, which close the dialog and then either go back or show a
 * failure toast. The view is cast to Activity and ConnectBluetoothActivity, so it must be one.
 */
package com.brarero.xgs.ui.activity.bt;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.brarero.sdk.ApplicationEngine;
import com.brarero.sdk.bluetooth.BluetoothDeviceDTO;
import com.brarero.sdk.bluetooth.BluetoothEngine;
import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.servicesend.ConnectFailSendMsg;
import com.brarero.sdk.service.servicesend.ConnectSuccessSendMsg;
import com.brarero.xgs.R;
import com.hjq.toast.ToastUtils;

import java.util.List;

public class ConnectBluetoothPersenter implements ConnectBluetoothContract.Persenter {
    private ConnectBluetoothContract.View view;
    /** Scans still waiting in startScan's 300 ms delay. */
    private int scansToStart;

    public ConnectBluetoothPersenter(ConnectBluetoothContract.View view) {
        this.view = view;
        view.setPersenter(this);
    }

    @Override
    public void start() {
        startScan();
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    @Override
    public void detach() {
        try {
            // Any exception from cancelling is printed and ignored so detaching always continues.
            BleManager.getInstance().cancelScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops delayed scan starts still queued, so no scan begins after the screen has detached.
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    @Override
    public void openBluetooth() {

        BluetoothEngine.getBluetoothEngine().openBluetooth((Activity) view);
    }

    @Override
    public void searchBluetooth() {
        startScan();
    }


    @Override
    public void connectBluetooth(Object data) {
        // This callback only acts on success; on failure the dialog closes only through the
        // ConnectFailSendMsg path in the handler.
        view.showConnectBluetoothDialog();
        BluetoothDeviceDTO bluetoothDeviceDTO = (BluetoothDeviceDTO) data;
        ApplicationEngine.getInstance().connectBluetooth(bluetoothDeviceDTO, new ApplicationEngine.ConnectBlueCallBack() {
            @Override
            public void connectResult(boolean isConnectSuccess) {
                if (isConnectSuccess) {
                    view.dissConnectBluetoothDialog();
                    ToastUtils.show(((ConnectBluetoothActivity)view).getString(R.string.succe));
                    ((ConnectBluetoothActivity) view).setResult(2);
                    ((ConnectBluetoothActivity) view).finish();
                }

            }
        });

    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof ConnectSuccessSendMsg) {
                view.dissConnectBluetoothDialog();
                ((ConnectBluetoothActivity) view).onBackPressed();
            } else if (msg.obj instanceof ConnectFailSendMsg) {
                view.dissConnectBluetoothDialog();
                ToastUtils.show(((ConnectBluetoothActivity) view).getString(R.string.faile));
            }
        }
    };

    private void startScan() {
        try {
            // Stops the running scan before queuing a new one so that two scans never overlap.
            BleManager.getInstance().cancelScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Incremented before the delayed start is queued and decremented when it runs;
        // onScanFinished reads this count.
        scansToStart++;
        handler.postDelayed(() -> {
            scansToStart--;
            BleManager.getInstance().scan(bleScanCallback);
        }, 300);

    }

    BleScanCallback bleScanCallback = new BleScanCallback() {
        @Override
        public void onScanStarted(boolean success) {
            LogUtils.d(">>start ble=" + success);
        }

        @Override
        public void onLeScan(BleDevice bleDevice) {

        }

        @Override
        public void onScanning(BleDevice bleDevice) {
            // Devices with no name are not shown.
            if (bleDevice != null)
                if (!TextUtils.isEmpty(bleDevice.getName())) {
                    BluetoothDeviceDTO device = new BluetoothDeviceDTO(bleDevice);
                    view.addBluetoothDevice(device);
                }

        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            // A scan cancelled for a new one, or by the screen closing, leaves the dialog alone.
            if (scansToStart == 0 && !((Activity) view).isDestroyed()) {
                view.dissSearchDialog();
            }
        }
    };
}
