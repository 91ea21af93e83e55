package com.ixlavik.lib.bean;

import java.util.HashMap;

/**
 * One way to pay, as the SDK's server lists it: its id, the payment plugin that serves it ("weixin",
 * "mm", "cu", "cm"), whether it bills by SMS or through a third party, the SIM operator it needs
 * (0 for any) and its own parameters.
 */
public class PaymentMethod {
    public static final int TYPE_SMS = 1;
    public static final int TYPE_THIRD_PAY = 2;

    public int id;
    public String type;
    /**
     * This is TYPE_THIRD_PAY unless set; PaymentFrame.load also falls back to it when
     * "method_type" is missing.
     */
    public int methodType = TYPE_THIRD_PAY;
    public int operator;
    /**
     * The map is never null on a new method; PaymentFrame copies the server's params into it and
     * copies it again for each product.
     */
    public HashMap<String, Object> params = new HashMap<String, Object>();

    public PaymentMethod() {
    }

    public PaymentMethod(int id, String type, int methodType, int operator) {
        this.id = id;
        this.type = type;
        this.methodType = methodType;
        this.operator = operator;
    }

    @Override
    public String toString() {
        return "PaymentMethod{id=" + id + ", type=" + type + ", methodType=" + methodType + ", operator=" + operator + "}";
    }
}
