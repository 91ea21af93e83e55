package com.ixlavik.lingdo.payh5;

/**
 * The order server's reply to "app/createOrder": {"result": {"data": Base64 of the order's JSON}}.
 */
public class SwitchResultData {
	/**
	 * The JSON keys are these field names. getResult() is null when the reply has no "result".
	 */
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private String data;

		public String getData() {
			return data;
		}

		@Override
		public String toString() {
			return "Result{data=" + data + "}";
		}
	}
}
