package com.dorribex.weixin.bean;

/**
 * One message to share to WeChat: its kind (msgType 1 text, 2 image, 3 web page, 4 app data), where
 * it goes (shareType 1 timeline, 2 chat), its texts, link, thumbnail path, image URL and image bytes.
 */
public class WeixinMessage {
    public int msgType;
    public int shareType;
    public String title;
    public String description;
    public String text;
    public String webUrl;
    public String thumbPath;
    public String imageUrl;
    public byte[] imageData;

    @Override
    public String toString() {
        // The image bytes are written only as a count, so logging a message never prints its data.
        return "WeixinMessage{msgType=" + msgType + ", shareType=" + shareType + ", title=" + title
                + ", description=" + description + ", text=" + text + ", webUrl=" + webUrl
                + ", thumbPath=" + thumbPath + ", imageUrl=" + imageUrl
                + ", imageData=" + (imageData == null ? 0 : imageData.length) + " bytes}";
    }
}
