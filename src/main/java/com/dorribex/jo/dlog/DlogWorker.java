package com.dorribex.jo.dlog;

import android.content.Context;

/**
 * The analytics session's own thread, started by Dlog.initDlogSdk after the SDK's init: it keeps
 * the session open until Dlog.onExit stops it (the SDK itself sends the events it is given).
 */
public class DlogWorker implements Runnable {
    /**
     * Read and written only while holding this object's lock, so run sees the value set by stop.
     */
    private boolean stopped;

    public DlogWorker(Context context) {
    }

    @Override
    public synchronized void run() {
        // The loop also absorbs spurious wakeups. wait releases the lock, so stop can get in.
        while (!stopped) {
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt also ends the thread, without stop being called.
                return;
            }
        }
    }

    public synchronized void stop() {
        stopped = true;
        notifyAll();
    }
}
