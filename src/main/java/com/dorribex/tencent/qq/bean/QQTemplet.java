/*
 * Gson-serialisable beans for a list of share templates; each toString renders its object as JSON
 * through a new Gson instance, and for QQTemplet that includes the nested Templet entries.
 */
package com.dorribex.tencent.qq.bean;

import com.google.gson.Gson;
import com.s1.lib.internal.PlaceholderClass;

import java.util.List;

public class QQTemplet extends PlaceholderClass {
	public List<Templet> result;

	public static class Templet extends PlaceholderClass {
		public String unique_tag;
		public String title;
		public String text;
		public String img_url;
		public String link;

		@Override
		public String toString() {
			return new Gson().toJson(this);
		}
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

}
