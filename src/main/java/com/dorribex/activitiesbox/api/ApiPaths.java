/*
 * Holds the key ApiClient uses to encrypt POST parameters and decrypt flagged responses, and the
 * relative server paths for the activity, callback and lucky-draw endpoints; ApiClient implements
 * this interface so its code reads the constants unqualified.
 */
package com.dorribex.activitiesbox.api;

public interface ApiPaths {

    public static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";

    public static final String PATH_SDK_INIT = "bbx_activity/sdkInit";

    public static final String PATH_H5_INFO = "bbx_activity/h5Info";

    public static final String PATH_UPDATE_USERINFO = "bbx_activity/updateUserinfo";

    // 获取活动列表
    public static final String PATH_LISTING = "bbx_activity/listing";

    // 修改联系方式
    public static final String PATH_MODIFY_CONTACT = "bbx_callback/modifyContact";

    // 微信分享成功
    public static final String PATH_WX_SHARE_OK = "bbx_callback/wxShareOk";

    
    public static final String PATH_LUCKY_DRAW_USERINFO = "bbx_luckydraw/userinfo";

    public static final String PATH_USERINFO_UPDATE = "bbx_activity/updateUserinfo";
    
    /**
     * PATH_H5_INFO_ALT and PATH_H5_INFO_ALT2 hold the same path string as PATH_H5_INFO.
     */
    public final static String PATH_H5_INFO_ALT = "bbx_activity/h5Info";

    public final static String PATH_H5_INFO_ALT2 = "bbx_activity/h5Info";


}
