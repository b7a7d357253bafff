/*
 * Runs a rogue-ONU cycle on one thread. It sends RogueOnuSignal 3 and waits for a reply, then
 * repeats RogueOnuSignal 4, card-info and LOID requests, and sends RogueOnuSignal 5 when it stops.
 * Each request waits on waitLock, which readData notifies when replies arrive. Every
 * RogueOnuSignal carries type 2.
 */
package com.brarero.sdk.bluetooth.model;

import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.reply.GetLoidReply;
import com.brarero.sdk.service.command.reply.RogueOnuReadReply;
import com.brarero.sdk.service.command.signal.BaseSignal;
import com.brarero.sdk.service.command.signal.GetCardInfoSignal;
import com.brarero.sdk.service.command.signal.GetLoidSignal;
import com.brarero.sdk.service.command.signal.RogueOnuSignal;

import java.util.ArrayList;
import java.util.List;

public class ModelRogueThree implements BaseModel {
    private RogueThread myThread;
    private int type=2;
    private Object waitLock = new Object();
    private List<BaseSignal> baseSignals = new ArrayList<>();

    /**
     * Each request in the cycle gets up to 8.5 s, so with the 2 s pause a cycle lasts at most 27.5
     * s.
     */
    public ModelRogueThree(){
        RogueOnuSignal rogueOnuSignal=new RogueOnuSignal(4);
        rogueOnuSignal.setType(type);
        baseSignals.add(rogueOnuSignal);
        baseSignals.add(new GetCardInfoSignal());
        baseSignals.add(new GetLoidSignal());
    }

    @Override
    public void start() {
        // The old thread is cancelled, still sends signal 5 when it ends, and shares waitLock with
        // the new one.
        if(myThread!=null){
            myThread.cancel();
        }
        myThread = new RogueThread();
        myThread.start();
    }
    class RogueThread extends Thread{

        // Starts true, so a cancel() that comes before run() or during the first wait still counts.
        private boolean isRun = true;

        @Override
        public void run() {
            super.run();
            // RogueOnuSignal 3 is sent once before the loop, and this wait() has no timeout, so
            // the loop starts only after readData notifies, or cancel() ends it.
            synchronized (waitLock) {
                RogueOnuSignal rogueOnuSignal=new RogueOnuSignal(3);
                rogueOnuSignal.setType(type);
                ServiceEngine.getServiceEngine().sendDataToService(rogueOnuSignal);
                try {
                    waitLock.wait();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                // isRun is checked once per cycle, so a cancel during the loop lets the cycle's
                // remaining requests go out before signal 5.
                while (isRun) {
                  for(BaseSignal baseSignal:baseSignals) {
                      ServiceEngine.getServiceEngine().sendDataToService(baseSignal);
                      try {
                          waitLock.wait(8500);
                      } catch (InterruptedException e) {
                          e.printStackTrace();
                      }
                  }
                    // Sleeps while holding waitLock, so replies wait until the next request's wait
                    // begins.
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Sent after the lock is released, whether the loop ended or the first wait was
            // interrupted.
            RogueOnuSignal rogueOnuSignal=new RogueOnuSignal(5);
            rogueOnuSignal.setType(type);
            ServiceEngine.getServiceEngine().sendDataToService(rogueOnuSignal);
        }

        // Also interrupts a wait, so a thread still waiting for its first reply sends signal 5
        // and ends.
        public void cancel() {
            isRun = false;
            interrupt();
        }
    }

    @Override
    public void readData(BaseReply baseReply) {
        synchronized (waitLock) {
            if (baseReply instanceof RogueOnuReadReply) {
                waitLock.notify();
            } else if (baseReply instanceof GetCardInfoReply) {
                GetCardInfoReply getCardInfoReply = (GetCardInfoReply) baseReply;
                // A voaFlag of 0 wakes nothing.
                if (getCardInfoReply.voaFlag != 0) {
                    waitLock.notify();
                }
            }else if(baseReply instanceof GetLoidReply){
                // Every LOID reply notifies, so the wait after GetLoidSignal ends at the first
                // one.
                waitLock.notify();
            }
        }
    }

    @Override
    public void close() {

        // myThread stays set, and start() cancels it again before replacing it.
        if(myThread!=null){
            myThread.cancel();
        }
    }

}
