/*
 * Runs a repeating GS-mode query cycle against the service. MyThread sends each signal in
 * baseSignals and waits on lock until readData notifies it or the timeout ends. LOID replies
 * collect in mLoidDTOS. At the last page, either one optical request for ONU 0 goes out with a 2 s
 * timer as a fallback wake, or an OpticalThread asks for optical info on each collected entry,
 * pacing itself on opticalLock. An optical reply for the last collected ONU clears the list and
 * wakes the cycle. close stops both threads and the timer and wakes both locks.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ModelGS implements BaseModel {

    private static final String TAG = "GS";
    /**
     * Each pass uses a fixed order: card info, then LOID. The same signal objects are resent on
     * every pass.
     */
    private List<BaseSignal> baseSignals = new ArrayList<>();
    private MyThread myThread;
    private Object lock = new Object();
    private Object opticalLock = new Object();
    private OpticalThread opticalThread;
    /**
     * Shared with OpticalThread, which iterates the list and clears it when done. Copy-on-write
     * lets readData add entries while the list is being read.
     */
    private CopyOnWriteArrayList<LoidDTO> mLoidDTOS = new CopyOnWriteArrayList<>();
    private int loidTotal;
    private int onuId;
    private volatile int flag = 0;
    private Timer timer;
    private ExecutorService executorService;

    public ModelGS() {
        baseSignals.add(new GetCardInfoSignal());
        baseSignals.add(new GetLoidSignal());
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
            // isRun is checked only between passes, so a cancel takes effect after every signal of
            // the current pass has been sent and waited on.
            while (isRun) {
                LogcatUtil.d("当前模式：GS");
                synchronized (lock) {
                    for (BaseSignal baseSignal : baseSignals) {
                        ServiceEngine.getServiceEngine().sendDataToService(baseSignal);
                        // The timeout per signal is 15000 ms, or 60000 ms for LOID. A pass with no
                        // wake-ups therefore lasts about 15.1 + 60.1 = 75.2 s.
                        int waitTime = 15000;
                        if (baseSignal instanceof GetLoidSignal) {
                            waitTime = 60000;
                        }
                        try {
                            // wait releases lock, letting readData enter on the reply thread and
                            // call notify.
                            lock.wait(waitTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            // The 100 ms pause keeps lock held, so a reply that arrives during it
                            // blocks in readData until the next wait.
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

    /**
     * Fallback for the no-device case: a one-shot task fires after 2000 ms and notifies lock, so
     * the LOID wait ends even if no optical reply comes. Each call makes a new Timer and
     * overwrites the field.
     */
    private void timerTask() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                LogcatUtil.d("唤醒");
                synchronized (lock) {
                    lock.notify();
                }
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 2000);
    }

    /**
     * Cancels only the latest Timer. Repeat calls on a Timer that is already cancelled have no
     * further effect.
     */
    private void cancelTimerTask() {
        LogcatUtil.d("取消");
        if (timer != null) {
            timer.cancel();
        }

    }

    /**
     * 延迟
     */
    private void sleep() {

        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            e.printStackTrace();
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
                // A page is the last one when the entry's own index equals its total, e.g. index 3
                // of 3. Earlier pages are only collected.
                if (getLoidReply.loidDTO.getLoidIndex() == getLoidReply.loidDTO.getLoidTotal()) {
                    onuId = getLoidReply.onuId;
                    // With zero devices only ONU 0 is queried. The timer then wakes the cycle
                    // after 2 s unless an optical reply cancels it first.
                    if (loidTotal == 0) {//如果没有设备
                        LogcatUtil.d("没有设备");
                        ServiceEngine.getServiceEngine().sendDataToService(new GetOpticalModuleInfoRequestSignal((byte) 0));
                        timerTask();
                    } else {
                        // A new OpticalThread replaces any earlier one, and both refer to the same
                        // mLoidDTOS list.
                        if (opticalThread != null) {
                            opticalThread.cancel();
                        }
                        opticalThread = new OpticalThread(mLoidDTOS);
                        opticalThread.start();
                    }
                }

            } else if (baseReply instanceof GetOnuRssiReply) {
                lock.notify();
            } else if (baseReply instanceof GetCardInfoReply) {
                GetCardInfoReply getCardInfoReply = (GetCardInfoReply) baseReply;
                LogcatUtil.d(getCardInfoReply.toString());
                // A card-info reply advances the cycle only when voaFlag is nonzero. With 0, the
                // wait runs its full 15 s.
                if (getCardInfoReply.voaFlag != 0) {
                    lock.notify();
                }
            } else if (baseReply instanceof GetOpticalModuleinfoReply) {
                GetOpticalModuleinfoReply getOpticalModuleinfoReply = (GetOpticalModuleinfoReply) baseReply;
                // Any optical reply cancels the pending fallback timer.
                cancelTimerTask();
                if (mLoidDTOS.size() != 0) {
                    // Only the reply for the final collected ONU ends the round. Replies for
                    // earlier entries leave the cycle waiting.
                    if (mLoidDTOS.get(mLoidDTOS.size() - 1).getOnuId() == getOpticalModuleinfoReply.onuid) {
                        mLoidDTOS.clear();
                        lock.notify();
                        LogcatUtil.d("清空loid");
                    }
                }
            }
        }
        synchronized (opticalLock) {
            if (baseReply instanceof GetOpticalModuleinfoReply) {
                cancelTimerTask();
                // flag -1 releases OpticalThread from its 2 s wait so it moves on to the next
                // entry.
                if (((GetOpticalModuleinfoReply) baseReply).flag == -1) {
                    opticalLock.notify();
                }
            }

        }
    }


    @Override
    public void close() {
        // The flags are cleared before notifyAll so that woken threads see them. MyThread still
        // sends the rest of its current pass first.
        cancelTimerTask();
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
            // CopyOnWriteArrayList iterators are snapshots: entries added later are not visited,
            // and clearing the list does not shorten this loop.
            Iterator<LoidDTO> iterator = loidDTOS.iterator();
            synchronized (opticalLock) {
                while (iterator.hasNext() && isRun) {
                    LoidDTO loidDTO = iterator.next();
                    ModelGS.this.sleep();
                    ServiceEngine.getServiceEngine().sendDataToService(new GetOpticalModuleInfoRequestSignal(loidDTO.getOnuId()));
                    try {
                        opticalLock.wait(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Clears the outer model's list, whether the loop finished or was cancelled.
                mLoidDTOS.clear();
            }
        }

        public void cancel() {
            isRun = false;
        }
    }
}
