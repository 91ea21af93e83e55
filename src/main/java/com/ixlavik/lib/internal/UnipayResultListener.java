package com.ixlavik.lib.internal;

/**
 * The answer of a Unicom billing: its pay code, the outcome flag the SDK gives and its text.
 */
public interface UnipayResultListener {
    /**
     * The capitalised name is part of the contract, so implementers must match it exactly.
     */
    void PayResult(String paycode, int flag, String desc);
}
