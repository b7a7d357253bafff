/*
 * Polls a connected device for optical power readings, PON IDs and LOID, and hands the collected
 * XGSDTO to a callback. start() first makes sure card info is known. If it is missing, it sends a
 * card-info request with a 2-second retry timer, and the reply to that request starts polling.
 * Polling runs on a background thread that sends the three signals 500 ms apart, calls onResult
 * with the shared xgsdto, and pauses 500 ms before the next cycle. Replies arrive on the
 * registered handler, which fills xgsdto fields as they come. stop() clears isRun and cancels any
 * pending timer.
 */
package com.brarero.xgs.operation;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.brarero.sdk.ApplicationEngine;
import com.brarero.sdk.data.CardInfo;
import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.reply.GetLoidReply;
import com.brarero.sdk.service.command.reply.GetOpticalModuleinfoReply;
import com.brarero.sdk.service.command.signal.BaseSignal;
import com.brarero.sdk.service.command.signal.GetCardInfoSignal;
import com.brarero.sdk.service.command.signal.GetLoidSignal;
import com.brarero.sdk.service.command.signal.GetOpticalModuleInfoRequestSignal;
import com.brarero.sdk.util.CalculationUtil;
import com.brarero.sdk.util.StringUtil;
import com.brarero.xgs.command.reply.GetPonIdReply;
import com.brarero.xgs.command.signal.GetPonIdSignal;
import com.brarero.xgs.data.PonIdDTO;
import com.brarero.xgs.data.XGSDTO;
import com.brarero.xgs.utils.PonIdUtil;

import java.math.BigDecimal;

public class XGSOperation {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static XGSOperation operation;


    private XGSOperation() {
        // handler is already non-null here because field initializers run before the constructor
        // body; registering it is how ServiceEngine replies reach handleMessage.
        ServiceEngine.getServiceEngine().addHandler(handler);
        // Send order for each polling cycle: optical module info, PON IDs, then LOID; all three
        // are resent every cycle.
        commandArray = new BaseSignal[]{new GetOpticalModuleInfoRequestSignal(0), new GetPonIdSignal(), new GetLoidSignal()};
        xgsdto = new XGSDTO();
    }

    public static XGSOperation getInstance() {

        if (operation == null) {
            operation = new XGSOperation();
        }

        return operation;
    }

    /**
     * 1 means a card-info request is pending; the polling thread sets 2, which makes any
     * still-queued timeoutRunnable do nothing.
     */
    int commandIndex = 0;
    int timeoutCount = 0;
    XGSDTO xgsdto;


    public void start() {
        if (ApplicationEngine.getInstance().cardInfo != null) {

            doWork();
        } else {
            // Reset so each fresh start gets the full retry budget in timeoutRunnable.
            timeoutCount = 0;
            getCardInfo();
        }

    }

    /**
     * Serves both as doWork's guard against starting a second thread and as the loop condition
     * that stop() clears.
     */
    volatile boolean isRun = false;
    /** The polling thread now running; an older one that sees another here ends. */
    volatile Thread worker;
    BaseSignal[] commandArray;
    Object lockObject = new Object();

    private void doWork() {

        if (isRun) {
            return;
        }
        isRun = true;
        worker = new Thread(() -> {
            commandIndex = 2;
            // One cycle is three sends 500 ms apart plus a 500 ms pause, so onResult fires about
            // every 2 s with whatever replies have arrived by then.
            while (isRun && worker == Thread.currentThread()) {
                for (BaseSignal baseSignal : commandArray) {
                    ServiceEngine.getServiceEngine().sendDataToService(baseSignal);
                    SystemClock.sleep(500);
                    // Checked after each sleep so stop() or a newer thread ends the cycle without
                    // sending the rest; the onResult call below still runs once after the break.
                    if (isRun == false || worker != Thread.currentThread()) {
                        break;
                    }
                }

                if (xgsDataCallBack != null) {
                    xgsDataCallBack.onResult(xgsdto);
                }
                SystemClock.sleep(500);
            }
            // Only the current worker clears isRun; a thread replaced by a newer one must not
            // switch off the newer thread's flag.
            if (worker == Thread.currentThread()) {
                isRun = false;
            }
        });
        worker.start();
    }


