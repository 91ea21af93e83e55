/*
 * The exit button of the flow prompt dialog, which ends the app's own process right away.
 */
package com.dorribex.game;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {

    final FlowPromptChecker checker;

    ExitClickListener(FlowPromptChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
