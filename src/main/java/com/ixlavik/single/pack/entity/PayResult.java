package com.ixlavik.single.pack.entity;

/**
 * The outcome of a payment as the game gets it. code: 0 paid, -1 failed, -2 cancelled.
 */
public class PayResult {
    public int code;
    public String message;
    public String identifier;
    public int methodId;
    public int methodType;
    public String orderid;

    public PayResult(int code, String message, String identifier, int methodId, int methodType) {
        this.code = code;
        this.message = message;
        this.identifier = identifier;
        this.methodId = methodId;
        this.methodType = methodType;
    }

    public PayResult(int code, String message, String identifier, int methodId, int methodType, String orderid) {
        this(code, message, identifier, methodId, methodType);
        this.orderid = orderid;
    }
}
