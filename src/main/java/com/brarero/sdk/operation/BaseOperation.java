package com.brarero.sdk.operation;

/**
 * Base of the handler-driven device operations. Each subclass registers and removes its own
 * handler; close() is the common end of an operation and subclasses call super.close() from their
 * own.
 */
public abstract class BaseOperation {

    /**
     * 结束操作
     */
    public void close() {
    }
}
