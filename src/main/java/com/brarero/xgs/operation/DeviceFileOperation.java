/*
 * Fetches a directory listing or a file's bytes from the device and reports them through
 * callbacks. One shared instance registers its handler with ServiceEngine. getFileDir sends a
 * GetFileDirSignal through ServiceEngine, and getFileContext sends a GetFileContextSignal through
 * BluetoothEngine; each arms timeoutRunnable. The handler passes a GetFileDirReply straight to the
 * directory callback, and feeds each StringReply to FileByteManager, whose parsed content chunks
 * collect in tempData. Once 2 s pass with no new StringReply, sorRunnable joins the chunks for the
 * content callback; commandIndex, filePath and timeoutCount steer the retries.
 */
package com.brarero.xgs.operation;

import android.os.Handler;
import android.os.Message;

import com.brarero.sdk.bluetooth.BluetoothEngine;
import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.command.reply.IBaseReply;
import com.brarero.sdk.service.command.reply.StringReply;
import com.brarero.sdk.service.command.reply.type.FailReply;
import com.brarero.xgs.FileByteManager;
import com.brarero.xgs.command.reply.GetFileContextReply;
import com.brarero.xgs.command.reply.GetFileDirReply;
import com.brarero.xgs.command.signal.GetFileContextSignal;
import com.brarero.xgs.command.signal.GetFileDirSignal;

import java.util.ArrayList;
import java.util.List;

public class DeviceFileOperation {
    /**
     * Created on the first getInstance call and not reassigned afterwards, so the handler is
     * registered once.
     */
    private static DeviceFileOperation operation;
    private FileContextCallBack fileContextCallBack;

    private FileDirCallBack fileDirCallBack;
    //0:初始化，1：getFileDir,2：getFileContext
    int commandIndex = 0;
    /**
     * Counts directory retries; each public request resets it to 0.
     */
    int timeoutCount = 0;
    /**
     * Holds content chunks in arrival order. getFileContext swaps in a new list, so chunks from an
     * earlier request are dropped.
     */
    List<byte[]> tempData = new ArrayList<>();

    private DeviceFileOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    public static DeviceFileOperation getInstance() {
        if (operation == null) {
            operation = new DeviceFileOperation();
        }
        return operation;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance. That
     * thread must have a Looper, and every callback here runs on it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof GetFileDirReply) {
                handler.removeCallbacks(timeoutRunnable);
                GetFileDirReply reply = (GetFileDirReply) msg.obj;
                if (fileDirCallBack != null) {
                    fileDirCallBack.onResult(reply.fileData);
                }
            } else if (msg.obj instanceof StringReply) {
                handler.removeCallbacks(timeoutRunnable);
                // Every StringReply cancels both timers, so the 2 s assembly window restarts with
                // each chunk.
                handler.removeCallbacks(sorRunnable);
                StringReply stringReply = (StringReply) msg.obj;
                FileByteManager.getByteManager().putData(stringReply.getData());
                IBaseReply baseReply;
                while ((baseReply = FileByteManager.getByteManager().paseData()) != null) {
                    if (baseReply instanceof GetFileContextReply) {
                        GetFileContextReply getFileContextReply = (GetFileContextReply) baseReply;
                        if (fileContextCallBack != null) {
                            // Progress uses a zero-based index: chunk index 4 of total 10 gives 5
                            // * 100 / 10 = 50.
                            fileContextCallBack.onFileProgress((getFileContextReply.index + 1) * 100 / getFileContextReply.total);
                        }
                        tempData.add(getFileContextReply.data);
                    } else if (baseReply instanceof FailReply) {
                        FailReply failReply = (FailReply) baseReply;
                        if (fileContextCallBack != null) {
                            // A failure neither stops this loop nor cancels the later assembly, so
                            // chunks already collected still reach onResult.
                            fileContextCallBack.onFail(failReply.msg);
                        }
                    }
                }
                handler.postDelayed(sorRunnable, 2000);
            }
        }
    };
    Runnable sorRunnable = new Runnable() {
        @Override
        public void run() {
            if (fileContextCallBack != null) {
                if (tempData.size() == 0) return;
                // Joins the chunks in two passes, first summing lengths and then copying. Chunks
                // of 3 and 5 bytes give an 8-byte array, with the second chunk starting at offset
                // 3.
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
                fileContextCallBack.onResult(returnData);
            }
        }
    };

    /**
     * Kept so doGetFileDir can resend the same path on each retry.
     */
    String filePath = "";

    /**
     * 获取文件目录
     */
    public void getFileDir(String file) {
        timeoutCount = 0;
        this.filePath = file;
        doGetFileDir();

    }

    private void doGetFileDir() {
        commandIndex = 1;
        // getBytes uses the platform default charset.
        ServiceEngine.getServiceEngine().sendDataToService(new GetFileDirSignal(filePath.getBytes()));
        handler.postDelayed(timeoutRunnable, 1000);
    }

    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Only directory requests are retried: up to 3 retries follow the first send, so
            // timeout(-1) is reported after about 4 s. A content request that got no chunk within
            // its 10 s is reported at once.
            if (commandIndex == 1) {
                if (timeoutCount < 3) {
                    timeoutCount++;
                    doGetFileDir();
                } else {
                    timeoutCount = 0;
                    if (fileDirCallBack != null) fileDirCallBack.timeout(-1);
                }
            } else if (commandIndex == 2 && fileContextCallBack != null) {
                fileContextCallBack.timeout(-1);
            }
        }
    };

    /**
     * 获取文件内容
     */
    public void getFileContext(String file) {
        timeoutCount = 0;
        this.filePath = file;
        tempData = new ArrayList<>();
        doGetFileContext();
    }

    private void doGetFileContext() {
        commandIndex = 2;
        BluetoothEngine.getBluetoothEngine().sendData(new GetFileContextSignal(filePath.getBytes()), true);
        // Allows ten seconds for the first chunk; the first StringReply cancels this timer.
        handler.postDelayed(timeoutRunnable, 10000);
    }

    public void setFileDirCallBack(FileDirCallBack fileDirCallBack) {
        this.fileDirCallBack = fileDirCallBack;
    }

    public void setFileContextCallBack(FileContextCallBack fileContextCallBack) {
        this.fileContextCallBack = fileContextCallBack;
    }

    /**
     * onResult receives the reply's fileData text; timeout receives -1.
     */
    public interface FileDirCallBack {
        void onResult(String data);

        void timeout(int cmdType);
    }

    /**
     * onFileProgress fires per parsed chunk, onFail per FailReply, onResult once each time the
     * quiet window ends, and timeout with -1.
     */
    public interface FileContextCallBack {
        void onResult(byte[] data);

        void onFileProgress(int percent);

        void timeout(int cmdType);

        void onFail(String msg);
    }

}
