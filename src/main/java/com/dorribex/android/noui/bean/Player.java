package com.dorribex.android.noui.bean;

/**
 * The player of an account: ids, names, phone, avatar, and whether a password, a real-name check
 * (is_auth 1) and a social binding (bind_type qq or weixin) are set.
 */
public class Player {
    public String id;
    /**
     * There are two nickname fields, each filled from its own JSON key.
     */
    public String nickname;
    public String nick_name;
    public String phone;
    public String avatar_url;
    public String bind_type;
    public int is_auth;
    public boolean has_password;

    public Player() {
    }
}
