package com.nhn.android.wolfboy.hspConnection;

import com.ixrorio.hsp.mhg.MHGResponseHandler;
import com.ixrorio.hsp.mhg.response.Login;
import com.ixrorio.hsp.mhg.response.Packet;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.mhg.response.UserList;

/**
 * <pre>
 * 1. About this class
 * Response handler로 response 결과를 처리할 수 있다.
 * 2. Method List
 *
 * </pre>
 */

public class MHGWBResponseHandlerImpl implements MHGResponseHandler {

	private static final String TAG="MHGResponseHandlerImpl";

	/**
	 * MHG.Nomad에 성공적으로 초기화 되었다면 true면 false를 리턴합니다.
	 * 
	 * @param in
	 *            요청시전달했던context.
	 * @param out
	 *            초기화결과true, false 
	 */
	@Override
	public void initializeRes(Object in, boolean out) {
		// Runs whether initialization succeeded or not, since out is never read; a false result
		// takes the same path.
		HspController.HandleExceptionScenceLogical();
	}
	
	@Override
	public void resumeRes(Object input, Login output){
		
	}
	
	@Override
	public void suspendRes(Object input, Response output){
		
	}
	
	@Override
	public void postRankingScoreRes(Object in, Response out){
		// 랭킹 포스팅 완료
	}
	
	/**
	 * 사용자에게 달성된 업적결과를 제공합니다.
	 * @param in 해당 업적화면을 요청시 key
	 * @param out
	 * 플레이결과 성공이나 실패여부를 리턴합니다 
	 */
	@Override
	public void unlockAchievementRes(Object in, Response out){
		// Only the response status is passed on, so out must be non-null or this throws
		// NullPointerException.
		HspController.unlockAchievementRes(out.status);
	}
	
	@Override
	public void sendPacketRes(Object context,	Response response){
		//프로토콜이용시 필요
	}

	@Override
	public void addUserListToRelationsRes(Object context,UserList response) {
		//현재 미구현
	}
	
	@Override
	public void registerDeviceTokenRes(Object context,Response response){
		
	}

	/**
	 * Incoming packets are ignored, so any packet sent to this client has no effect.
	 */
	@Override
	public void receivePacket(Packet packet) {
		
	}

}
