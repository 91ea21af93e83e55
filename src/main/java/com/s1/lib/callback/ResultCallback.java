package com.s1.lib.callback;

/**
 * Told once the device ids and the User-Agent are saved.
 */
public interface ResultCallback {
    /**
     * Takes no data; the values are read from AppContext afterwards.
     */
    void onSuccess();
}
