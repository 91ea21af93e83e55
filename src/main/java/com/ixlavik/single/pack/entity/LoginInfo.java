package com.ixlavik.single.pack.entity;

/**
 * What the game tells the channel about its login; passed on to the "jo" plugin as it is.
 */
public class LoginInfo {
}
