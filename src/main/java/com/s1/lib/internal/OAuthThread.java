/*
 * Background thread that starts the login chain: unless the machine is already shut down, it calls
 * requestTokenAsync with a RequestTokenCallback that holds this thread.
 */
package com.s1.lib.internal;

final class OAuthThread extends Thread {

	final OAuthMachine machine;

	OAuthThread(OAuthMachine machine, String name) {
		super(name);
		this.machine = machine;
	}

	@Override
	public final void run() {
		// Thread.run does nothing here, because no Runnable was given to the constructor.
		super.run();

		if (machine.shutdown) {
			return;
		}
		machine.requestTokenAsync(new RequestTokenCallback(this));
	}

}
