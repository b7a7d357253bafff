/*
 * Runs a device firmware upgrade over Bluetooth through three public steps: openUpgradeMode enters
 * the device's upgrade state, startUpgrade sends a .bin image through BluetoothEngine on a worker
 * thread, and exitUpgradeMode leaves that state. Replies arrive through a handler registered with
 * ServiceEngine. The field commandType records which step is pending, so the handler, the shared
 * timeoutRunnable and disconnect messages each pick the matching callback. Opening and exiting arm
 * a one-second timeout that any text reply cancels; the handler then either reports a result or
 * sends the next keystroke and rearms it. Transfer events are reposted to the main looper before
 * they reach the caller.
 */
package com.brarero.sdkv1.operation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brarero.sdk.bluetooth.BluetoothEngine;
import com.brarero.sdk.bluetooth.ByteManager;
import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.StringReply;
import com.brarero.sdk.service.servicesend.DisConnectSendMsg;
import com.brarero.sdk.util.LogcatUtil;
import com.brarero.sdkv1.data.reply.UpgradeFirmwareReply;
import com.brarero.sdkv1.data.signal.UpgradeFirmwareSignal;

import java.io.File;

public class DeviceUpgradeOperation {

    private static DeviceUpgradeOperation deviceUpgradeOperation;

    private EnterUpgradeCallBack enterUpgradeCallBack;
    private ExitUpgradeCallBack exitUpgradeCallBack;

    private StartUpgradeCallBack startUpgradeCallBack;

    /**
     * Values used: 0 means idle or the transfer has finished, 1 means entering upgrade mode, 2
     * means exit was requested, and 3 means exit is in progress after the device answered.
     */
    private int commandType = 0;
    /**
     * Counts timeouts and is reset only by openUpgradeMode. It allows three resends in state 1; in
     * states 2 and 3 it is only incremented.
     */
    private int timeoutCount = 0;

    /**
     * True from the transfer's startConnect until sendFinish or onFail.
     */
    private boolean isUpgrade = false;

    /**
     * Because the handler registers here, replies reach it from the first getInstance call until
     * close unregisters it.
     */
    private DeviceUpgradeOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    /**
     * This is a lazy singleton with no synchronisation. The handler field uses the no-argument
     * Handler constructor, so the first call must come from a thread that has a Looper or
     * construction throws.
     */
    public static DeviceUpgradeOperation getInstance() {
        if (deviceUpgradeOperation == null) {
            deviceUpgradeOperation = new DeviceUpgradeOperation();
        }
        return deviceUpgradeOperation;
    }

