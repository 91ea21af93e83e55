package com.s1.lib.http;

/**
 * How often an HttpCall is sent again: up to maxRetries more times while shouldRetry holds for the
 * last reply.
 */
public interface RequestOptions {
    int maxRetries();

    /**
     * Also asked for failures with status -1 or -2.
     */
    boolean shouldRetry(HttpResponse response);
}
