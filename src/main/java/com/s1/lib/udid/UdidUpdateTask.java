package com.s1.lib.udid;

import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;

import java.util.HashMap;

/**
 * Carries the new and previous udid for a delayed update; run blocks its thread for half a second
 * first, then tells the server (POST "account/update_udid", signed) that the new udid replaces the
 * old one.
 */
final class UdidUpdateTask implements Runnable
{
    final String oldUdid;
    final String udid;
    
    UdidUpdateTask(final String udid, final String oldUdid) {
        this.udid = udid;
        this.oldUdid = oldUdid;
    }
    
    @Override
    public final void run() {
        try {
            // An interrupt only ends the wait early; the interrupt flag is not restored and the
            // task carries on.
            Thread.sleep(500L);
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        final HashMap hashMap = new HashMap();
        hashMap.put("udid", this.udid);
        hashMap.put("old_udid", this.oldUdid);
        if (ApiHelper.isAvailable()) {
            ApiHelper.request("POST", "account/update_udid", hashMap, 4353, new ResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    if (AppConfig.DEBUG) {
                        Log.d("UDIDUtil", "update udid onSuccess:" + result);
                    }
                }

                @Override
                public void onFail(ServerError error) {
                    Log.w("UDIDUtil", "update udid onFail:" + error.err_code);
                }
            });
        }
    }
}
