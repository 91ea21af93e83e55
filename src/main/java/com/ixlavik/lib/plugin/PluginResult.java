package com.ixlavik.lib.plugin;

/**
 * The answer of a payment plugin: OK (paid), CANCEL, ERROR, or CREATED_ORDER, a notice that the
 * order exists while the payment goes on; with an optional payload (a message or a JSON object).
 */
public class PluginResult {

    public enum Status {
        OK, ERROR, CANCEL, CREATED_ORDER
    }

    private final Status status;
    private final Object data;

    public PluginResult(Status status) {
        // The cast picks the Object constructor; a plain null would be ambiguous between the
        // String and Object ones.
        this(status, (Object) null);
    }

    public PluginResult(Status status, String message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, Object data) {
        this.status = status;
        this.data = data;
    }

    public Status getStatus() {
        return status;
    }

    /** The payload as text, or null when there is none. */
    public String getMessage() {
        // A JSON payload comes back as its toString text.
        return data == null ? null : String.valueOf(data);
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PluginResult{status=" + status + ", data=" + data + "}";
    }
}
