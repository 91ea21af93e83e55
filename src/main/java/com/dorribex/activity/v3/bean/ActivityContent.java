package com.dorribex.activity.v3.bean;

/**
 * An activity's content as the server gives it: its tracking event id, its type (the H5 page, or
 * one of the natively shown types), the page's URL, and the page's height as a share of the
 * screen's (0 for full screen) with its height-to-width ratio.
 */
public class ActivityContent {
    public String custom_event_id;
    public String type;
    public String h5_url;
    /**
     * A positive share, e.g. 0.5, makes the page half the screen's height; 0 leaves it full
     * screen.
     */
    public double ui_height_pro;
    public double ui_height_width_pro;
}
