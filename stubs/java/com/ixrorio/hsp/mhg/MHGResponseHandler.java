// Stand-in for the platform SDK's response handler interface, implemented by the game.
package com.ixrorio.hsp.mhg;

import com.ixrorio.hsp.mhg.response.Login;
import com.ixrorio.hsp.mhg.response.Packet;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.mhg.response.UserList;

public interface MHGResponseHandler {
	void initializeRes(Object in, boolean out);
	void resumeRes(Object in, Login out);
	void suspendRes(Object in, Response out);
	void postRankingScoreRes(Object in, Response out);
	void unlockAchievementRes(Object in, Response out);
	void sendPacketRes(Object in, Response out);
	void addUserListToRelationsRes(Object in, UserList out);
	void registerDeviceTokenRes(Object in, Response out);
	void receivePacket(Packet packet);
}