    public void stop() {
        isRun = false;
        handler.removeCallbacks(timeoutRunnable);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof GetCardInfoReply) {
                // Cancels the pending retry so no further card-info request goes out.
                handler.removeCallbacks(timeoutRunnable);
                GetCardInfoReply getCardInfoReply = (GetCardInfoReply) msg.obj;
                ApplicationEngine.getInstance().setDeivceType(StringUtil.bytesToString(getCardInfoReply.deviceType).trim());
                ApplicationEngine.getInstance().cardInfo = new CardInfo(getCardInfoReply);
                // doWork's isRun guard keeps a repeated card-info reply from starting a second
                // polling thread.
                doWork();
            } else if (msg.obj instanceof GetPonIdReply) {
                GetPonIdReply getPonIdReply = (GetPonIdReply) msg.obj;
                PonIdDTO xgsDto = PonIdUtil.XGPonidParse(getPonIdReply.xgsponId);
                PonIdDTO gDto = PonIdUtil.GPonidParse(getPonIdReply.gponId);
                xgsdto.setgPonId(gDto);
                xgsdto.setXgsPonId(xgsDto);
                synchronized (lockObject) {
                    lockObject.notify();
                }

            } else if (msg.obj instanceof GetOpticalModuleinfoReply) {
                synchronized (lockObject) {
                    lockObject.notify();
                }
                // Each raw power value is divided by 10 to one decimal place, e.g. -235 becomes
                // -23.5; dividing a BigDecimal by 10 always terminates, so divide() cannot throw
                // here.
                GetOpticalModuleinfoReply getOpticalModuleinfoReply = ((GetOpticalModuleinfoReply) msg.obj);
                //1577.00  onu rx
                xgsdto.setOpm1577(new BigDecimal(CalculationUtil.byteArrayToInt(getOpticalModuleinfoReply.onurxpwr)).divide(new BigDecimal(10)).floatValue());
                xgsdto.setOpm1490(new BigDecimal(CalculationUtil.byteArrayToInt(getOpticalModuleinfoReply.onutxpwr)).divide(new BigDecimal(10)).floatValue());
                xgsdto.setOpm1310(new BigDecimal(CalculationUtil.byteArrayToInt(getOpticalModuleinfoReply.olttxpwr)).divide(new BigDecimal(10)).floatValue());
                xgsdto.setOpm1270(new BigDecimal(CalculationUtil.byteArrayToInt(getOpticalModuleinfoReply.oltrxpwr)).divide(new BigDecimal(10)).floatValue());
                if (getOpticalModuleinfoReply.error == 1) {
                    //0=正常，1=异常
                    xgsdto.setOpmError(0);
                } else {
                    xgsdto.setOpmError(1);
                }
            } else if (msg.obj instanceof GetLoidReply) {
                GetLoidReply getLoidReply = (GetLoidReply) msg.obj;
                boolean isOk = false;
                // Any nonzero sn byte marks the reply as carrying a serial; an empty or all-zero
                // sn leaves isOk false and stores null.
                for (int i = 0; i < getLoidReply.sn.length; i++) {
                    if (getLoidReply.sn[i] != 0) {
                        isOk = true;
                        break;
                    }
                }
                if (getLoidReply.onuState == GetLoidReply.ONUState.UnKnown) {
                    xgsdto.setLoidReply(null);
                }
                if (isOk) {
                    xgsdto.setLoidReply(getLoidReply);
                } else {
                    xgsdto.setLoidReply(null);
                }
                synchronized (lockObject) {
                    lockObject.notify();
                }
            }
        }
    };

    /**
     * Runs 2 s after each card-info request. Tracing from start(): counts 0, 1 and 2 each resend,
     * so four requests go out, and the fourth timeout resets the count and reports timeout(-1).
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only while card info is still awaited; once polling has set commandIndex to 2,
            // a late timer is ignored.
            if (commandIndex == 1) {
                if (timeoutCount < 3) {
                    timeoutCount += 1;
                    getCardInfo();
                } else {
                    timeoutCount = 0;
                    if (xgsDataCallBack != null) {
                        xgsDataCallBack.timeout(-1);
                    }
                }

            }
        }
    };

    private XGSDataCallBack xgsDataCallBack;

    /**
     * 获取cardinfo
     */
    private void getCardInfo() {
        commandIndex = 1;
        ServiceEngine.getServiceEngine().sendDataToService(new GetCardInfoSignal());
        // Posting this one Runnable instance lets stop() and the card-info reply cancel it with
        // removeCallbacks.
        handler.postDelayed(timeoutRunnable, 2000);

    }


    public void setXgsDataCallBack(XGSDataCallBack xgsDataCallBack) {
        this.xgsDataCallBack = xgsDataCallBack;
    }

    public interface XGSDataCallBack {
        /**
         * Called on the polling thread, not the handler's thread, and with the same XGSDTO
         * instance every cycle while handler replies keep updating it.
         */
        void onResult(XGSDTO xgsdto);

        /**
         * 超时
         *
         * @param commandIndex -1获取设备信息
         */
        void timeout(int commandIndex);

    }
}
