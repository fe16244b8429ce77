// Stand-in for the platform SDK's account notification interface, implemented by the game.
package com.ixrorio.hsp.mhg;

public interface UINotificationHandler {
	void beforeDeviceReset();
	void onClose();
	void onMappingIxrorioId();
	void beforeLogout();
	void onChangedPhoto(int photo);
	void onChangedNickname(String nickname);
	void onLogin(String userId);
	void onLoginFailed(UserState state);
	void onChangedTodaysWord(String word);
	void onChangedExpose(boolean a, boolean b, boolean c, boolean d);
	void onUserInteraction();
}
