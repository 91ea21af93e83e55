/*
 * Dialog button listener that ends the app by killing its own process.
 */
package com.dorribex.impl;

import android.content.DialogInterface;
import android.os.Process;

final class ExitClickListener implements DialogInterface.OnClickListener {
    ExitClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Process.killProcess(Process.myPid());
    }
}
