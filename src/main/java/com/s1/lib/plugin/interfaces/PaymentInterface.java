package com.s1.lib.plugin.interfaces;

/**
 * A payment plugin as the init plugin sees it: told of the app's init only when it is enabled.
 */
public interface PaymentInterface {
    /**
     * False keeps this plugin from hearing of the app's init.
     */
    boolean isEnabled();
}
