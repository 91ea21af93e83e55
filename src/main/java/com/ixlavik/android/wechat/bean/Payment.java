package com.ixlavik.android.wechat.bean;

/**
 * An order as "payments/create" answers it for WeChat pay: the order id and when it was created,
 * and the prepay fields that go into WeChat's PayReq.
 */
public class Payment {
    public String id;
    public String created;
    public String appid;
    public String noncestr;
    public String packagevalue;
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String sign;

    @Override
    public String toString() {
        // noncestr, packagevalue and sign are left out of the text, so logging an order does not
        // print them.
        return "Payment{id=" + id + ", created=" + created + ", appid=" + appid + ", partnerid=" + partnerid
                + ", prepayid=" + prepayid + ", timestamp=" + timestamp + "}";
    }
}
