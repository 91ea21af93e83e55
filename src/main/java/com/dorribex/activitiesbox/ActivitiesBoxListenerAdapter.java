/*
 * Relays each H5Launcher result to an ActivitiesBoxListener by wrapping the listener call in a
 * Runnable handed to the plugin's post method, so the listener is never invoked directly on the
 * launcher's callback path.
 */
package com.dorribex.activitiesbox;

import com.dorribex.activitiesbox.h5.H5Launcher;
import com.dorribex.jo.api.OperatingInterface;

final class ActivitiesBoxListenerAdapter implements H5Launcher.H5Callback {

    /**
     * Supplies post(Runnable); the listener is called only when that Runnable runs.
     */
    final OperatingPlugin plugin;
    final OperatingInterface.ActivitiesBoxListener listener;

    ActivitiesBoxListenerAdapter(OperatingPlugin plugin, OperatingInterface.ActivitiesBoxListener listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    @Override
    public final void onError(int code, String message) {
        plugin.post(() -> {
            listener.onError(code, message);
        });
    }

    @Override
    public final void onSuccess(Object data) {
        plugin.post(() -> {
            listener.onSuccess(data);
        });
    }

    @Override
    public final void onEmpty() {
        plugin.post(() -> {
            listener.onEmpty();
        });
    }
}
