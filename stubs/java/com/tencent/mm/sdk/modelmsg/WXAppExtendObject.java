package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK: a message's content, the app's own data.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
