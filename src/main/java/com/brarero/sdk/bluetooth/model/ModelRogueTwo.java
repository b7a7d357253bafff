package com.brarero.sdk.bluetooth.model;

import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.reply.RogueOnuReadReply;

/**
 * Starts a RogueThread that shares waitLock with readData, which wakes it early when a matching
 * reply arrives.
 */
public class ModelRogueTwo implements BaseModel {

    private RogueThread myThread;
    private Object waitLock = new Object();

    @Override
    public void start() {
        // cancel clears the old thread's run flag and interrupts its wait; it may still finish its
        // round and send its closing signal after the new thread starts.
        if (myThread != null) {
            myThread.cancel();
        }
        myThread = new RogueThread(1, waitLock);
        myThread.start();
    }

    @Override
    public void readData(BaseReply baseReply) {
        synchronized (waitLock) {
            if (baseReply instanceof RogueOnuReadReply) {
                // The thread's first wait has no timeout, so it moves on to polling only after one
                // of these notifies.
                waitLock.notify();
            } else if (baseReply instanceof GetCardInfoReply) {
                GetCardInfoReply cardInfoReply = (GetCardInfoReply) baseReply;
                if (cardInfoReply.voaFlag != 0) {
                    waitLock.notify();
                }
            }

        }
    }


    @Override
    public void close() {
        if (myThread != null) {
            myThread.cancel();
        }
    }
}
