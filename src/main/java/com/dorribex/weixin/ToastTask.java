/*
 * Shows a short toast with the given message, using the application context from AppContext. It is
 * posted to the main handler because a toast needs a looper thread.
 */
package com.dorribex.weixin;

import android.widget.Toast;

import com.s1.lib.internal.AppContext;

final class ToastTask implements Runnable {
    final TemplateManager manager;
    final String message;

    ToastTask(TemplateManager manager, String message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(AppContext.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
