/*
 * Ends the feedback screen once the feedback request returns. Both outcomes dismiss the progress
 * dialog, finish the activity and show a toast. The success text is the plugin's "feedback_suc"
 * string, and the failure text is the ServerError's text.
 */
package com.dorribex.game.impl.ui;

import android.app.ProgressDialog;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ResponseListener;

final class FeedbackResponseCallback implements ResponseListener {
    final FeedbackSubmitListener submitListener;
    final ProgressDialog progressDialog;

    FeedbackResponseCallback(FeedbackSubmitListener submitListener, ProgressDialog progressDialog) {
        this.submitListener = submitListener;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onSuccess(Object result) {
        // Any exception from dismiss is swallowed, for example when the dialog's window is already
        // gone, so the activity still finishes and the toast still appears.
        try {
            this.progressDialog.dismiss();
        } catch (Exception ex) {
        }

        // now close the activity
        this.submitListener.activity.finish();

        // notify user about the feedback has been committed
        this.submitListener.activity.plugin.makeToast(this.submitListener.activity.plugin.getString("feedback_suc"));
    }

    @Override
    public final void onFail(ServerError ex) {
        try {
            this.progressDialog.dismiss();
        } catch (Exception e2) {
        }

        // now close the activity
        this.submitListener.activity.finish();

        // Failure also closes the screen, so the user has to open it again to retry.
        this.submitListener.activity.plugin.makeToast(ex.toString());
    }
} // end class
