// Stand-in for the platform SDK's container: the live platform object, the device id and the launch server's answer.
package com.ixrorio.hsp.mhg.impl;

import com.ixrorio.hsp.mhg.UserState;
import com.nhncorp.ixrorio.android.util.DeviceInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class MHGContainer {
	private static final MHGContainer instance = new MHGContainer();
	private MobileIxrorioImpl mobileIxrorio;

	public static MHGContainer getInstance() {
		return instance;
	}

	void setMobileIxrorio(MobileIxrorioImpl mobileIxrorio) {
		this.mobileIxrorio = mobileIxrorio;
	}

	public MobileIxrorioImpl getMobileIxrorio() {
		return mobileIxrorio;
	}

	// Forgets the signed-in user of this device.
	public void resetData() {
		if (mobileIxrorio != null)
			mobileIxrorio.getUserState().setConnectState(UserState.ConnectState.OFFLINE);
	}

	// The local launch server is always in service: state "00".
	public Map<String, Object> getLaunchingServerInfoMap(String url, boolean sync) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("state", "00");
		return map;
	}

	public String getUdid() {
		return DeviceInfoUtil.getDeviceId(mobileIxrorio == null ? null : mobileIxrorio.getGameDataInterface().getContext());
	}
}
