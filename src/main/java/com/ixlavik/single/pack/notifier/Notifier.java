package com.ixlavik.single.pack.notifier;

/**
 * The answer of an extended function of the "jo" plugin.
 */
public interface Notifier {
    /**
     * Extend hands onNotify to onSucceeded and onError to onFailed.
     */
    void onNotify(String message);

    void onError(int code, String message);
}
