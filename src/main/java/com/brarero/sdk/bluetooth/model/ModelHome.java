/*
 * Runs a repeating home-mode query cycle that branches on the stored optical-power setting.
 * MyThread sends card info and LOID, plus an optical request for ONU 0 when optical power was off
 * at construction. After each signal it waits on lock until readData notifies or the timeout ends.
 * With optical power on, the last LOID page starts an OpticalThread over the collected entries,
 * and the reply for the final ONU wakes the cycle. With optical power off, the last page itself
 * wakes the cycle. close stops both threads and wakes both locks.
 */
package com.brarero.sdk.bluetooth.model;

import com.brarero.sdk.data.LoidDTO;
import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.reply.GetLoidReply;
import com.brarero.sdk.service.command.reply.GetOnuRssiReply;
import com.brarero.sdk.service.command.reply.GetOpticalModuleinfoReply;
import com.brarero.sdk.service.command.signal.BaseSignal;
import com.brarero.sdk.service.command.signal.GetCardInfoSignal;
import com.brarero.sdk.service.command.signal.GetLoidSignal;
import com.brarero.sdk.service.command.signal.GetOpticalModuleInfoRequestSignal;
import com.brarero.sdk.util.LogcatUtil;
import com.brarero.sdk.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ModelHome implements BaseModel {

    private static final String TAG = "ModelHome";
    private List<BaseSignal> baseSignals = new ArrayList<>();
    private MyThread myThread;
    private Object lock = new Object();
    private Object opticalLock = new Object();
    private OpticalThread opticalThread;
    private CopyOnWriteArrayList<LoidDTO> mLoidDTOS = new CopyOnWriteArrayList<>();
    private int loidTotal;
    private int onuId;
    private volatile int flag = 0;
    private ExecutorService executorService;

    public ModelHome() {
        baseSignals.add(new GetCardInfoSignal());
        baseSignals.add(new GetLoidSignal());
        // The setting is read once here, so the signal list keeps its shape even if the setting
        // changes later. readData reads the setting again on each reply.
        if (!SharedPreferenceUtils.getOpticalPower())
            baseSignals.add(new GetOpticalModuleInfoRequestSignal((byte) 0));
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public void start() {
        if (myThread != null) {
            myThread.cancel();
            myThread = null;
        }
        myThread = new MyThread();
        myThread.start();
    }

    class MyThread extends Thread {

        // Starts true, so a cancel() that comes before run() still counts.
        private volatile boolean isRun = true;

        @Override
        public void run() {
            super.run();
            // isRun is checked only between passes, so a cancel takes effect after the current
            // pass.
            while (isRun) {
                LogcatUtil.d("当前模式：ModelHome");
                synchronized (lock) {
                    for (BaseSignal baseSignal : baseSignals) {
                        ServiceEngine.getServiceEngine().sendDataToService(baseSignal);
                        // Each signal waits 15000 ms, or 60000 ms for LOID. With optical power off
                        // and no wake-ups, a pass takes 15.1 + 60.1 + 15.1 = 90.3 s.
                        int waitTime = 15000;
                        if (baseSignal instanceof GetLoidSignal) {
                            waitTime = 60000;
                        }
                        try {
                            lock.wait(waitTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Sleeping here keeps lock held, so a reply blocks in readData for these
                        // 100 ms.
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        public void cancel() {
            isRun = false;
        }

    }

    @Override
    public void readData(BaseReply baseReply) {
        synchronized (lock) {
            if (baseReply instanceof GetLoidReply) {
                GetLoidReply getLoidReply = (GetLoidReply) baseReply;
                // A reply without a loidDTO is not collected; it stops here without waking the
                // cycle.
                if (getLoidReply.loidDTO == null) return;
                mLoidDTOS.add(getLoidReply.loidDTO);
                loidTotal = getLoidReply.loidTotal;
                // A page is the last one when loidIndex equals loidTotal, e.g. 5 of 5.
                if (getLoidReply.loidDTO.getLoidIndex() == getLoidReply.loidDTO.getLoidTotal()) {
                    if (SharedPreferenceUtils.getOpticalPower()) {
                        onuId = getLoidReply.onuId;
                        // No fallback timer is armed here. The cycle waits for an optical reply
                        // that matches the last entry, or for the 60 s LOID timeout.
                        if (loidTotal == 0) {//如果没有设备
                            LogcatUtil.d("没有设备");
                            ServiceEngine.getServiceEngine().sendDataToService(new GetOpticalModuleInfoRequestSignal((byte) 0));
                        } else {
                            // When the thread is replaced, the old one stops after its current 2 s
                            // wait; both threads share mLoidDTOS.
                            if (opticalThread != null) {
                                opticalThread.cancel();
                            }
                            opticalThread = new OpticalThread(mLoidDTOS);
                            opticalThread.start();
                        }

                    } else {
                        // Without optical power the last LOID page ends the round and wakes the
                        // cycle directly.
                        mLoidDTOS.clear();
                        lock.notify();
                    }

                }
            } else if (baseReply instanceof GetOnuRssiReply) {
                lock.notify();
            } else if (baseReply instanceof GetCardInfoReply) {
                // Only voaFlag 0x76 advances the cycle. Any other value leaves the wait to time
                // out after 15 s.
                if (((GetCardInfoReply) baseReply).voaFlag == 0x76)
                    lock.notify();
            } else if (baseReply instanceof GetOpticalModuleinfoReply) {
                GetOpticalModuleinfoReply getOpticalModuleinfoReply = (GetOpticalModuleinfoReply) baseReply;
                if (SharedPreferenceUtils.getOpticalPower()) {
                    if (mLoidDTOS.size() != 0) {
                        // The reply is compared against the last collected entry, so only the
                        // final ONU's reply ends the round.
                        if (mLoidDTOS.get(mLoidDTOS.size() - 1).getOnuId() == getOpticalModuleinfoReply.onuid) {
                            mLoidDTOS.clear();
                            lock.notify();
                            LogcatUtil.d("清空loid");
                        }
                    }
                } else {
                    // With optical power off, this answers the ONU 0 signal in baseSignals, and
                    // flag -1 wakes the cycle.
                    if (getOpticalModuleinfoReply.flag == -1) {
                        lock.notify();
                    }
                }
            }
        }
        synchronized (opticalLock) {
            if (baseReply instanceof GetOpticalModuleinfoReply) {
                // Whatever the setting, flag -1 also frees OpticalThread from its 2 s wait.
                if (((GetOpticalModuleinfoReply) baseReply).flag == -1) {
                    opticalLock.notify();
                }
            }
        }
    }

    @Override
    public void close() {
        // The flags are cleared first, then notifyAll runs, so woken threads can see them. This
        // model has no timer to cancel.
        if (myThread != null) {
            myThread.cancel();
        }
        myThread = null;
        if (opticalThread != null) {
            opticalThread.cancel();
        }
        opticalThread = null;
        synchronized (lock) {
            lock.notifyAll();
        }
        synchronized (opticalLock) {
            opticalLock.notifyAll();
        }
        mLoidDTOS.clear();
        LogcatUtil.d("退出。。。。。。");
    }


    class OpticalThread extends Thread {

        private CopyOnWriteArrayList<LoidDTO> loidDTOS;
        public boolean isRun = true;

        public OpticalThread(CopyOnWriteArrayList<LoidDTO> loidDTOS) {
            this.loidDTOS = loidDTOS;
        }

        @Override
        public void run() {
            // Snapshot iterator: the loop visits only the entries present at this point.
            Iterator<LoidDTO> iterator = loidDTOS.iterator();
            synchronized (opticalLock) {
                while (iterator.hasNext() && isRun) {
                    LoidDTO loidDTO = iterator.next();
                    // There is no pause before each request here; the 2 s opticalLock wait alone
                    // paces the loop.
                    ServiceEngine.getServiceEngine().sendDataToService(new GetOpticalModuleInfoRequestSignal(loidDTO.getOnuId()));
                    try {
                        opticalLock.wait(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Clears the outer list, whether the loop finished or was cancelled.
                mLoidDTOS.clear();
            }
        }

        public void cancel() {
            isRun = false;
        }
    }
}
