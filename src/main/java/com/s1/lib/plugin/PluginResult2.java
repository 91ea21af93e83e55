package com.s1.lib.plugin;

/**
 * The answer of a plugin call: a status and an optional payload.
 */
public class PluginResult2 {

    public enum ResultStatus {
        OK, ERROR, CANCEL
    }

    private final ResultStatus status;
    private final Object data;

    /**
     * A result without payload; getMessage then gives null.
     */
    public PluginResult2(ResultStatus status) {
        this(status, null);
    }

    public PluginResult2(ResultStatus status, Object data) {
        this.status = status;
        this.data = data;
    }

    public ResultStatus getStatus() {
        return status;
    }

    /** The payload as text, or null when there is none. */
    public String getMessage() {
        return data == null ? null : String.valueOf(data);
    }

    public Object getData() {
        return data;
    }

    /**
     * The same payload as getData, under another name.
     */
    public Object getContent() {
        return data;
    }

    /**
     * The same payload as getData, under another name.
     */
    public Object getPayload() {
        return data;
    }

    @Override
    public String toString() {
        return "PluginResult2{status=" + status + ", data=" + data + "}";
    }
}
