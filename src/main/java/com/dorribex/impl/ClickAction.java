package com.dorribex.impl;

import android.content.DialogInterface;

/**
 * A dialog button whose click runs perform().
 */
abstract class ClickAction implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and the button are ignored; subclasses act on the click alone.
        perform();
    }

    public abstract void perform();
}
