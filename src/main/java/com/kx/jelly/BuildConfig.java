package com.kx.jelly;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
