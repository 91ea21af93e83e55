package com.dorribex.activity.v3.impl;

/**
 * The outcome of an activity action that gives back no data: done, or failed with a text.
 */
public interface ResultCallback {
    void onSuccess();

    /**
     * result is the failure text. onSuccess carries no data.
     */
    void onError(String result);
}
