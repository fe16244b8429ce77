// Stand-in for the platform SDK's user state: whether the user is signed in.
package com.ixrorio.hsp.mhg;

public class UserState {
	public enum ConnectState { NOT_INITIALIZED, OFFLINE, ONLINE, ONLINE_FIRST_LOGIN }

	private ConnectState connectState = ConnectState.NOT_INITIALIZED;

	public ConnectState getConnectState() {
		return connectState;
	}

	public void setConnectState(ConnectState connectState) {
		this.connectState = connectState;
	}
}
