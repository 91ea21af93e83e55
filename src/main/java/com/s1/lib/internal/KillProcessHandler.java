/*
 * Handler that kills the current process as soon as any message reaches it on its looper, whatever
 * the message holds.
 */
package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

final class KillProcessHandler extends Handler {
    KillProcessHandler(Looper looper) {
        super(looper);
    }

    public final void handleMessage(Message msg) {
        Process.killProcess(Process.myPid());
    }
}
