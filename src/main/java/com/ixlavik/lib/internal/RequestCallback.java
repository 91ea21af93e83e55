package com.ixlavik.lib.internal;

import com.s1.lib.internal.ResponseListener;

/**
 * The answer of an SDK request, on the main thread: the parsed reply or the error. It is the core
 * request layer's listener under the name the payment plugins use.
 */
public interface RequestCallback extends ResponseListener {
}
