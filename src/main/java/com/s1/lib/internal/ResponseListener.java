package com.s1.lib.internal;

/**
 * The answer of a server request, delivered on the main thread: the parsed reply, or the error.
 */
public interface ResponseListener {
    void onSuccess(Object result);

    /**
     * RequestSuccessTask also sends here a 200 reply that did not parse.
     */
    void onFail(ServerError error);
}
