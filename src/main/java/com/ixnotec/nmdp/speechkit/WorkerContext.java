/*
 * Holds the executor on which recognizer callbacks run; only code in this package can fetch it.
 */
package com.ixnotec.nmdp.speechkit;

import java.util.concurrent.Executor;

/**
 * The worker that the recognizer's callbacks are dispatched on.
 */
public final class WorkerContext {
    private final Executor dispatcher;

    public WorkerContext(Executor dispatcher) {
        this.dispatcher = dispatcher;
    }

    Executor getDispatcher() {
        return dispatcher;
    }
}
