package com.ixlavik.lib.internal;

/**
 * Marks a class that the SDK's plugin manager makes and holds.
 */
public interface PluginInterface {
}
