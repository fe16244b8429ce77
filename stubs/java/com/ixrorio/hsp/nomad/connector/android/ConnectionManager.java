// Stand-in for the platform SDK's connection manager: only its initialised flag.
package com.ixrorio.hsp.nomad.connector.android;

public class ConnectionManager {
	private static final ConnectionManager instance = new ConnectionManager();
	private boolean initialized;

	public static ConnectionManager getInstance() {
		return instance;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
}
