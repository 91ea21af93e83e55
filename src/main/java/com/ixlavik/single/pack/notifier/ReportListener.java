package com.ixlavik.single.pack.notifier;

/**
 * The game's listener for a user-info report; handed to the "jo" plugin as it is.
 */
public interface ReportListener {
}
