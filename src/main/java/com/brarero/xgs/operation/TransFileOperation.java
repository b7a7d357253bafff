/*
 * Uploads a byte array to the device on a background thread, reporting progress and completion
 * through SendFilesCallBack. sendData cuts the data into MTUSIZE chunks and wraps each with
 * packageData into a CRC-checked frame. It writes full frames in PACKAGE_SIZE pieces with 8 ms
 * pauses, and the shorter last frame in one write. After the last frame a 5 s timeout is armed;
 * the handler cancels it and calls onFinish when a BaseReply of type -9 arrives. close stops the
 * sender through the volatile canSendFile flag and unregisters the handler.
 */
package com.brarero.xgs.operation;

import android.os.Handler;
import android.os.Message;

import com.brarero.sdk.bluetooth.BluetoothEngine;
import com.brarero.sdk.operation.BaseOperation;
import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.util.CrcUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransFileOperation extends BaseOperation {
    /**
     * Public, and cleared by close, so the next getInstance builds a new instance with a newly
     * registered handler.
     */
    public static TransFileOperation operation;
    /**
     * sendData sets this to 2, and the handler reacts only while it is 2.
     */
    private int interfaceIndex = 0;
    public static final int PACKAGE_SIZE = 20;
    public static final int MTUSIZE = 1000;
    public SendFilesCallBack sendFilesCallBack;
    public TransFilesCallBack transFilesCallBack;
    /**
     * volatile because close writes it on the caller's thread while the sender thread reads it.
     */
    private volatile boolean canSendFile = true;
    /**
     * Bound to the Looper of the thread that first calls getInstance; onFinish and onTimeout run
     * on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The device answers a whole upload with a frame of the upload's code (0xF7).
            if (interfaceIndex == 2 && msg.obj instanceof BaseReply && ((BaseReply) msg.obj).messageType == -9) {
                removeCallbacks(timeoutRunable);
                if (sendFilesCallBack != null) sendFilesCallBack.onFinish();
            }
        }
    };

    private TransFileOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    public static TransFileOperation getInstance() {
        if (operation == null) {
            operation = new TransFileOperation();
        }
        return operation;
    }

    public void sendData(byte[] mData) {
        canSendFile = true;
        interfaceIndex = 2;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onReady and onProgress run on the sender thread, not on the handler's thread.
                if (sendFilesCallBack != null) sendFilesCallBack.onReady();
                int index = 0;
                byte[] fileArray = mData;
                System.out.println(">>>>>>" + fileArray.length);
                // Frame count is rounded up: 2500 bytes give 2 + 1 = 3.
                int length = fileArray.length / MTUSIZE + (fileArray.length % MTUSIZE > 0 ? 1 : 0);
                while (true) {
                    // Only whole chunks pass through this loop. For 2500 bytes, indexes 0 and 1
                    // are sent and the loop breaks at 2 because 3000 > 2500; 2000 bytes give two
                    // frames and no tail.
                    if (MTUSIZE * (index + 1) > fileArray.length) break;
                    // Checked once per frame, so close takes effect only after the frame being
                    // written.
                    if (!canSendFile) return;
                    byte[] tempDatas = Arrays.copyOfRange(fileArray, index * MTUSIZE, MTUSIZE * (index + 1));
                    if (sendFilesCallBack != null)
                        sendFilesCallBack.onProgress((index + 1) * 100 / length);
                    byte[] bytes = packageData(index, length, tempDatas);
                    System.out.println(">>>>>>index=" + index);
                    int count = 0;
                    boolean isOver = false;
                    // split each package into PACKAGE_SIZE byte writes
                    while (!isOver) {
                        // A full 1010-byte frame gives 50 writes of 20 bytes and a last write of
                        // 10.
                        int tempLeng = bytes.length - count * PACKAGE_SIZE;
                        byte[] writeBytes;
                        if (tempLeng >= PACKAGE_SIZE) {
                            writeBytes = new byte[PACKAGE_SIZE];
                        } else {
                            writeBytes = new byte[tempLeng];
                        }
                        System.arraycopy(bytes, count * PACKAGE_SIZE, writeBytes, 0, writeBytes.length);
                        BluetoothEngine.getBluetoothEngine().sendData(writeBytes);
                        try {
                            Thread.sleep(8);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Ends after the write that reaches the frame's end, so a frame whose
                        // length is a multiple of 20 gets no empty write.
                        if (count * PACKAGE_SIZE + PACKAGE_SIZE >= bytes.length) {
                            isOver = true;
                        }
                        count++;
                    }
                    index++;
                }
                // The tail frame goes out in one sendData call, without the 20-byte split; a
                // 500-byte remainder makes one 510-byte write.
                if (MTUSIZE * index < fileArray.length && canSendFile) {
                    byte[] tempDatas = Arrays.copyOfRange(fileArray, index * MTUSIZE, fileArray.length);
                    if (sendFilesCallBack != null)
                        sendFilesCallBack.onProgress((index + 1) * 100 / length);
                    byte[] bytes = packageData(index, length, tempDatas);
                    System.out.println(">>>>>>index=" + index);
                    BluetoothEngine.getBluetoothEngine().sendData(bytes);
                }
                // Armed only if sending was not stopped. A -9 reply cancels it; without one,
                // onTimeout follows 5 s later.
                if (canSendFile) handler.postDelayed(timeoutRunable, 5 * 1000);
            }
        }).start();
    }

    /**
     * 数据打包
     */
    private byte[] packageData(int index, int length, byte[] tempDatas) {
        // Frame layout: three fixed bytes, then the code -9 at offset 3 and the chunk index at 4.
        // Offsets 5 and 6 hold payload length + 8, big-endian, and offset 7 the frame count, with
        // the payload from 8. A CRC16 over every byte before the last two closes the frame, high
        // byte first. A 1000-byte payload stores 1008 as 0x03 0xF0, in a 1010-byte frame.
        int leng = tempDatas.length + 10;
        byte[] writeByte = new byte[leng];
        writeByte[0] = 0x30;
        writeByte[1] = 0x01;
        writeByte[2] = 0x00;
        writeByte[3] = -9;
        // Index and frame count keep only their low 8 bits, so values above 255 wrap.
        writeByte[4] = (byte) index;
        writeByte[5] = (byte) ((tempDatas.length + 8) >> 8);
        writeByte[6] = (byte) (tempDatas.length + 8);
        writeByte[7] = (byte) (length);
        System.arraycopy(tempDatas, 0, writeByte, 8, tempDatas.length);
        int crc = CrcUtil.CRC16_Table(writeByte, writeByte.length - 2);
        writeByte[writeByte.length - 2] = (byte) (crc >> 8);
        writeByte[writeByte.length - 1] = (byte) (crc);
        return writeByte;
    }

    List<byte[]> tempData = new ArrayList<>();
    Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            if (transFilesCallBack != null) {
                if (tempData.size() > 0) {
                    int totalLength = 0;
                    for (int i = 0; i < tempData.size(); i++) {
                        totalLength += tempData.get(i).length;
                    }
                    byte[] returnData = new byte[totalLength];
                    int j = 0;
                    for (byte[] bytes : tempData) {
                        for (int i = 0; i < bytes.length; i++) {
                            returnData[j] = bytes[i];
                            j++;
                        }
                    }
                    transFilesCallBack.onResult(returnData);
                    tempData.clear();
                } else {
                    transFilesCallBack.onFail(6, "未接收到有效数据");
                }
            }
        }
    };

    Runnable timeoutRunable = new Runnable() {
        @Override
        public void run() {
            if (interfaceIndex == 1) {
                if (transFilesCallBack != null) {
                    transFilesCallBack.onTimeout();
                }
            } else if (interfaceIndex == 2) {
                if (sendFilesCallBack != null) sendFilesCallBack.onTimeout();
            }
        }
    };

    @Override
    public void close() {
        super.close();
        // Stops a send in progress after its current frame, and drops pending timeouts and
        // messages, so no callback fires after close. Clearing the singleton forces a fresh
        // instance next time.
        canSendFile = false;
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
        operation = null;
    }

    public void setTransFilesCallBack(TransFilesCallBack transFilesCallBack) {
        this.transFilesCallBack = transFilesCallBack;
    }

    /**
     * Set before sendData; with no callback the upload still runs but reports nothing.
     */
    public void setSendFilesCallBack(SendFilesCallBack sendFilesCallBack) {
        this.sendFilesCallBack = sendFilesCallBack;
    }

    public interface TransFilesCallBack {
        void onResult(byte[] result);

        void onFileProgress(int progress);

        void onFail(int code, String error);

        void onTimeout();

        void bluetoothDisconnect();
    }

    public interface SendFilesCallBack {
        void onFail(int code, String error);

        void onTimeout();

        void onReady();

        void onProgress(int progress);

        void onFinish();

        void bluetoothDisconnect();
    }

}
