/*
 * Dialog button listener that passes a click on to the dismiss method of the UpdateDownloader it
 * holds; it does not use the dialog or the button index.
 */
package com.dorribex.impl;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final UpdateCallback.UpdateDownloader downloader;

    DismissClickListener(UpdateCallback.UpdateDownloader updateDownloader) {
        this.downloader = updateDownloader;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.downloader.dismiss();
    }
}
