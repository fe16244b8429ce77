/*
 * Keeps the login state in HspController and DataManager in step with account events from the HSP
 * UI layer. beforeDeviceReset wipes the "LocationInfo" preferences and game data, then
 * re-initialises the menu layer if the menu scene is running. beforeLogout and onLoginFailed clear
 * the login flags. onLogin opens the page the user asked for before logging in, read from
 * HspController.getCurrentAction(), and then marks the session as logged in. onLogin, beforeLogout
 * and onLoginFailed all end by clearing the pending action with resetAction().
 */
package com.nhn.android.wolfboy.hspConnection;

import android.content.SharedPreferences;
import android.os.Message;

import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.mhg.UserState;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.WolfBoyGameActivity;
import com.nhn.android.wolfboy.menu.MenuScene;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

/**
 * 파라미터를 이용해 게임계정관련 notification 메시지를 받을 수 있는 클래스.
 * 
 */
public class WolfboyUINotificationHandler implements UINotificationHandler {

	private static final String TAG = "WolfBoyUINotificationHandler";

	/**
	 * 해당기기에 이미 다른 계정이지정된경우 기기에 지정된 계정을 리셋했을때 election 화면에서 예/아니요 에 따라 로그인 처리와, 이후
	 * 처리를 할수있습니.
	 */
	@Override
	public void beforeDeviceReset() {
		SharedPreferences locationInfo = CCDirector.sharedDirector()
				.getActivity().getSharedPreferences("LocationInfo", 0);
		SharedPreferences.Editor prefEditor = locationInfo.edit();
		prefEditor.clear();
		prefEditor.commit();
		DataManager.sharedManager().init();
		// The clear is committed and DataManager re-initialised first; only then is sLevel written
		// back as 0 and committed again, so after a reset the key exists with a zero value instead
		// of being absent.
		prefEditor.putInt("sLevel", 0);
		prefEditor.commit();
		DataManager.sharedManager().setCheckedAhciByUser(false);
		
		HspController.resetData();
		// The container instance can be null here, so its data is reset only when one exists.
		if (MHGContainer.getInstance()!=null) {
			MHGContainer.getInstance().resetData();
		}

		final CCScene scene = CCDirector.sharedDirector().getRunningScene();
		// Only a running MenuScene has its layer re-initialised; any other scene, or no scene, is
		// left untouched.
		if (scene != null && scene instanceof MenuScene) {
			final MenuScene ms = (MenuScene) scene;
			ms.getLayerInstance().init();
		}
	}

	@Override
	public void onClose() {

	}

	@Override
	public void onMappingIxrorioId() {

	}

	@Override
	public void beforeLogout() {
		HspController.stopConnectionInfoReportTimer();
		DataManager.sharedManager().setLogin(false);
		HspController.setLogined(false);
		HspController.resetAction();
		HspController.setFirstLogin(true);
	}

	@Override
	public void onChangedPhoto(int arg0) {

	}

	@Override
	public void onChangedNickname(String arg0) {

	}

	/**
	 * 로그인 전에 요청했던 화면 이동을 UI 핸들러에 요청하고 로그인 상태를 갱신합니다
	 * 
	 * @param userId
	 *            userId
	 */
	@Override
	public void onLogin(String userId) {
		HspController.handleConnectionInfoChecking();
		// The pending action is matched by ordinal; an action not listed below sends no UI
		// message.
		int act = HspController.getCurrentAction().ordinal();
		try {
			if (act == HspController.HSP_ACTION.GO_ACHIEVEMENT_PAGE.ordinal()) {
				// Page codes passed as arg1: achievement 3, IXRORIO page 0, info 1, ranking 2.
				SendUIMessge(3);
			} else if (act == HspController.HSP_ACTION.GO_IXRORIO_PAGE.ordinal()) {
				SendUIMessge(0);
			} else if (act == HspController.HSP_ACTION.GO_INFO_PAGE.ordinal()) {
				SendUIMessge(1);
			} else if (act == HspController.HSP_ACTION.GO_RANKING_PAGE.ordinal()) {
				SendUIMessge(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even if sending the UI message throws, so a login always ends with the flags
			// set, the pending action cleared and postData(false) called.
			DataManager.sharedManager().setLogin(true);
			HspController.setFirstLogin(false);
			HspController.setLogined(true);
			HspController.resetAction();
			HspController.postData(false);
		}
	}

	/**
	 * Builds a message with what 3 and the page code in arg1, and posts it to the game activity's
	 * UI handler 5000 ms later; a failed cast of CCDirector.theApp is caught by onLogin.
	 */
	private void SendUIMessge(int i) {
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = i;
		((WolfBoyGameActivity) CCDirector.theApp).getUiHandler()
				.sendMessageDelayed(msg, 5000);
	}

	@Override
	public void onLoginFailed(UserState tmpState) {
		HspController.resetAction();
		HspController.setLogined(false);
		HspController.setFirstLogin(true);
	}

	@Override
	public void onChangedTodaysWord(String arg0) {

	}

	@Override
	public void onChangedExpose(boolean arg0, boolean arg1, boolean arg2,
			boolean arg3) {

	}

	@Override
	public void onUserInteraction() {
		HspController.setUserInteraction(true);
	}
}
