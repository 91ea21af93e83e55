package com.dorribex.tencent.qq.bean;

import com.s1.e.a.k;
import com.s1.lib.internal.BaseBean;

import java.util.List;

public class QQTemplet extends BaseBean {
	public List<Templet> result;

	public static class Templet extends BaseBean {
		public String unique_tag;
		public String title;
		public String text;
		public String img_url;
		public String link;

		@Override
		public String toString() {
			return new k().b(this);
		}
	}

	@Override
	public String toString() {
		return new k().b(this);
	}

}
