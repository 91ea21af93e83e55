package com.ixlavik.lingdo.utilities.basic.net.okhttp.exception;

/**
 * A failed request: the HTTP status (or a negative code for a failure without one), a text, and
 * the reply body when there was one.
 */
public class BasicException extends Exception {
    private final Integer code;
    private final String desc;
    private final String body;

    /**
     * The message reads "code: desc", e.g. "-2: timeout".
     */
    public BasicException(int code, String desc, String body) {
        super(code + ": " + desc);
        this.code = code;
        this.desc = desc;
        this.body = body;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getBody() {
        return body;
    }

    /**
     * Same as getBody().
     */
    public String getData() {
        return body;
    }

    /** The exception itself when it is one, else one with the code and the exception's text. */
    public static BasicException of(Exception e, int code) {
        return e instanceof BasicException ? (BasicException) e : new BasicException(code, e.getMessage(), null);
    }
}
