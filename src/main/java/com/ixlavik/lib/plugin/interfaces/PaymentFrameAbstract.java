package com.ixlavik.lib.plugin.interfaces;

import java.util.Map;

/**
 * The payment frame: the payment methods the SDK's server lists, each with its own parameters.
 */
public abstract class PaymentFrameAbstract {
    /** The parameters of the method, or null when the server lists no such method. */
    public abstract Map<String, Object> getPayConfig(int methodId);
}
