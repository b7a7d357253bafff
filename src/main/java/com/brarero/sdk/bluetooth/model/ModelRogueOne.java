/*
 * Runs a RogueThread built with 0 and waitLock, and readData wakes it: a rogue-ONU read reply, or
 * a card-info reply with a non-zero voaFlag, notifies waitLock.
 */
package com.brarero.sdk.bluetooth.model;

import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.reply.RogueOnuReadReply;

public class ModelRogueOne implements BaseModel {
    private RogueThread myThread;
    private Object waitLock = new Object();

    @Override
    public void start() {
        // A previous thread is cancelled before it is replaced.
        if(myThread!=null){
            myThread.cancel();
        }
        myThread = new RogueThread(0,waitLock);
        myThread.start();
    }

    @Override
    public void readData(BaseReply baseReply) {
        synchronized (waitLock) {
            if (baseReply instanceof RogueOnuReadReply) {
                waitLock.notify();
            } else if (baseReply instanceof GetCardInfoReply) {
                GetCardInfoReply getCardInfoReply = (GetCardInfoReply) baseReply;
                // A voaFlag of 0 wakes nothing, so a waiter keeps waiting.
                if (getCardInfoReply.voaFlag != 0) {
                    waitLock.notify();
                }
            }
        }
    }

    @Override
    public void close() {
        // The flag is cleared and the thread's wait interrupted. The reference is kept, and start()
        // replaces it.
        if(myThread!=null){
            myThread.cancel();
        }
    }

}
