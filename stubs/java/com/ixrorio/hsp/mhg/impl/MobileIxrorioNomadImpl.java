// Stand-in for the platform SDK's Nomad object (profiles, friends, messages); the game only builds it.
package com.ixrorio.hsp.mhg.impl;

import com.ixrorio.hsp.mhg.GameData;
import com.ixrorio.hsp.mhg.MHGNomadResponseHandler;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;

public class MobileIxrorioNomadImpl {
	public MobileIxrorioNomadImpl(GameData gameData, MHGNomadResponseHandler handler, UINotificationHandler uiHandler, NomadThreadPoolExecutor pool) {
	}
}
