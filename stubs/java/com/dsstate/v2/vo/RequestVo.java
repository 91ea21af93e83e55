package com.dsstate.v2.vo;

/**
 * Stand-in for the analytics SDK's player event (outside code): the ids it is given, as text
 * "user,open,game,property".
 */
public class RequestVo {
    private String usersId;
    private String openId;
    private String gameId;
    private String userProperty;

    public void setvUsersid(String usersId) {
        this.usersId = usersId;
    }

    public void setvOpenId(String openId) {
        this.openId = openId;
    }

    public void setvGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setUserProperty(String userProperty) {
        this.userProperty = userProperty;
    }

    @Override
    public String toString() {
        return usersId + "," + openId + "," + gameId + "," + userProperty;
    }
}
