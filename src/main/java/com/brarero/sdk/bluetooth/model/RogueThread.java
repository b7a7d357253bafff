package com.brarero.sdk.bluetooth.model;

import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.command.signal.BaseSignal;
import com.brarero.sdk.service.command.signal.GetCardInfoSignal;
import com.brarero.sdk.service.command.signal.RogueOnuSignal;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends RogueOnuSignal 3, waits for a reply, then polls signal 4 and card info until cancelled,
 * and finally sends signal 5. All rogue signals carry the same type.
 */
public class RogueThread extends Thread {
    // Starts true, so a cancel() that comes before run() or during the first wait still counts.
    private volatile boolean isRun = true;
    private List<BaseSignal> baseSignals;
    private int type;
    private Object waitLock;

    public RogueThread(int type, Object waitLock) {
        this.type = type;
        this.waitLock = waitLock;
        baseSignals = new ArrayList<>();
        RogueOnuSignal rogueOnuSignal = new RogueOnuSignal(4);
        rogueOnuSignal.setType(type);
        baseSignals.add(rogueOnuSignal);
        baseSignals.add(new GetCardInfoSignal());
    }

    @Override
    public void run() {
        super.run();
        synchronized (waitLock) {
            RogueOnuSignal rogueOnuSignal = new RogueOnuSignal(3);
            rogueOnuSignal.setType(type);
            ServiceEngine.getServiceEngine().sendDataToService(rogueOnuSignal);
            // wait until the first reply arrives before polling, or until cancel()
            try {
                waitLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Each signal waits up to 8.5 s or until notified, so one round takes at most 17 s
            // plus the 2 s pause.
            while (isRun) {
                for (BaseSignal baseSignal : baseSignals) {
                    ServiceEngine.getServiceEngine().sendDataToService(baseSignal);
                    try {
                        waitLock.wait(8500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Sent after the lock is released, once the loop has seen cancel().
        RogueOnuSignal rogueOnuSignal = new RogueOnuSignal(5);
        rogueOnuSignal.setType(type);
        ServiceEngine.getServiceEngine().sendDataToService(rogueOnuSignal);
    }

    /**
     * Interrupts the current wait; the loop ends at the end of the current round, and a thread
     * still waiting for its first reply sends signal 5 at once.
     */
    public void cancel() {
        isRun = false;
        interrupt();
    }
}
