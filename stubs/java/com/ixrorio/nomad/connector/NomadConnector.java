// Stand-in for the platform SDK's server connector; there is no server, so destory() only drops the instance.
package com.ixrorio.nomad.connector;

public class NomadConnector {
	private static NomadConnector instance;

	public static synchronized NomadConnector getInstance() {
		if (instance == null)
			instance = new NomadConnector();
		return instance;
	}

	public synchronized void destory() {
		instance = null;
	}
}
