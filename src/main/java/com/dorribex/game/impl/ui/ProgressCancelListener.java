package com.dorribex.game.impl.ui;

import android.content.DialogInterface;

/**
 * The feedback progress dialog closed with the back key: the request goes on, and its answer still
 * closes the screen, so there is nothing to undo here.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final FeedbackSubmitListener submitListener;

    ProgressCancelListener(FeedbackSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
} // end class
