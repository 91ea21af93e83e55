package com.dorribex.weixin.bean;

/**
 * A share template of the server's list (Weixin/wechat_share_config_multi), found by its unique
 * tag: the message for the timeline (wt_friends) and the one for a chat (wt_session).
 */
public class WeChatTemplate {
    public String wt_unique_tag;
    /**
     * The timeline and a chat each have their own texts, link and icon.
     */
    public Msg wt_friends;
    public Msg wt_session;

    /** The texts, link and icon URL of one message, and how it is shared. */
    public static class Msg {
        public String title;
        public String text;
        public String link;
        public String img_url;
        public int share_type;
    }
}
