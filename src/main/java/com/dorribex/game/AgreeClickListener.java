/*
 * Handles the agree button of the flow prompt dialog. It passes the checkbox to the checker's
 * agreeListener, saves the agree flag only when the "don't show again" box is ticked, and then
 * dismisses the dialog.
 */
package com.dorribex.game;

import android.content.DialogInterface;

import com.s1.lib.udid.PrefsStore;

final class AgreeClickListener implements DialogInterface.OnClickListener {

    final FlowPromptChecker checker;

    AgreeClickListener(FlowPromptChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.checker.agreeListener != null) {
            this.checker.agreeListener.onClick(this.checker.agreeBox);
        }
        // Leaving the box unticked saves nothing, so the prompt shows again on the next check.
        if (this.checker.agreeBox != null && checker.agreeBox.isChecked()) {
            PrefsStore.putBoolean(FlowPromptChecker.AGREE_FLAG_KEY, true);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
