/*
 * Runs a polling loop and per-ONU optical measurement batches over one shared LOID list. MyThread
 * holds waitLock for a whole round: it sends the LOID request, waits up to 4 seconds, then sleeps
 * 2 seconds. readData gathers each GetLoidReply's LoidDTO into mLoidDTOS. At the entry whose index
 * equals the total, it queues an OpticalThread on the single-thread executor, which calls that
 * thread's run on the executor's own thread. An optical reply for the last gathered ONU clears the
 * list and wakes MyThread, and a reply with flag -1 wakes the batch.
 */
package com.brarero.sdk.bluetooth.model;

import com.brarero.sdk.data.LoidDTO;
import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.GetLoidReply;
import com.brarero.sdk.service.command.reply.GetOpticalModuleinfoReply;
import com.brarero.sdk.service.command.signal.BaseSignal;
import com.brarero.sdk.service.command.signal.GetLoidSignal;
import com.brarero.sdk.service.command.signal.GetOpticalModuleInfoRequestSignal;
import com.brarero.sdk.util.LogcatUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Repeatedly asks for LOIDs, then asks for optical power for each ONU listed. waitLock paces the
 * LOID requests and opticalLock paces the per-ONU power requests.
 */
public class ModelTest implements BaseModel {

    private static final String TAG = "ModelTest";
    private List<BaseSignal> baseSignals = new ArrayList<>();
    private MyThread myThread;
    private Object waitLock = new Object();
    private Object opticalLock = new Object();
    /**
     * Only written and logged here; it is set from the reply that completes a LOID list.
     */
    private int onuId;
    private CopyOnWriteArrayList<LoidDTO> mLoidDTOS = new CopyOnWriteArrayList<>();
    private OpticalThread opticalThread;
    /**
     * Goes down by one for each optical reply whose flag is -1 and is only logged.
     */
    private volatile int flag = 0;
    private ExecutorService executorService;

    public ModelTest() {
        baseSignals.add(new GetLoidSignal());
        // There is one worker thread, so queued batches run one after another and do not compete
        // with each other for opticalLock.
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public void start() {
        // cancel only clears the old thread's run flag, so that thread may still finish its
        // current round after the new one starts.
        if (myThread != null) {
            myThread.cancel();
            myThread = null;
        }
        // close() shuts the executor down; a start after it needs a new one for the batches.
        if (executorService.isShutdown()) {
            executorService = Executors.newSingleThreadExecutor();
        }
        myThread = new MyThread();
        myThread.start();
    }

    @Override
    public void readData(BaseReply baseReply) {
        synchronized (waitLock) {
            if (baseReply instanceof GetLoidReply) {
                GetLoidReply loidReply = (GetLoidReply) baseReply;
                // A reply without a loidDTO is not collected.
                if (loidReply.loidDTO == null) return;
                mLoidDTOS.add(loidReply.loidDTO);
                // An index equal to the total marks the last entry of a list. With loidTotal 3,
                // the reply with index 3 starts measurements for every entry gathered so far.
                if (loidReply.loidDTO.getLoidIndex() == loidReply.loidDTO.getLoidTotal()) {
                    onuId = loidReply.onuId;
                    LogcatUtil.d(onuId);
                    if (loidReply.loidDTO.getLoidTotal() == 0) {
                        // With a total of 0 no batch is queued, and one optical request for ONU 0
                        // is sent directly from the caller's thread.
                        ServiceEngine.getServiceEngine().sendDataToService(new GetOpticalModuleInfoRequestSignal((byte) 0));
                    } else {
                        // The batch gets the shared list itself and copies it only when it starts
                        // running, so entries added before then are included.
                        executorService.execute(new OpticalThread(mLoidDTOS));
                    }
                }
            } else if (baseReply instanceof GetOpticalModuleinfoReply) {
                GetOpticalModuleinfoReply opticalModuleinfoReply = (GetOpticalModuleinfoReply) baseReply;
                if (mLoidDTOS.size() != 0) {
                    // Only the reply for the ONU of the last gathered entry ends the round early.
                    // Replies for other ONUs leave the list and MyThread's wait alone.
                    if (mLoidDTOS.get(mLoidDTOS.size() - 1).getOnuId() == opticalModuleinfoReply.onuid) {
                        mLoidDTOS.clear();
                        waitLock.notify();
                        LogcatUtil.d("清空loid");
                    }
                }
            }
        }
        // This lock is taken after waitLock is released, so one optical reply can end both
        // MyThread's wait and the batch's current wait.
        synchronized (opticalLock) {
            if (baseReply instanceof GetOpticalModuleinfoReply) {
                GetOpticalModuleinfoReply opticalModuleinfoReply = (GetOpticalModuleinfoReply) baseReply;
                if (opticalModuleinfoReply.flag == -1) {
                    flag--;
                    // A flag -1 reply with onuid 0 is counted but does not wake the batch, which
                    // then waits its full 200 ms.
                    if (opticalModuleinfoReply.onuid != 0) {
                        opticalLock.notify();
                    }
                    LogcatUtil.d("-------------------------flag:" + flag);
                }
            }
        }
    }

    @Override
    public void close() {
        if (myThread != null) {
            // This only clears the run flag. The thread ends after its current round, which can
            // last up to 4 s of waiting plus the 2 s sleep.
            myThread.cancel();
        }
        myThread = null;
        // Batches already queued still run, but no new ones are accepted until start() again.
        executorService.shutdown();
        // Any partly gathered list is dropped, so a reply that completes it later starts a batch
        // holding only the entries added after this.
        mLoidDTOS.clear();
        LogcatUtil.d("退出。。。。。。");
    }

    class MyThread extends Thread {

        // Starts true, so a cancel() that comes before run() still counts.
        private boolean isRun = true;

        @Override
        public void run() {
            super.run();
            while (isRun) {
                LogcatUtil.d("当前模式：" + TAG);
                synchronized (waitLock) {
                    for (BaseSignal baseSignal : baseSignals) {
                        ServiceEngine.getServiceEngine().sendDataToService(baseSignal);
                        try {
                            // The wait releases waitLock, so readData can gather LOIDs and notify
                            // during these 4 seconds.
                            waitLock.wait(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // waitLock stays held during this sleep, so readData blocks for up to 2 s.
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void cancel() {
            isRun = false;
        }
    }

    class OpticalThread extends Thread {

        private CopyOnWriteArrayList<LoidDTO> loidDTOS;

        public OpticalThread(CopyOnWriteArrayList<LoidDTO> loidDTOS) {
            this.loidDTOS = loidDTOS;
        }

        @Override
        public void run() {
            LogcatUtil.d("开始获取测量点光功率................................" + loidDTOS.size());
            // This batch is a copy, so adding to or clearing the list during this loop does not
            // change what is sent.
            List<LoidDTO> batch = new ArrayList<>(loidDTOS);
            Iterator<LoidDTO> iterator = batch.iterator();
            synchronized (opticalLock) {
                while (iterator.hasNext()) {
                    LoidDTO next = iterator.next();
                    ServiceEngine.getServiceEngine().sendDataToService(new GetOpticalModuleInfoRequestSignal(next.getOnuId()));
                    LogcatUtil.d("-------------------------flag:" + flag);
                    try {
                        // The wait releases opticalLock so readData can wake it on a matching
                        // reply; with the 300 ms sleep each ONU takes 300 to 500 ms, so 10 LOIDs
                        // take about 3 to 5 seconds.
                        opticalLock.wait(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Removes this batch's LOIDs from the shared list; those of a newer list stay for
                // their own batch.
                mLoidDTOS.removeAll(batch);
            }
        }
    }
}
