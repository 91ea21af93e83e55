package com.dsstate.v2;

import android.util.Log;

import com.dsstate.v2.vo.RequestVo;

/**
 * Stand-in for the player-event analytics SDK (outside analytics code, not rebuilt here): it sends
 * nothing and logs each player event with its ids.
 */
public final class DsStateV2API {
    private static final String TAG = "DsStateV2API";
    private static String gameUid;

    private DsStateV2API() {
    }

    public static void setGameUid(String uid) {
        gameUid = uid;
    }

    public static void PlayerLogin(RequestVo vo) {
        Log.i(TAG, "PlayerLogin " + vo + " gameUid=" + gameUid);
    }

    public static void PlayerLogout(RequestVo vo) {
        Log.i(TAG, "PlayerLogout " + vo + " gameUid=" + gameUid);
    }

    public static void PlayerRegister(RequestVo vo) {
        Log.i(TAG, "PlayerRegister " + vo + " gameUid=" + gameUid);
    }
}
