/*
 * Asks the service for card info over and over until closed. start replaces any running worker
 * with a new one. The worker holds the shared lock and loops: it sends a GetCardInfoSignal, then
 * waits on the lock for up to 2000 ms. readData wakes that wait when a GetCardInfoReply arrives,
 * so the next request follows a reply at once; without a reply, a request goes out every two
 * seconds.
 */
package com.brarero.sdk.bluetooth.model;

import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.signal.GetCardInfoSignal;

public class ModeGetCardInfo implements BaseModel {

    private MyThread myThread;
    private Object lock = new Object();

    @Override
    public void start() {

        if (myThread != null) {
            myThread.cancle();
        }
        myThread = new MyThread();
        myThread.start();
    }

    @Override
    public void readData(BaseReply baseReply) {
        if (baseReply instanceof GetCardInfoReply) {
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    @Override
    public void close() {
        if (myThread != null)
            myThread.cancle();
    }

    private class MyThread extends Thread {

        // Starts true, so a cancle() that comes before run() still counts.
        private boolean isRun = true;

        @Override
        public void run() {
            super.run();
            synchronized (lock) {
                while (isRun) {
                    ServiceEngine.getServiceEngine().sendDataToService(new GetCardInfoSignal());
                    try {
                        // wait releases the lock, which lets readData take it and call notify.
                        lock.wait(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        public void cancle() {
            isRun = false;
        }
    }
}
