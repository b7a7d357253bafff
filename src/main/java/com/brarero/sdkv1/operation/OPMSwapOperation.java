/*
 * Reads and switches the device's PON mode. getPonType requests card info and reports its
 * gponMode. swapPon requests card info first, and the VOA version in the reply picks the swap
 * path: versions of 400 and above get a console command over Bluetooth, lower versions get ten
 * mode requests. The field commandIndex tells the shared handler and timeoutRunnable which step is
 * pending. Results go to the two callbacks set through the setters.
 */
package com.brarero.sdkv1.operation;

import android.os.Handler;
import android.os.Message;

import com.brarero.sdk.bluetooth.BluetoothEngine;
import com.brarero.sdk.service.FunctionEnum;
import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.reply.SetPonModelReply;
import com.brarero.sdk.service.command.reply.StringReply;
import com.brarero.sdk.service.command.signal.GetCardInfoSignal;
import com.brarero.sdk.service.command.signal.SetPonModeRequestSignal;
import com.brarero.sdk.service.serviceread.FunctionReadMsg;

public class OPMSwapOperation {
    private static OPMSwapOperation opmSwapOperation;

    /**
     * Values used: 0 means idle, 1 means reading the PON type, 2 means reading card info before a
     * swap, and 3 means waiting for FPGA console text.
     */
    int commandIndex = 0;
    /**
     * Target mode for the non-FPGA path, sent as a single byte.
     */
    int ponType;

    private SwapPonCallBack swapPonCallBack;
    public  PonTypeCallBack ponTypeCallBack;

    private OPMSwapOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    public static OPMSwapOperation getInstance() {
        if (opmSwapOperation == null) {
            opmSwapOperation = new OPMSwapOperation();
        }
        return opmSwapOperation;
    }

    /**
     * Each timeout in this state resends the request every second, with no limit, until a reply
     * arrives. commandIndex stays 1 after the reply, so every later card info reply also reaches
     * ponTypeCallBack.
     */
    public void getPonType(){
        commandIndex = 1;
        ServiceEngine.getServiceEngine().sendDataToService(new GetCardInfoSignal());
        handler.postDelayed(timeoutRunnable, 1000);
    }

    /**
     * currentType 0 targets mode 1; any other value, such as 1 or 2, targets 0. If no card info
     * arrives within 3 s, the timeout reports an error.
     */
    public void swapPon(int currentType) {
        ServiceEngine.getServiceEngine().sendDataToService(new FunctionReadMsg(FunctionEnum.close));
        commandIndex = 2;
        ponType = (currentType == 0) ? 1 : 0;
        ServiceEngine.getServiceEngine().sendDataToService(new GetCardInfoSignal());
        handler.postDelayed(timeoutRunnable, 3000);
    }

