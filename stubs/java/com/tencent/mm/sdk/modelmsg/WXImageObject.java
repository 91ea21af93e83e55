package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK: a message's content, an image's bytes.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(byte[] imageData) {
        this.imageData = imageData;
    }
}
