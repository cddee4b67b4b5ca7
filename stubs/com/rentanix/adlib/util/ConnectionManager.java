// Stand-in for the missing parts of the Adlib ad SDK (no registry serves it; no network, no key).
// Runs each pushed request on its own thread.
package com.rentanix.adlib.util;

public class ConnectionManager {

	private static final ConnectionManager instance = new ConnectionManager();

	public static ConnectionManager getInstance() {
		return instance;
	}

	public void push(Runnable request) {
		new Thread(request).start();
	}

	public void didComplete(Runnable request) {
	}
}
