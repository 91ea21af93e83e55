package com.s1.lib.internal;

/**
 * The type of the loader a plugin may hand out for its resources; the plugins read their texts
 * through ResourceManager2, and no loader is made.
 */
public class ResourceLoader {
}
