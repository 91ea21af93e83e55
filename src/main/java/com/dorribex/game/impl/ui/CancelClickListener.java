package com.dorribex.game.impl.ui;

import android.view.View;

/**
 * The feedback screen's cancel button: closes the screen without sending anything.
 */
final class CancelClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    CancelClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The typed text is not kept; nothing else runs here.
        this.activity.finish();
    }
} // end class