    /**
     * 打开固件升级功能
     *
     * @param enterUpgradeCallBack 打开结果回调
     */
    public void openUpgradeMode(EnterUpgradeCallBack enterUpgradeCallBack) {
        // Resetting timeoutCount gives each open attempt its own three resends. The upgrade signal
        // goes out first; the text "a" follows 100 ms later on a Handler bound to the calling
        // thread.
        this.enterUpgradeCallBack = enterUpgradeCallBack;
        timeoutCount = 0;
        commandType = 1;
        BluetoothEngine.getBluetoothEngine().sendData(new UpgradeFirmwareSignal(), true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BluetoothEngine.getBluetoothEngine().sendData("a", true);
            }
        }, 100);
        // With the retries in timeoutRunnable, failure is reported about 4 s after opening if no
        // valid answer arrives.
        handler.postDelayed(timeoutRunnable, 1000);
    }

    /**
     * 退出固件升级功能
     *
     * @param exitUpgradeCallBack 退出结果回调
     */
    public void exitUpgradeMode(ExitUpgradeCallBack exitUpgradeCallBack) {
        // Under commandType 2, a device that stays silent for 1 s is reported as a successful exit
        // by timeoutRunnable.
        this.exitUpgradeCallBack = exitUpgradeCallBack;
        commandType = 2;
        BluetoothEngine.getBluetoothEngine().sendData("3", true);
        handler.postDelayed(timeoutRunnable, 1000);
    }

    /**
     * 启动固件升级
     *
     * @param filePath             升级文件路径
     * @param startUpgradeCallBack 固件升级状态回调
     */
    public void startUpgrade(final String filePath, StartUpgradeCallBack startUpgradeCallBack) {
        this.startUpgradeCallBack = startUpgradeCallBack;
        // The checks run in order and stop at the first failure. A null or empty path, or a path
        // to no existing file, gives -2. A path without ".bin" anywhere gives -3; because the test
        // is contains, "image.bin.bak" passes.
        if (filePath == null || "".equals(filePath)) {
            startUpgradeCallBack.onFail(-2, "file does not exist");
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            startUpgradeCallBack.onFail(-2, "file does not exist");
            return;
        }

        if (!filePath.contains(".bin")) {
            startUpgradeCallBack.onFail(-3, "the file must be a .bin file");
            return;
        }

        // updateFirmWare runs on a new thread, so each event below is reposted to the main looper
        // before the caller sees it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothEngine.getBluetoothEngine().updateFirmWare(filePath, new BluetoothEngine.UpgradeCallBack() {
                    @Override
                    public void startConnect() {
                        // While this flag is set, text replies in commandType 1 cancel the timeout
                        // and are then ignored, so transfer traffic is not taken as an answer to
                        // openUpgradeMode.
                        isUpgrade = true;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                startUpgradeCallBack.startConnect();
                            }
                        });
                    }

                    @Override
                    public void startSend() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                startUpgradeCallBack.startSend();
                            }
                        });
                    }


                    @Override
                    public void sendProgress(final int progress) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                startUpgradeCallBack.progress(progress);
                            }
                        });
                    }


                    @Override
                    public void sendFinish() {
                        // Resetting to 0 means a later disconnect reaches startUpgradeCallBack
                        // with -1 rather than the enter or exit callbacks.
                        commandType = 0;
                        isUpgrade = false;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                startUpgradeCallBack.finish();
                            }
                        });
                    }


                    @Override
                    public void onFail(final String error) {
                        isUpgrade = false;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Error text is matched by substring from top to bottom. For
                                // example, "Timeout waiting for receiver" gives -98 and unmatched
                                // text gives -100; a null error reports nothing.
                                if (error != null) {
                                    if (error.contains("Timeout waiting for bootload")) {
                                        startUpgradeCallBack.onFail(-99, error);
                                    } else if (error.contains("Timeout waiting for receiver")) {
                                        startUpgradeCallBack.onFail(-98, error);
                                    } else if (error.contains("Transmission terminated")) {
                                        startUpgradeCallBack.onFail(-97, error);
                                    } else if (error.contains("Too many errors caught, abandoning transfer")) {
                                        startUpgradeCallBack.onFail(-96, error);
                                    } else if (error.contains("Waiting for response timed out")) {
                                        startUpgradeCallBack.onFail(-95, error);
                                    } else {
                                        startUpgradeCallBack.onFail(-100, error);
                                    }
                                }
                            }
                        });
                    }


                    @Override
                    public void bluetoothDisconnect() {

                    }

                });
            }
        }).start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof StringReply) {
                StringReply stringReply = (StringReply) msg.obj;
                // Data starting with the bytes 0x30 0x01 is handled as framed binary. It is fed to
                // ByteManager, and paseData is called repeatedly until it returns null. Only
                // UpgradeFirmwareReply results are acted on; all other data is decoded as console
                // text below.
                if (stringReply.getData().length > 1 && stringReply.getData()[0] == 0x30 && stringReply.getData()[1] == 0x01) {
                    ByteManager.getByteManager().putData(stringReply.getData());
                    while (true) {
                        BaseReply baseReply = ByteManager.getByteManager().paseData();
                        if (baseReply == null) {
                            break;
                        }
                        if (baseReply instanceof UpgradeFirmwareReply) {
                            handler.removeCallbacks(timeoutRunnable);
                            // Result 0 reports success; any other value reports failure code 2.
                            if (((UpgradeFirmwareReply) baseReply).getResult() == 0) {
                                enterUpgradeCallBack.onSuccess();
                            } else {
                                enterUpgradeCallBack.onFaile(2, "未插USB，无法进行固件升级");
                            }
                        }
                    }
                } else {
                    String read = new String(stringReply.getData());
                    LogcatUtil.e(">>>>>>" + read);

                    // In commandType 1, any text cancels the timeout before the isUpgrade and null
                    // checks.
                    if (commandType == 1) {
                        handler.removeCallbacks(timeoutRunnable);
                        if(isUpgrade){
                            return;
                        }
                        if (stringReply.getData() == null) {
                            return;
                        }
                        // The "Download Image To the Flash Enter" check comes before the bare "C"
                        // check. A "C" reply is answered with "a" and a fresh timeout, and
                        // timeoutCount is left as it is.
                        if (read.contains("Download Image To the Flash Enter")) {
                            if (enterUpgradeCallBack != null) {
                                enterUpgradeCallBack.onSuccess();
                            }
                        } else if (read.contains("C")) {
                            BluetoothEngine.getBluetoothEngine().sendData("a", true);
                            handler.postDelayed(timeoutRunnable, 1000);
                        }
                    } else if (commandType == 2) {
                        // A "Download Image…" or "C" answer moves to commandType 3, where silence
                        // after the next keystroke reports exit failure instead of success. Text
                        // matching none of the three checks cancels the timeout and leaves nothing
                        // pending.
                        handler.removeCallbacks(timeoutRunnable);
                        if (read.contains("Download Image To the Flash Enter")) {
                            commandType = 3;
                            BluetoothEngine.getBluetoothEngine().sendData("3", true);
                            handler.postDelayed(timeoutRunnable, 1000);
                        } else if (read.contains("Execute user")) {
                            if (exitUpgradeCallBack != null) {
                                exitUpgradeCallBack.onSuccess();
                            }
                        } else if (read.contains("C")) {
                            commandType = 3;
                            BluetoothEngine.getBluetoothEngine().sendData("a", true);
                            handler.postDelayed(timeoutRunnable, 1000);
                        }
                    } else if (commandType == 3) {
                        // This state handles the same answers as commandType 2 but never leaves
                        // state 3. Each keystroke sent here arms a timeout that ends in
                        // exitUpgradeCallBack.onFaile if no text arrives.
                        handler.removeCallbacks(timeoutRunnable);
                        if (read.contains("Download Image To the Flash Enter")) {
                            BluetoothEngine.getBluetoothEngine().sendData("3", true);
                            handler.postDelayed(timeoutRunnable, 1000);
                        } else if (read.contains("Execute user")) {
                            if (exitUpgradeCallBack != null) {
                                exitUpgradeCallBack.onSuccess();
                            }
                        } else if (read.contains("C")) {
                            commandType = 3;
                            BluetoothEngine.getBluetoothEngine().sendData("a", true);
                            handler.postDelayed(timeoutRunnable, 1000);
                        }
                    }
                }

            } else if (msg.obj instanceof UpgradeFirmwareReply) {
                // Uses the same result handling as the framed path above, for a reply delivered as
                // an object.
                handler.removeCallbacks(timeoutRunnable);
                if (((UpgradeFirmwareReply) msg.obj).getResult() == 0) {
                    enterUpgradeCallBack.onSuccess();
                } else {
                    enterUpgradeCallBack.onFaile(2, "未插USB，无法进行固件升级");
                }
            } else if (msg.obj instanceof DisConnectSendMsg) {
                // A disconnect goes to the callback of the pending step. Both commandType 0 and 3
                // fall through to startUpgradeCallBack with -1.
                if (commandType == 1) {
                    if (enterUpgradeCallBack != null) {
                        enterUpgradeCallBack.bluetoothDisconnect();
                    }
                } else if (commandType == 2) {
                    if (exitUpgradeCallBack != null) {
                        exitUpgradeCallBack.bluetoothDisconnect();
                    }
                } else {
                    if (startUpgradeCallBack != null) {
                        startUpgradeCallBack.onFail(-1, "bluetooth is disconnected");
                    }
                }
            }
        }
    };


    /**
     * Trace for commandType 1: the runnable fires at 1, 2 and 3 s with timeoutCount 0, 1 and 2,
     * each time resending the signal and incrementing the count. At 4 s the count is 3, so failure
     * code 1 is reported. For commandType 2 it reports success, and for 3 it reports failure; in
     * those states it never reposts itself.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {

            if (commandType == 2) {
                if (exitUpgradeCallBack != null) {
                    exitUpgradeCallBack.onSuccess();
                }
            }

            if (commandType == 3) {
                if (exitUpgradeCallBack != null) {
                    exitUpgradeCallBack.onFaile();
                }
            }

            if (timeoutCount < 3) {
                if (commandType == 1) {
                    BluetoothEngine.getBluetoothEngine().sendData(new UpgradeFirmwareSignal());
                    handler.postDelayed(timeoutRunnable, 1000);
                }
                timeoutCount++;
            } else {
                if (commandType == 1) {
                    if (enterUpgradeCallBack != null) {
                        enterUpgradeCallBack.onFaile(1, "设备响应超时");
                    }

                }
            }

        }
    };

    /**
     * Cancels pending timeouts and messages, unregisters the handler and drops the singleton. The
     * next getInstance therefore builds a new instance with no callbacks and commandType 0.
     */
    public void close() {
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
        if (deviceUpgradeOperation != null) {
            deviceUpgradeOperation = null;
        }
    }

    /**
     * onFaile receives code 1 after the resends time out, and code 2 when the device returns a
     * nonzero result.
     */
    public interface EnterUpgradeCallBack {
        void onSuccess();

        void onFaile(int code, String error);

        void bluetoothDisconnect();
    }

    /**
     * onSuccess comes from an "Execute user" answer or from silence while commandType is 2;
     * onFaile comes from silence while it is 3.
     */
    public interface ExitUpgradeCallBack {
        void onSuccess();

        void onFaile();

        void bluetoothDisconnect();
    }

    /**
     * onFail codes: -1 for a Bluetooth disconnect, -2 for a missing file, -3 for a path without
     * .bin, -95 to -99 for matched transfer errors, and -100 for any other error.
     */
    public interface StartUpgradeCallBack {
        void startConnect();

        void startSend();

        void progress(int progress);

        void finish();

        void onFail(int code, String erro);
    }
}
