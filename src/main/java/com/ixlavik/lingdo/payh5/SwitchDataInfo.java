package com.ixlavik.lingdo.payh5;

/**
 * An H5 order as the order server gives it: its number and its pay link (URL-encoded).
 */
public class SwitchDataInfo {
	/**
	 * The JSON keys are these field names, so renaming a field stops it being read.
	 */
	private String orderNo;
	private PayInfo payInfo;

	public String getOrderNo() {
		return orderNo;
	}

	public PayInfo getPayInfo() {
		return payInfo;
	}

	public static class PayInfo {
		private String deepLink;

		public String getDeepLink() {
			return deepLink;
		}
	}
}
