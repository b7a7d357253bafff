/*
 * Runs the XGPON polling loop on its own thread and turns the replies into a cached ONU table. The
 * thread sends each request through ServiceEngine and blocks on waitLock; readData, called with
 * each parsed reply, updates the cache under the same lock and wakes the thread when the reply
 * named in expectedReply completes its step. close stops the thread and empties the cache.
 */
package com.brarero.sdkv1;

import com.brarero.sdk.bluetooth.model.BaseModel;
import com.brarero.sdk.data.UserInfo;
import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.reply.GetLoidReply;
import com.brarero.sdk.service.command.reply.GetOpticalModuleinfoReply;
import com.brarero.sdk.service.command.signal.GetCardInfoSignal;
import com.brarero.sdk.service.command.signal.GetLoidSignal;
import com.brarero.sdk.service.command.signal.GetOpticalModuleInfoRequestSignal;
import com.brarero.sdk.util.LogcatUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Polling mode of the XGPON line (FunctionEnum.sdkv1). Each round asks card info (waiting up to 1
 * s), then the LOID list (up to 16 s, until its last page), then the optical power of every ONU
 * that list reported, one after another (up to 2 s each, until the flag -1 reply); with no ONU it
 * asks ONU 0. ONUs are cached by UserInfo.hashCode() with their last power readings. An ONU missing
 * from a round stays cached but loses its readings; clearAllONU() forgets them all.
 */
public class ModelSdkv1 implements BaseModel {

    /**
     * start cancels the previous thread without waking or joining it; that thread ends at its next
     * isRun check.
     */
    private MyThread myThread;
    /**
     * The polling thread holds it for its whole round except inside wait(), so readData and
     * clearAllONU run while it waits.
     */
    private final Object waitLock = new Object();
    /**
     * Keyed by UserInfo.hashCode(), so ONUs with equal hash codes share one entry; insertion order
     * is kept, and endLoidRound lists ids in first-cached order.
     */
    private final Map<Integer, UserInfo> allUserInfoMap = new LinkedHashMap<>();
    /**
     * Keys of the ONUs reported by the current LOID round.
     */
    private final Set<Integer> onUserInfoKeys = new LinkedHashSet<>();
    private final GetCardInfoSignal getCardInfoSignal = new GetCardInfoSignal();
    private final GetLoidSignal getLoidSignal = new GetLoidSignal();
    /**
     * The reply class the polling thread is waiting for; only such a reply ends its wait.
     */
    private Class<? extends BaseReply> expectedReply;

    @Override
    public void start() {
        if (myThread != null) {
            myThread.cancel();
            myThread = null;
        }
        myThread = new MyThread();
        myThread.start();
    }

    @Override
    public void readData(BaseReply baseReply) {
        synchronized (waitLock) {
            if (baseReply instanceof GetCardInfoReply) {
                notifyIfExpected(baseReply);
            } else if (baseReply instanceof GetLoidReply) {
                GetLoidReply getLoidReply = (GetLoidReply) baseReply;
                // A failed parse has no loidDTO; a total of 0 means no ONU is online.
                if (getLoidReply.loidDTO == null) {
                    return;
                }
                if (getLoidReply.loidTotal != 0) {
                    UserInfo userInfo = new UserInfo(getLoidReply);
                    // The first record is kept so the readings stored in it survive; the id is
                    // taken from the newest.
                    UserInfo stored = allUserInfoMap.get(userInfo.hashCode());
                    if (stored == null) {
                        allUserInfoMap.put(userInfo.hashCode(), userInfo);
                    } else {
                        stored.onuId = userInfo.onuId;
                        stored.isON = true;
                    }
                    // Marks the ONU as reported in this round, also when an earlier round already
                    // cached it.
                    onUserInfoKeys.add(userInfo.hashCode());
                }
                // The last page, where the index equals the total, ends the LOID wait.
                if (getLoidReply.loidIndex == getLoidReply.loidTotal) {
                    notifyIfExpected(baseReply);
                }
            } else if (baseReply instanceof GetOpticalModuleinfoReply) {
                GetOpticalModuleinfoReply opticalModuleinfoReply = (GetOpticalModuleinfoReply) baseReply;
                // Readings are stored even when nobody waits for them, so a reply that comes after
                // its 2 s timeout still lands in the cache.
                setOptical(opticalModuleinfoReply);
                // Flag -1 marks the complete answer for one ONU.
                if (opticalModuleinfoReply.flag == -1) {
                    notifyIfExpected(baseReply);
                }
            }
        }
    }

    private void notifyIfExpected(BaseReply baseReply) {
        // isInstance filters out other reply kinds, so a card-info reply that arrives during the
        // LOID wait cannot cut that wait short; between waits expectedReply is null and nothing is
        // woken.
        if (expectedReply != null && expectedReply.isInstance(baseReply)) {
            waitLock.notify();
        }
    }

