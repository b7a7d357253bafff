/*
 * Opens an RFCOMM client connection to one Bluetooth device on a worker thread and, once
 * connected, hands the socket to a ConnectedThread that reads replies. The constructor only
 * creates the socket. run cancels discovery, connects and reports the outcome through the
 * listener. write forwards a signal's bytes, and close tears down both the socket and the reader.
 */
package com.brarero.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.brarero.sdk.service.command.signal.GetCardInfoSignal;
import com.brarero.sdk.service.command.signal.GetLoidSignal;
import com.brarero.sdk.service.command.signal.GetONURssiSignal;
import com.brarero.sdk.service.command.signal.GetOpticalModuleInfoRequestSignal;
import com.brarero.sdk.service.command.signal.GetUncfgOnuListSignal;
import com.brarero.sdk.service.command.signal.IBaseSignal;
import com.brarero.sdk.service.command.signal.RogueOnuSignal;
import com.brarero.sdk.service.command.signal.SetPonModeRequestSignal;
import com.brarero.sdk.util.LogcatUtil;

import java.io.IOException;
import java.util.UUID;

/**
 * 连接蓝牙线程
 */
public class ConnectThread extends Thread {
    private BluetoothEngine.ConnectBluetoothListener connectBluetoothListener;
    /**
     * 客户端socket
     */
    private BluetoothSocket mmSocket;
    private BluetoothAdapter mBluetoothAdapter;

    private ConnectedThread connectedThread;

    /**
     * 构造蓝牙线程
     */
    public ConnectThread(BluetoothDevice device, BluetoothAdapter mBluetoothAdapter, BluetoothEngine.ConnectBluetoothListener connectBluetoothListener) {
        this.mBluetoothAdapter = mBluetoothAdapter;
        this.connectBluetoothListener = connectBluetoothListener;
        // Fixed service UUID that the socket looks up on the remote device.
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        BluetoothSocket tmp = null;
        try {
            tmp = device.createRfcommSocketToServiceRecord(uuid);
        } catch (IOException e) {
            LogcatUtil.d(e);
            // On failure the listener hears connectFail here and mmSocket stays null. Starting the
            // thread afterwards ends in run's NullPointerException branch, which reports
            // connectFail again.
            connectBluetoothListener.connectFail();
            return;
        }
        if (mmSocket != null) {
            try {
                mmSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mmSocket = tmp;
    }

    public void run() {
        // connect blocks until it succeeds or fails; discovery is cancelled before it.
        if (mBluetoothAdapter.isDiscovering())
            mBluetoothAdapter.cancelDiscovery();
        try {
            mmSocket.connect();
        } catch (IOException e) {
            LogcatUtil.d(e);
            connectBluetoothListener.connectFail();
            close();
            return;
        }catch (NullPointerException e){
            LogcatUtil.d(e);
            connectBluetoothListener.connectFail();
            close();
            return;
        }

        LogcatUtil.d("连接成功");

        // The reader is created and started only after connect succeeds and before the listener
        // hears connectSuccess, so replies can already arrive while connectSuccess runs.
        connectedThread = new ConnectedThread();
        connectedThread.connect(mmSocket, connectBluetoothListener);
        connectedThread.start();
        connectBluetoothListener.connectSuccess();
    }

    /**
     * Null checks let this run more than once or before any connection. It closes the socket
     * before cancelling the reader and then clears the reference.
     */
    public void close() {
        if (mmSocket != null)
            try {
                mmSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        if (connectedThread != null)
            connectedThread.cancel();
        mmSocket = null;
    }



    public void write(IBaseSignal signal) {
        if (signal instanceof GetLoidSignal) {//查询LOID
        } else if (signal instanceof GetONURssiSignal) {//获取ONU
        } else if (signal instanceof GetCardInfoSignal) {
        } else if (signal instanceof GetOpticalModuleInfoRequestSignal) {
        } else if (signal instanceof RogueOnuSignal) {
            RogueOnuSignal sign = (RogueOnuSignal) signal;
            if (sign.getOperation() != 3 && sign.getOperation() != 4) {
                sign.getOperation();
            }
        } else if (signal instanceof SetPonModeRequestSignal) {
        } else if (signal instanceof GetUncfgOnuListSignal) {
        }
        // Before a connection exists the signal is dropped without notice; otherwise the bytes are
        // written on the caller's thread.
        if(connectedThread != null){
            connectedThread.write(signal.getSignal());
        }
    }
}
