/*
 * Passes bytes from one thread to another through a queue guarded by the object's own monitor.
 * readValue appends bytes and wakes any waiters, while read and read(long) wait on the same
 * monitor until a byte is queued and then take the oldest. available reports the queue length
 * without waiting, so a reader can drain stale bytes without blocking.
 */
package com.brarero.upgrade.ymodem;

import java.io.InputStream;
import java.util.ArrayDeque;

/**
 * Bytes the receiver sends back during an upgrade. The Bluetooth callback thread queues them with
 * readValue(); the YModem thread takes them with read(), or with read(long) when it must give up
 * after a while.
 */
public class BleInputStream extends InputStream {

    /**
     * Unbounded; bytes stay here in arrival order until read.
     */
    private final ArrayDeque<Byte> buffer = new ArrayDeque<>();

    /**
     * 接收蓝牙上报的数据
     */
    public synchronized void readValue(byte[] data) {
        if (data == null) {
            return;
        }
        for (byte b : data) {
            buffer.addLast(b);
        }
        notifyAll();
    }

    /**
     * Blocks until a byte arrives. Returns -1 only if the waiting thread is interrupted.
     */
    @Override
    public synchronized int read() {
        while (buffer.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return -1;
            }
        }
        // The mask turns a signed byte into 0..255, so 0xFF comes back as 255 and never clashes
        // with -1.
        return buffer.pollFirst() & 0xFF;
    }

    /**
     * Waits at most timeoutMillis for a byte. Returns the byte (0..255), or -1 on timeout or
     * interrupt.
     */
    public synchronized int read(long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (buffer.isEmpty()) {
            // Recomputed on each pass, since wait can return before the time is up.
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                return -1;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return -1;
            }
        }
        return buffer.pollFirst() & 0xFF;
    }

    @Override
    public synchronized int available() {
        return buffer.size();
    }
}
