package com.s1.lib.udid;

import com.s1.lib.internal.ApiHelper;

import java.util.HashMap;

/**
 * Carries the new and previous udid for a delayed update; run blocks its thread for half a second
 * first.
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
        if (!ApiHelper.isAvailable()) {}
    }
}
