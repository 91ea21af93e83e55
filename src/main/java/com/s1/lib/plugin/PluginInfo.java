package com.s1.lib.plugin;

/**
 * One row of the plugin table: the name a plugin is asked for by, and its class.
 */
public class PluginInfo {
    public String name;
    public String className;

    /**
     * Package-private, so only this package builds rows from the plugin table.
     */
    PluginInfo(String name, String className) {
        this.name = name;
        this.className = className;
    }
}
