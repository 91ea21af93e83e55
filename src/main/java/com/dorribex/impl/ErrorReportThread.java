/*
 * Thread that passes a ServerError and the host's application context to ErrorReporter.report; the
 * caller must start it.
 */
package com.dorribex.impl;

import com.s1.lib.internal.ErrorReporter;
import com.s1.lib.internal.ServerError;

final class ErrorReportThread extends Thread {

    final UpdateCallback owner;
    final ServerError error;

    ErrorReportThread(UpdateCallback updateCallback, ServerError e) {
        owner = updateCallback;
        error = e;
    }

    @Override
    public final void run() {
        ErrorReporter.report(owner.host.getApplicationContext(), error);
    }
}
