/*
 * Polls the device for card info in a loop until closed. MyThread sends a request, waits up to 5 s
 * on waitLock, which readData notifies when a card-info reply arrives, and then pauses 3 s, so
 * each cycle lasts 3 to 8 s.
 */
package com.brarero.sdk.bluetooth.model;

import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.signal.BaseSignal;
import com.brarero.sdk.service.command.signal.GetCardInfoSignal;

import java.util.ArrayList;
import java.util.List;

public class ModelLoidItem implements BaseModel {

    private MyThread myThread;
    private List<BaseSignal> baseSignals = new ArrayList<>();
    private Object waitLock = new Object();

    @Override
    public void start() {
        baseSignals.add(new GetCardInfoSignal());
        // An earlier thread is only flagged to stop, and it exits after its current wait and
        // pause.
        if(myThread!=null) {
            myThread.cancel();
            myThread = null;
        }
        myThread = new MyThread();
        myThread.start();
    }

    //信号采集线程
    class MyThread extends Thread {
        // Starts true, so a cancel() that comes before run() still counts.
        private boolean isRun = true;

        @Override
        public void run() {
            super.run();
            // The lock is also held across the 3 s sleep, so a reply arriving then waits for the
            // lock and ends the next wait instead.
            synchronized (waitLock) {
                while (isRun) {
                    ServiceEngine.getServiceEngine().sendDataToService(new GetCardInfoSignal());
                    try {
                        waitLock.wait(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(3000);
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

    @Override
    public void readData(BaseReply baseReply) {
        synchronized (waitLock) {
            if (baseReply instanceof GetCardInfoReply) {
                waitLock.notify();
            }
        }
    }

    @Override
    public void close() {
        // Only sets the flag, so the thread ends after its current wait and sleep, up to 8 s
        // later.
        if(myThread!=null) {
            myThread.cancel();
            myThread = null;
        }
    }


}
