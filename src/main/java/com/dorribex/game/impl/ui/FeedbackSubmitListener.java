/*
 * Sends the feedback form on a click. It gathers the description, contact email, player id, game
 * id and SDK version into POST parameters for "feedback/create", then shows a progress dialog.
 * Dismissing the dialog and closing the screen are left to FeedbackResponseCallback.
 */
package com.dorribex.game.impl.ui;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ApiHelper;

import java.util.HashMap;
import java.util.Map;

final class FeedbackSubmitListener implements View.OnClickListener {

    final FeedbackActivity activity;
    final EditText descriptionField;
    final EditText emailField;

    FeedbackSubmitListener(FeedbackActivity activity, EditText descriptionField, EditText emailField) {
        this.activity = activity;
        this.descriptionField = descriptionField;
        this.emailField = emailField;
    }

    @Override
    public final void onClick(View v) {
        String uid = (String) AppContext.getInstance().getValue("Userid");
        String gameId = (String) AppContext.getInstance().getValue("Gameid");

        // Ids that are null or empty in AppContext are sent as empty strings instead of null.
        if (TextUtils.isEmpty(uid)) {
            uid = "";
        }

        if (TextUtils.isEmpty(gameId)) {
            gameId = "";
        }

        Map<String, String> params = new HashMap<String, String>();
        // The "type" parameter is the literal "0" for every request sent from this listener.
        params.put("type", "0");
        // Both fields are trimmed, so input made only of spaces is sent as an empty string.
        params.put("desc", this.descriptionField.getText().toString().trim());
        params.put("email", this.emailField.getText().toString().trim());
        params.put("player_id", uid);
        params.put("game_id", gameId);
        params.put("sdk_version", AppContext.getInstance().getSdkVersion());

        // make progress dialog
        final ProgressDialog progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage(activity.plugin.getString("feedback_going"));

        // set cancel listener
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));

        // now show the dialog
        progressDialog.show();
        // The dialog is shown before the request is issued, so it is already on screen when
        // FeedbackResponseCallback dismisses it.
        ApiHelper.request("POST", "feedback/create", params,
                4353,
                null, new FeedbackResponseCallback(this, progressDialog));
    }
} // end class
