package com.dorribex.activity.v3;

/**
 * Told when an activity's view is closed (or could not be shown), so the game goes on.
 */
public interface ActivityViewClosedListener {
    /**
     * Also called when the activity's content could not be fetched, not only on close.
     */
    void onClosed();
}
