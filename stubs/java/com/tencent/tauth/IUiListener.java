package com.tencent.tauth;

/**
 * Stand-in for QQ's open SDK (a sign-in and share service, not rebuilt here): the listener of a
 * login, share or user-info call.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
