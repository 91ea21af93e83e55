package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK: a message's content, a text.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
