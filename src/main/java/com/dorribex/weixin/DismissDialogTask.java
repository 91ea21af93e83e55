package com.dorribex.weixin;

/**
 * Closes the loading dialog that LoadingDialogTask showed, if it is still on screen; runs on the
 * main thread.
 */
final class DismissDialogTask implements Runnable {
    final TemplateManager manager;

    DismissDialogTask(TemplateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The dialog may never have been made or may already be closed; both cases are skipped.
        if (manager.loadingDialog != null && manager.loadingDialog.isShowing()) {
            manager.loadingDialog.dismiss();
        }
    }
}
