package com.ixlavik.single.pack.entity;

/**
 * The outcome of a payment as the game gets it. code: 0 paid, -1 failed, -2 cancelled, 2000 the
 * player must log in first. An order notice carries the game's extra text and the order's creation
 * time.
 */
public class PayResult {
    public int code;
    public String message;
    public String identifier;
    public int methodId;
    public int methodType;
    public String orderid;
    public String extra;
    public String orderCreatedTime;

    /**
     * Fields that no constructor sets stay null, or 0 for ints.
     */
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

    /**
     * The order-notice form: adds the game's extra text and the order's creation time, kept as
     * text.
     */
    public PayResult(int code, String message, String identifier, int methodId, int methodType, String orderid,
                     String extra, String orderCreatedTime) {
        this(code, message, identifier, methodId, methodType, orderid);
        this.extra = extra;
        this.orderCreatedTime = orderCreatedTime;
    }
}
