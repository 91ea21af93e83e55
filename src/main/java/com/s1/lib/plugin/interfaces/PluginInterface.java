package com.s1.lib.plugin.interfaces;

/**
 * What every plugin offers: a call of one of its public methods by name.
 */
public interface PluginInterface {
    /**
     * parameterTypes picks the overload, and args match them by position.
     */
    Object invoke(String name, Class<?>[] parameterTypes, Object[] args);
}
