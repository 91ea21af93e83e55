package com.ixlavik.single.pack.entity;

/**
 * A logged-in user as the user plugin reports it: open id, session id, user and game ids, name and
 * login status.
 */
public class UserInfo {
    /**
     * Fields not reported stay null, and loginStatus stays 0.
     */
    public String openId;
    public String sessionId;
    public String userId;
    public String gameId;
    public String userName;
    public int loginStatus;
}
