package com.s1.lib.plugin.leisure.interfaces;

/**
 * Marks a plugin of the casual-game SDK.
 */
public interface LeisureInterface {
}
