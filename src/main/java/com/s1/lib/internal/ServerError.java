/*
 * Error value passed to listeners on failure. toString maps the shared ResponseParser constants,
 * compared by identity, to localized messages. Any other error with a code from 500 to 599 gets a
 * generic server message; everything else returns err_detail.
 */
package com.s1.lib.internal;

public class ServerError extends PlaceholderClass {

	public int err_code;
	public String err_detail;
	
	@Override
	public String toString() {
		ResourceManager2 resMgr = ResourceManager2.forContext(AppContext.getInstance().getContext());
		if (this == ResponseParser.TIMEOUT) {
			return resMgr.getString("TIMEOUT_ERROR");
		}
		else if (this == ResponseParser.NETWORK) {
			return resMgr.getString("NETWORK_ERROR");
		}
		else if (this == ResponseParser.DATA || this == ResponseParser.DATA_ALT) {
			return resMgr.getString("DATA_ERROR");
		}
		else if (this == ResponseParser.UNAUTHORIZED) {
			return resMgr.getString("UNAUTHORIZED_PUBLIC_HOT_SPOT_ERROR");
		}
		else {
			// For example, err_code 503 gives the SERVER_ERROR text, while 404 returns err_detail
			// as is.
			if (err_code >= 500 && err_code < 600) {
				return resMgr.getString("SERVER_ERROR");
			}
			return err_detail;
		}
	}
}
