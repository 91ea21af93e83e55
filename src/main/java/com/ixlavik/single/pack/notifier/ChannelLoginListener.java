package com.ixlavik.single.pack.notifier;

/**
 * The game's listener for a channel login; handed to the "jo" plugin as it is.
 */
public interface ChannelLoginListener {
}
