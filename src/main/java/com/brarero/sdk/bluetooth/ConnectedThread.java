/*
 * Runs the read loop over a connected Bluetooth socket and writes outgoing bytes to it. connect
 * must be called before start to set the streams and listener. run then feeds every read into the
 * shared ByteManager and passes each parsed reply to the listener until cancel or a read error
 * stops it.
 */
package com.brarero.sdk.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.blankj.utilcode.util.LogUtils;
import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.util.LogcatUtil;
import com.brarero.sdk.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectedThread extends Thread {
    private BluetoothSocket mmSocket;
    private InputStream mmInStream;// 输入流
    private OutputStream mmOutStream;// 输出流
    private BluetoothEngine.ConnectBluetoothListener connectBluetoothListener;
    private boolean isRead = false;

    /**
     * 建立蓝牙套接字
     */
    public void connect(BluetoothSocket socket, BluetoothEngine.ConnectBluetoothListener connectBluetoothListener) {
        this.connectBluetoothListener = connectBluetoothListener;
        mmSocket = socket;
        InputStream tmpIn = null;//临时输入输出流
        OutputStream tmpOut = null;
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
        }
        mmInStream = tmpIn;
        mmOutStream = tmpOut;
    }

    /**
     * 收
     */

    public void run() {
        isRead = true;
        byte[] buffer = new byte[1024 * 10];// buffer 存储接收输入流存储 bytes
        int bytes = 0;// 返回流开始读取长度
        while (isRead) {
            try {
                // Spins without sleeping while nothing is available, so read is called only when
                // bytes are waiting.
                if (mmInStream.available() == 0) {
                    continue;
                }
                bytes = mmInStream.read(buffer);
            } catch (Exception e) {
                e.printStackTrace();
                // 在服务器停止和连接丢失的情况。
                cancel();
                LogcatUtil.d( "断开连接");
                isRead = false;
                if (connectBluetoothListener != null)
                    connectBluetoothListener.disConnect();
                break;
            }
            // Only the bytes actually read are copied, since the buffer is reused and holds stale
            // data beyond that count.
            byte[] realBuffer = new byte[bytes];
            System.arraycopy(buffer, 0, realBuffer, 0, bytes);
            ByteManager.getByteManager().putData(realBuffer);
            LogUtils.d("||>>>>收到<< " + StringUtil.bytesToHexString(realBuffer));
            // Drains the parser until it returns null, so one read can yield several replies, fail
            // replies included, all delivered on this thread.
            while (true) {
                BaseReply baseReply = ByteManager.getByteManager().paseData();
                if (baseReply != null) {
                    if (connectBluetoothListener != null)
                        connectBluetoothListener.readMsg(baseReply);
                } else {
                    break;
                }

            }

        }
    }

    /**
     * 发
     */
    public void write(byte[] buffer) {
        // A write failure is reported to the listener as a disconnect but does not stop the read
        // loop.
        try {
            LogcatUtil.d("发送>>>>>>" + StringUtil.bytesToHexString(buffer));
            mmOutStream.write(buffer);
        } catch (IOException e) {
            if (connectBluetoothListener != null) {
                connectBluetoothListener.disConnect();
            }
        }
    }

    /**
     * Clearing the flag ends the loop after its current pass, and closing the socket makes a
     * pending stream call fail.
     */
    public void cancel() {
        isRead = false;
        try {
            mmSocket.close();
        } catch (IOException e) {
        }
    }
}