    /**
     * Flag -1 replies fill oltrxpwr and onurxpwr, all others the *value fields, of every cached ONU
     * with that id.
     */
    private void setOptical(GetOpticalModuleinfoReply reply) {
        for (UserInfo userInfo : allUserInfoMap.values()) {
            // Matches by onuId, so an unreported cached entry that still holds the same id is
            // updated as well.
            if (userInfo.onuId == reply.onuid) {
                if (reply.flag == -1) {
                    userInfo.oltrxpwr = reply.getOLTRXPER();
                    userInfo.onurxpwr = reply.getONURXPWR();
                } else {
                    userInfo.oltrxpwrvalue = reply.getOLTRXPER();
                    userInfo.onurxpwrvalue = reply.getONURXPWR();
                }
            }
        }
    }

    /**
     * Ends a LOID round: returns the ids of the ONUs it reported and clears the readings of the
     * cached ONUs it did not report.
     */
    private List<Integer> endLoidRound() {
        List<Integer> onuIds = new ArrayList<>();
        // The LinkedHashMap order becomes the order in which the poller asks for the powers.
        for (Map.Entry<Integer, UserInfo> entry : allUserInfoMap.entrySet()) {
            UserInfo userInfo = entry.getValue();
            if (onUserInfoKeys.contains(entry.getKey())) {
                onuIds.add(userInfo.onuId);
            } else {
                // The entry itself is kept, so its LOID and other fields survive until clearAllONU
                // or close.
                userInfo.isON = false;
                userInfo.oltrxpwr = "";
                userInfo.oltrxpwrvalue = "";
                userInfo.onurxpwr = "";
                userInfo.onurxpwrvalue = "";
            }
        }
        // Cleared here and again before each LOID request, so keys from one round never count in
        // the next.
        onUserInfoKeys.clear();
        return onuIds;
    }

    /**
     * 清除所有的有关onu的缓存
     */
    public void clearAllONU() {
        LogcatUtil.d("ModelSdkv1清空ONU");
        synchronized (waitLock) {
            // Taking waitLock means the clear waits until the poller is inside wait() or between
            // rounds, never in the middle of a readData update.
            allUserInfoMap.clear();
            onUserInfoKeys.clear();
        }
    }

    @Override
    public void close() {
        if (myThread != null) {
            myThread.cancel();
        }
        myThread = null;
        // Releases a pending wait so the thread sees its cleared flag now.
        synchronized (waitLock) {
            waitLock.notifyAll();
            // Cleared under the lock so it cannot interleave with a readData in progress.
            allUserInfoMap.clear();
            onUserInfoKeys.clear();
        }
        LogcatUtil.d("ModelSdkv1退出。。。。。。");
    }

    //信号采集线程
    class MyThread extends Thread {

        // Starts true, so a cancel() that comes before run() still counts.
        private volatile boolean isRun = true;

        @Override
        public void run() {
            super.run();
            while (isRun) {
                LogcatUtil.d("当前模式：ModelSdkv1");
                synchronized (waitLock) {
                    // Sent while holding waitLock, so a reply that arrives before wait() blocks in
                    // readData until wait releases the lock, and its notify is not lost.
                    ServiceEngine.getServiceEngine().sendDataToService(getCardInfoSignal);
                    // After 1 s with no reply the round goes on anyway; the loop does not tell a
                    // timeout from a reply.
                    waitFor(GetCardInfoReply.class, 1000);
                    if (!isRun) {
                        break;
                    }
                    // Cleared just before the LOID request so only this round's replies mark ONUs
                    // as reported.
                    onUserInfoKeys.clear();
                    ServiceEngine.getServiceEngine().sendDataToService(getLoidSignal);
                    // The notify for the last page ends this wait early; otherwise it lasts the
                    // full 16 s.
                    waitFor(GetLoidReply.class, 16000);
                    if (!isRun) {
                        break;
                    }
                    List<Integer> onuIds = endLoidRound();
                    if (onuIds.isEmpty()) {
                        // With no ONU reported, ONU 0 is asked once: the empty list becomes [0].
                        onuIds.add(0);
                    }
                    for (int onuId : onuIds) {
                        // Checked per ONU so a cancel does not sit through every remaining
                        // request; with 5 ONUs that would be up to 10 s.
                        if (!isRun) {
                            break;
                        }
                        ServiceEngine.getServiceEngine().sendDataToService(new GetOpticalModuleInfoRequestSignal(onuId));
                        // Only a flag -1 reply ends this wait; replies with other flags only store
                        // values.
                        waitFor(GetOpticalModuleinfoReply.class, 2000);
                    }
                }
                try {
                    // waitLock is free during this pause, so clearAllONU and stray replies get in
                    // between rounds.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt is printed and the loop goes on; only isRun stops it.
                    e.printStackTrace();
                }
            }
        }

        private void waitFor(Class<? extends BaseReply> reply, long millis) {
            // Set before wait() and cleared after it, both under waitLock, so readData sees an
            // expected type only while this thread waits.
            expectedReply = reply;
            try {
                // wait(millis) releases waitLock until a notify, close's notifyAll, the timeout or
                // a spurious wakeup; every case returns the same way.
                waitLock.wait(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            expectedReply = null;
        }

        public void cancel() {
            // Only clears the flag; close adds the notifyAll that ends a pending wait.
            isRun = false;
        }
    }
}
