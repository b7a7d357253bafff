/*
 * Polls the service for card info on a background thread. Each round sends the signals in
 * baseSignals (here one GetCardInfoSignal) and waits up to 5 seconds on waitLock. readData cuts
 * that wait short when a GetCardInfoReply with a nonzero voaFlag arrives. start sets the run flag
 * and launches the thread, and close clears the flag.
 */
package com.brarero.sdk.bluetooth.model;

import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.signal.BaseSignal;
import com.brarero.sdk.service.command.signal.GetCardInfoSignal;

import java.util.ArrayList;
import java.util.List;

public class ModelSystem implements BaseModel {

    private MyThread myThread;
    private Object waitLock = new Object();
    private List<BaseSignal> baseSignals = new ArrayList<>();
    private boolean isRun;

    public ModelSystem() {
        baseSignals.add(new GetCardInfoSignal());
    }

    @Override
    public void start() {

        // Set here rather than in run(), so a close() that comes before run() still counts.
        isRun = true;
        myThread = new MyThread();
        myThread.start();

    }

    @Override
    public void readData(BaseReply baseReply) {
        synchronized (waitLock) {
            if (baseReply instanceof GetCardInfoReply) {
                GetCardInfoReply cardInfoReply = (GetCardInfoReply) baseReply;
                // A zero voaFlag does not wake the poller, so it waits out the full 5 seconds.
                if (cardInfoReply.voaFlag != 0) {
                    waitLock.notify();
                }
            }
        }
    }

    @Override
    public void close() {
        // The thread is not interrupted, so it stops only after its current wait of up to 5
        // seconds ends.
        isRun = false;
    }

    class MyThread extends Thread {

        @Override
        public void run() {
            super.run();
            // wait releases waitLock, so readData can take the lock and notify while this loop runs.
            synchronized (waitLock) {
                while (isRun) {
                    for (BaseSignal baseSignal : baseSignals) {
                        ServiceEngine.getServiceEngine().sendDataToService(baseSignal);
                        try {
                            waitLock.wait(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
