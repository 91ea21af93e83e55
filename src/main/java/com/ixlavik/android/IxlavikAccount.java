package com.ixlavik.android;

/**
 * The logged-in player, whose id and game id go with the orders the SDK creates and the codes it
 * redeems.
 */
public class IxlavikAccount {
    public final String userName;
    public final String nickName;
    public final String userId;
    public final String gameId;

    /**
     * All four values are set once here and cannot change afterwards; none of them is checked, so
     * null is kept as given.
     */
    public IxlavikAccount(String userName, String nickName, String userId, String gameId) {
        this.userName = userName;
        this.nickName = nickName;
        this.userId = userId;
        this.gameId = gameId;
    }
}