    private void startSwap(boolean isFpga) {
        //fpga版本通过串口指令切换
        if (isFpga) {
            // From here on, console text drives completion: "FLASH ID" cancels the 10 s timeout
            // and reports startSwap, and "FPGA Version:" reports finishSwap.
            commandIndex = 3;
            BluetoothEngine.getBluetoothEngine().sendData("pam fpga mode swap\r\n", true);
            handler.postDelayed(timeoutRunnable, 10000);
        }
        //非fpga版本直接发送切换PON指令，间隔100ms共发送10次
        else {
            // Back to idle: the card info asked for below must not start the swap again.
            commandIndex = 0;
            // The requests are sent from a worker thread, so the 100 ms sleeps do not block the
            // handler's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < 10; i++) {
                        ServiceEngine.getServiceEngine().sendDataToService(new SetPonModeRequestSignal((byte) ponType));
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
            //重新获取Card数据
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ServiceEngine.getServiceEngine().sendDataToService(new FunctionReadMsg(FunctionEnum.getCardInfo));
                }
            }, 10000);
        }
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof GetCardInfoReply) {
                handler.removeCallbacks(timeoutRunnable);
                GetCardInfoReply reply = (GetCardInfoReply) msg.obj;
                // gponMode is widened to int for the callback, so a negative byte stays negative.
                byte gponMode = reply.gponMode;
                if (commandIndex == 1) {
                    if(ponTypeCallBack != null){
                        ponTypeCallBack.ponType(gponMode);
                    }
                } else if (commandIndex == 2) {
                    handler.removeCallbacks(timeoutRunnable);
                    int versionCode;
                    // Without a numeric VOA version (the 76-byte layout carries none) the swap
                    // path is unknown, so the swap ends with the error the timeout would report.
                    if(reply.getVoaVersion() == null || !reply.getVoaVersion().matches("\\d+")){
                       commandIndex = 0;
                       if (swapPonCallBack != null) {
                           swapPonCallBack.error("获取设备信息失败");
                       }
                       return;
                    }
                    versionCode = Integer.valueOf(reply.getVoaVersion());
                    // For example, "399" takes the direct mode-request path and "400" takes the
                    // console-command path.
                    boolean isFpga = (versionCode >= 400);
                    startSwap(isFpga);
                }
            } else if (msg.obj instanceof SetPonModelReply) {
                // This branch runs in every commandIndex. Removing the pending runnable before
                // reposting means the success replies to the ten requests produce one finishSwap,
                // 10 s after the last one.
                if (((SetPonModelReply) msg.obj).isSuccess()) {
                    //切换成功给UI提示
                    if (swapPonCallBack != null) {
                        swapPonCallBack.startSwap();
                    }
                    //10秒后通知切换完成
                    handler.removeCallbacks(finishSwapRunnable);
                    handler.postDelayed(finishSwapRunnable, 10000);
                } else {
                    if (swapPonCallBack != null) {
                        swapPonCallBack.error("切换失败");
                    }
                }


            } else if (msg.obj instanceof StringReply) {
                // Console text is read only in commandIndex 3. The two checks are independent, so
                // a chunk containing both strings reports startSwap and then finishSwap.
                if (commandIndex == 3) {
                    StringReply reply = (StringReply) msg.obj;
                    String result = new String(reply.getData());
                    if (result.contains("FLASH ID")) {
                        handler.removeCallbacks(timeoutRunnable);
                        //切换成功给UI提示
                        if (swapPonCallBack != null) {
                            swapPonCallBack.startSwap();
                        }
                    }

                    if (result.contains("FPGA Version:")) {
                        if (swapPonCallBack != null) {
                            swapPonCallBack.finishSwap();
                        }
                    }
                }
            }
        }
    };

    Runnable finishSwapRunnable = new Runnable() {
        @Override
        public void run() {
            if (swapPonCallBack != null) {
                swapPonCallBack.finishSwap();
            }
        }
    };


    /**
     * In state 0 the timeout does nothing and state 1 retries. States 2 and 3 report an error and
     * leave commandIndex as it is.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (commandIndex == 1) {
                ServiceEngine.getServiceEngine().sendDataToService(new GetCardInfoSignal());
                handler.postDelayed(timeoutRunnable, 1000);
            } else if (commandIndex == 2) {
                if (swapPonCallBack != null) {
                    swapPonCallBack.error("获取设备信息失败");
                }
            } else if (commandIndex == 3) {
                if (swapPonCallBack != null) {
                    swapPonCallBack.error("切换版本失败");
                }
            }
        }
    };

    public void setSwapPonCallBack(SwapPonCallBack swapPonCallBack) {
        this.swapPonCallBack = swapPonCallBack;
    }

    public void setPonTypeCallBack(PonTypeCallBack ponTypeCallBack) {
        this.ponTypeCallBack = ponTypeCallBack;
    }

    /**
     * On the non-FPGA path, startSwap can arrive several times, once for each successful mode
     * reply.
     */
    public interface SwapPonCallBack {
        void startSwap();

        void finishSwap();

        void error(String msg);
    }

    public interface PonTypeCallBack {
        void ponType(int type);
    }
}
