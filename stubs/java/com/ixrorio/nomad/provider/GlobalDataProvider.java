// Stand-in for the platform SDK's session heartbeat; there is no server, so it only records whether it runs.
package com.ixrorio.nomad.provider;

public class GlobalDataProvider {
	private static boolean heartBeat;

	public static void startHeartBeatTask() {
		heartBeat = true;
	}

	public static void stopHeartBeatTask() {
		heartBeat = false;
	}
}
