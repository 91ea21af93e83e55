/*
 * Receives check-state changes from the prompt's checkbox and does nothing with them;
 * AgreeClickListener reads the box's state at click time instead.
 */
package com.dorribex.game;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final FlowPromptChecker checker;

    CheckedChangeListener(FlowPromptChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
