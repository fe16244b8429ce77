// Stand-in for the platform SDK's main object: a local sign-in, ranking and achievements kept on the device.
package com.ixrorio.hsp.mhg.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixrorio.hsp.mhg.GameData;
import com.ixrorio.hsp.mhg.MHGResponseHandler;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.mhg.UserState;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class MobileIxrorioImpl {
	public static final String LOCAL_USER = "local";
	private final GameData gameData;
	private final MHGResponseHandler responseHandler;
	private final UINotificationHandler uiHandler;
	private final UserState userState = new UserState();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<Integer, Integer> bestScores = new TreeMap<Integer, Integer>();
	private final Set<String> unlocked = new TreeSet<String>();

	public MobileIxrorioImpl(GameData gameData, MHGResponseHandler responseHandler, UINotificationHandler uiHandler, NomadThreadPoolExecutor pool) {
		this.gameData = gameData;
		this.responseHandler = responseHandler;
		this.uiHandler = uiHandler;
		MHGContainer.getInstance().setMobileIxrorio(this);
	}

	// Answers, as the SDK does, on the main thread after the call returns.
	public boolean initialize(final Context context) {
		userState.setConnectState(UserState.ConnectState.OFFLINE);
		main.post(() -> responseHandler.initializeRes(context, true));
		return true;
	}

	public boolean resume(Context context) {
		return true;
	}

	public boolean suspend(Context context) {
		return true;
	}

	public void terminate(Context context) {
		userState.setConnectState(UserState.ConnectState.NOT_INITIALIZED);
	}

	// Signs the device's local user in.
	public boolean login(Context context) {
		userState.setConnectState(UserState.ConnectState.ONLINE);
		main.post(() -> uiHandler.onLogin(LOCAL_USER));
		return true;
	}

	public UserState getUserState() {
		return userState;
	}

	public GameData getGameDataInterface() {
		return gameData;
	}

	public UINotificationHandler getUiNotificationHandler() {
		return uiHandler;
	}

	public boolean postRankingScore(final Context context, int mode, int score) {
		Integer best = bestScores.get(mode);
		if (best == null || best < score)
			bestScores.put(mode, score);
		main.post(() -> responseHandler.postRankingScoreRes(context, new Response()));
		return true;
	}

	public boolean unlockAchievement(Context context, final String id) {
		unlocked.add(id);
		main.post(() -> responseHandler.unlockAchievementRes(id, new Response()));
		return true;
	}

	public void reportConnectedInfo() {
	}

	public boolean launchCustomerCenterPage(Context context) {
		return showPage(context, "Customer centre", LOCAL_USER);
	}

	public boolean launchAchievementsPage(Context context) {
		return showPage(context, "Achievements", unlocked.toString());
	}

	// Best score per mode index, e.g. {0=1200}.
	public boolean launchRankingsPage(Context context) {
		return showPage(context, "Rankings", bestScores.toString());
	}

	// Shows the address instead of loading it: nothing remote is opened.
	public boolean launchWebView(Context context, String title, String url) {
		return showPage(context, title, url);
	}

	private boolean showPage(Context context, String title, String text) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
		return true;
	}
}
