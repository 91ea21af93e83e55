package com.dorribex.android.noui.bean;

/**
 * Action event ids reported to the tracker (DsStateAPI.onActionReportEvent); 1102 is a login.
 */
public final class TrackEvent {
    public static final Integer REGISTER_FAILED = 1103;

    private TrackEvent() {
    }
}
