package com.s1.lib.http;

/**
 * A reply as HttpCall got it: the HTTP status (or -1 for a network failure, -2 for a timeout) and
 * the body as text.
 */
public class HttpResponse {
    /**
     * Negative only when no reply came: -1 network, -2 timeout.
     */
    public final int statusCode;
    /**
     * On a failure this holds the exception's message.
     */
    public final String body;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
