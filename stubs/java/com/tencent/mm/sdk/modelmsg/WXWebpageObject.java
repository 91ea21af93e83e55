package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK: a message's content, a web page's address.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
