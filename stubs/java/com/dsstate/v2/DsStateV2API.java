package com.dsstate.v2;

import android.content.Context;

import com.dsstate.v2.vo.CustomEventVo;
import com.dsstate.v2.vo.RequestVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the dsstate analytics SDK (a vendor's analytics service, not rebuilt here): it
 * sends nothing; each call it is given is printed and kept as one line of text ("PlayerLogin
 * u1,o1,g1,null"), so the start runner and the tests can read what the app reported.
 */
public final class DsStateV2API {
    private static final List<String> calls = new ArrayList<String>();

    private static void record(String call) {
        synchronized (calls) {
            calls.add(call);
        }
        System.out.println("[dlog] " + call);
    }

    /** The calls so far, oldest first. */
    public static List<String> getCalls() {
        synchronized (calls) {
            return new ArrayList<String>(calls);
        }
    }

    public static void clearCalls() {
        synchronized (calls) {
            calls.clear();
        }
    }

    public static void initApi(Context context, String gameId, String key, String channel, String device, String version) {
        record("initApi " + gameId + "," + key + "," + channel + "," + device + "," + version);
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void setGameUid(String gameUid) {
        record("setGameUid " + gameUid);
    }

    public static void PlayerLogin(RequestVo vo) {
        record("PlayerLogin " + vo);
    }

    public static void PlayerLogout(RequestVo vo) {
        record("PlayerLogout " + vo);
    }

    public static void PlayerRegister(RequestVo vo) {
        record("PlayerRegister " + vo);
    }

    public static void CustomEventFlow(CustomEventVo vo) {
        record("CustomEventFlow " + vo);
    }

    public static void MutableFlow(LinkedHashMap<String, Object> params) {
        record("MutableFlow " + params);
    }
}
