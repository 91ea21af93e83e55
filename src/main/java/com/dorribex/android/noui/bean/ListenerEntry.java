package com.dorribex.android.noui.bean;

/**
 * An entry of the user plugin's listener list.
 */
public class ListenerEntry {

    public ListenerEntry() {
    }
}
