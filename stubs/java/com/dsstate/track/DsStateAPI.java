package com.dsstate.track;

/**
 * Stand-in for the dsstate tracking SDK (a vendor's analytics service, not rebuilt here): it sends
 * nothing; each action event it is given is printed as one line ("[dsstate] onActionReportEvent
 * 160060"), so a run's output shows what the app reported.
 */
public final class DsStateAPI {

    private DsStateAPI() {
    }

    public static void onActionReportEvent(Integer eventId) {
        System.out.println("[dsstate] onActionReportEvent " + eventId);
    }
}
