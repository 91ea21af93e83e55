package com.ixlavik.single.pack.notifier;

import com.ixlavik.single.pack.Whale;

/**
 * The outcome of a login started from the game.
 */
public interface LoginListener {
    /**
     * info is Whale.UserInfo, not the entity class UserInfo.
     */
    void onSuccess(Whale.UserInfo info);

    void onLogout();

    void onFailed(int code, String message);

    void onCancel();
}
