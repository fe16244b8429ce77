// Stand-in for the platform SDK's member API: the device's one local member, signed in and out through
// the platform stand-in (MobileIxrorioImpl).
package com.nhncorp.hangame.android.silos;

import android.content.Context;

import com.ixrorio.hsp.mhg.UserState.ConnectState;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.nhncorp.hangame.android.silos.model.HandleResponse;

public class SilosConnectorApi {
	public static final int LOCAL_ID_PROVIDER = 1;
	private final int gameNo;
	private final String udid;

	public SilosConnectorApi(Context context, int gameNo, String udid) {
		this.gameNo = gameNo;
		this.udid = udid;
	}

	public static class MemberInfo {
		public long memberNo_ = 1;
	}

	// The signed-in member, or null when nobody is signed in.
	public MemberInfo getLoginMemberInfo() {
		MobileIxrorioImpl m = MHGContainer.getInstance().getMobileIxrorio();
		if (m == null)
			return null;
		ConnectState s = m.getUserState().getConnectState();
		return s == ConnectState.ONLINE || s == ConnectState.ONLINE_FIRST_LOGIN ? new MemberInfo() : null;
	}

	public byte[] getSessionAuthData() {
		return (gameNo + ":" + udid).getBytes();
	}

	public int getIdProvider() {
		return LOCAL_ID_PROVIDER;
	}

	// Binds the device to the member: tells the game of the device reset, then signs the local member
	// in; result code 0 on success.
	public HandleResponse resetDeviceAndIdpLogin(Context context, int idProvider, String userId, String userPw, String authKey) {
		MobileIxrorioImpl m = MHGContainer.getInstance().getMobileIxrorio();
		if (m == null)
			return new HandleResponse(1);
		m.getUiNotificationHandler().beforeDeviceReset();
		return new HandleResponse(m.login(context) ? 0 : 1);
	}

	public boolean logout() {
		MobileIxrorioImpl m = MHGContainer.getInstance().getMobileIxrorio();
		if (m == null)
			return false;
		m.getUiNotificationHandler().beforeLogout();
		m.getUserState().setConnectState(ConnectState.OFFLINE);
		return true;
	}
}
