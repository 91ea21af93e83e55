/*
 * Keeps values by string key in one static map for the whole process; putExtra returns that same
 * live map, and getExtra reads from it.
 */
package com.s1.lib.util;

import java.util.HashMap;
import java.util.Map;

public final class ExtraInfoStore {
	public static final String EXTRA_INFO_KEY = "start_this_app_extra_info";
	private static Map<String,Object> extras = new HashMap();
	
	private static Object getExtra(String key){
		return extras.get(key);
	}
	
	private static Map<String,Object> putExtra (String key, Object extra){
		extras.put(key, extra);
		return extras;
	}
	
}
