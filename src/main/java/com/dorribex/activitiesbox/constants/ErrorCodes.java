/*
 * Negative status codes handed to error callbacks such as H5Launcher.H5Callback.onError.
 */
package com.dorribex.activitiesbox.constants;

public final class ErrorCodes {

    /**
     * 失败
     */
    public static final int FAILURE = -1;
    /**
     * 错误状态
     */
    public static final int INVALID_STATE = -2;
}
