package com.dorribex.game.impl.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the feedback screen's submit button off while the description is empty.
 */
final class FeedbackTextWatcher implements TextWatcher {
    final FeedbackActivity activity;

    FeedbackTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Whitespace-only text counts as empty, so "  " leaves submit off. The screen must contain
        // a view with VIEW_ID_SUBMIT, or this throws.
        this.activity.findViewById(FeedbackActivity.VIEW_ID_SUBMIT).setEnabled(s.toString().trim().length() > 0);
    }
} // end class
