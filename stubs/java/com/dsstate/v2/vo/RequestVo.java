package com.dsstate.v2.vo;

/**
 * Stand-in for the analytics SDK's event fields (outside analytics code): the user, game and open
 * ids and the user property of one player event.
 */
public class RequestVo {
    private String vUsersid;
    private String vGameId;
    private String vOpenId;
    private String userProperty;

    public void setvUsersid(String id) {
        vUsersid = id;
    }

    public void setvGameId(String id) {
        vGameId = id;
    }

    public void setvOpenId(String id) {
        vOpenId = id;
    }

    public void setUserProperty(String property) {
        userProperty = property;
    }

    @Override
    public String toString() {
        return "user=" + vUsersid + " game=" + vGameId + " openid=" + vOpenId + " property=" + userProperty;
    }
}
