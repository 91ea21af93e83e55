package com.s1.lib.plugin.interfaces;

/**
 * Marks a plugin that shares to a social app.
 */
public interface WeixinShareInterface {
}
