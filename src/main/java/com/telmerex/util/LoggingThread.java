package com.telmerex.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A thread, named after its runnable's class, that logs whatever escapes the runnable.
 */
public class LoggingThread extends Thread {

    private static final Logger LOG = LoggerFactory.getLogger(LoggingThread.class);

    public LoggingThread(Runnable runnable) {
        super(runnable, runnable.getClass().getSimpleName());
    }

    @Override
    public void run() {
        try {
            super.run();
        } catch (Throwable t) {
            LOG.error("Thread {} ended with an exception", getName(), t);
            throw t;
        }
    }
}
