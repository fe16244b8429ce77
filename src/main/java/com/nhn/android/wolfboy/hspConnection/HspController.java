/*
 * Connects the game to the Ixrorio SDK through static state only. InitEnv reads launch settings
 * from two asset JSON files, builds two SDK objects on one shared three-thread pool and
 * initializes one of them; endMHG tears the session down and resets the flags. Each goto*Page
 * entry point resumes a suspended session, reinitializes or re-queries the launching server
 * through CheckInitState, logs in if needed, and then posts a Message to the activity's UI
 * handler. The *WhenLogon methods push achievement unlocks and ranking scores before opening an
 * SDK page. Two Timers run alongside: one suspends the SDK after a quiet period, the other reports
 * connection info.
 */
package com.nhn.android.wolfboy.hspConnection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.ixrorio.hsp.mhg.GameData;
import com.ixrorio.hsp.mhg.MHGNomadResponseHandler;
import com.ixrorio.hsp.mhg.MHGResponseHandler;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.mhg.UserState;
import com.ixrorio.hsp.mhg.impl.BasicGameDataImpl;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioNomadImpl;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.ixrorio.hsp.nomad.connector.android.ConnectionManager;
import com.ixrorio.nomad.connector.NomadConnector;
import com.ixrorio.nomad.provider.ContactProvider;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.WolfBoyGameActivity;
import com.nhn.android.wolfboy.menu.MenuScene;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only bridge between the game and the Ixrorio SDK; all state is held in static fields.
 */
public class HspController {
	public static final String LOG_TAG = "WolfBoyGameActivity";
	public static final String VERSION = "1.0.0.KG";
	public static final int IXRORIO_ID_PROVIDER = 1;
	/**
	 * Period of the user-interaction timer in milliseconds (300000, five minutes). A tick that
	 * finds no interaction since the previous tick suspends the SDK, so suspension comes between
	 * one and two periods after the last interaction.
	 */
	private static final long USER_INTERACTION_TIME_OUT_SPAN = 300000;
	private static final long CONNECTION_INFO_REPORT_TIME_OUT_SPAN = 20000;

	/**
	 * This field, mGameNo, mGameId and mLncLocale are filled only by PackGameConfigInfo, from the
	 * LncInfo.JSON entry that matches the service stage.
	 */
	private static String mLaunchingSvrURL;
	/**
	 * game Id
	 */
	private static int mGameNo;
	private static String mGameId;
	private static String mLncLocale;
	/**
	 * Set when the launching-server info is missing, cannot be fetched, or carries a state string
	 * that no branch handles; it blocks every page entry point.
	 */
	private static boolean isSeverBad;
	/**
	 * Raised when the launching server reports state "02" with a download URL; handleNoWellState
	 * then sends UI message 1.
	 */
	private static boolean isOldversion;
	/**
	 * Raised for server states "04", "08" or "10" that come with a maintenance URL;
	 * handleNoWellState then opens that URL.
	 */
	private static boolean isMianState;
	/**
	 * Holds the result of mobileIxrorio.initialize; endMHG clears it, and CheckInitState
	 * reinitializes while it is false.
	 */
	private static boolean isMHGInitialize;
	private static boolean isLogined;
	private static String maintenanceInfoUrl;
	private static String downloadUrl;
	/**
	 * Cleared only by a successful login(); the page entry points post their UI message only once
	 * it is false.
	 */
	private static boolean isFirstLogin ;
	/**
	 * One pool is shared by both SDK objects; InitEnv replaces it each time it gets past the
	 * config step and shuts it down when initialization fails.
	 */
	private static NomadThreadPoolExecutor threadPool = null;
	/**
	 * Each timer tick clears this flag, and handleUserInteractionTimeOut or setUserInteraction
	 * sets it, so it records whether anything happened between two ticks.
	 */
	private static boolean isUserInteraction;
	/**
	 * Set after the timer suspends the SDK; handleSupend clears it once resume succeeds.
	 */
	private static boolean isSupend;
	private static Timer userInteractionTimer;
	private static Timer connectionReportTimer;
	/**
	 * Pending unlocks counted by executeUnlockAchievementAction; unlockAchievementRes compares
	 * unlockedCount against it to detect the end of a batch.
	 */
	private static int unlockCount;
	private static int unlockedCount;
	/**
	 * When true, pushMyDataToHSP posts the end score instead of the running score.
	 */
	private static boolean isGameOver = false;
	/**
	 * While true, HandleExceptionScenceLogical only records an old-version or maintenance state
	 * and leaves the UI reaction to the caller.
	 */
	private static boolean isNotNeedHandle = false;
	public static boolean isNotNeedHandler() {
		return isNotNeedHandle;
	}
	public static void setNotNeedHandle(boolean isNotNeedHandle) {
		HspController.isNotNeedHandle = isNotNeedHandle;
	}

	public static void setSupend(boolean isSupend) {
		HspController.isSupend = isSupend;
	}

	public static void setUserInteraction(boolean isUserInteraction) {
		HspController.isUserInteraction = isUserInteraction;
	}

	public static boolean isFirstLogin() {
		return isFirstLogin;
	}

	public static void setFirstLogin(boolean isFirstLogin) {
		HspController.isFirstLogin = isFirstLogin;
	}

	public static void setOldversion(boolean isOldversion) {
		HspController.isOldversion = isOldversion;
	}

	public static boolean isOldversion() {
		return isOldversion;
	}

	public static void setMianState(boolean isMianState) {
		HspController.isMianState = isMianState;
	}

	public static String getMaintenanceInfoUrl() {
		return maintenanceInfoUrl;
	}

	public static void setMaintenanceInfoUrl(String maintenanceInfoUrl) {
		HspController.maintenanceInfoUrl = maintenanceInfoUrl;
	}

	public static String getDownloadUrl() {
		return downloadUrl;
	}

	public static void setDownloadUrl(String downloadUrl) {
		HspController.downloadUrl = downloadUrl;
	}

	public static String getmLaunchingSvrURL() {
		return mLaunchingSvrURL;
	}

	public static boolean getMHGInitialize(){
		return isMHGInitialize;
	}

	public static HSP_ACTION getCurrentAction() {
		return currentAction;
	}

	public static void setGameOver(boolean isGameOver) {
		HspController.isGameOver = isGameOver;
	}

	public static void setLogined(boolean isLogined) {
		HspController.isLogined = isLogined;
	}

	public static void setSeverBad(boolean isSeverBad) {
		HspController.isSeverBad = isSeverBad;
	}

	/**
	 * The page that login() records for after login; endMHG, resetAction, init and resetData set
	 * it back to NONE.
	 */
	private static HSP_ACTION currentAction;
	private static MobileIxrorioImpl mobileIxrorio;
	private static MobileIxrorioNomadImpl mobileIxrorioNomad;

	public enum HSP_ACTION{
		NONE,
		GO_IXRORIO_PAGE,
		GO_INFO_PAGE,
		GO_ACHIEVEMENT_PAGE,
		GO_RANKING_PAGE
	};


	private HspController(){

	}
	/**
	 * Restores every flag to its starting value (the same set that resetData restores) and then
	 * runs InitEnv, so the SDK is rebuilt only when the network is up and the config loads.
	 */
	public static void init(){

		isLogined = false;
		isOldversion = false;
		isMianState = false;
		isMHGInitialize = false;
		isFirstLogin = true;
		isOldversion = false;
		isMianState = false;
		maintenanceInfoUrl = null;
		downloadUrl = null;
		isUserInteraction = true;
		setSeverBad(false);
		isSupend = false;

		currentAction = HSP_ACTION.NONE;
		InitEnv();
	}
	/**
	 * Reads the first element's ServiceStage from info.JSON, then scans the LncInfo.JSON array for
	 * the entry whose LncName equals it and copies GameNo, GameID, LncUrl and LncLocale. For
	 * example, stage "X" picks the entry with LncName "X". With no match the fields keep their
	 * earlier values, so on a first run mGameNo stays 0 and false is returned. Any JSON or IO
	 * error also gives false.
	 */
	private static boolean PackGameConfigInfo(){
		try{
			AssetManager am = CCDirector.theApp.getAssets();
			InputStream is = am.open("LncInfo.JSON");
			InputStream isStage = am.open("info.JSON");

			// Each asset is read into a buffer sized by available(), and the bytes are decoded
			// with the platform default charset.
			int size = is.available();
			int sizeStage = isStage.available();
			byte[] buffer = new byte[size];
			byte[] bufferStage = new byte[sizeStage];
			is.read(buffer);
			isStage.read(bufferStage);
			is.close();
			isStage.close();
			String lncInfoStage = new String(bufferStage);
			JSONArray jaStage = new JSONArray(lncInfoStage);

			String lncInfo = new String(buffer);
			JSONArray ja = new JSONArray(lncInfo);
			JSONObject obj;

			String stage = jaStage.getJSONObject(0).getString("ServiceStage");

			 for(int i = 0; i < ja.length(); i++){
				 obj = ja.getJSONObject(i);

				 if(!stage.equals(obj.getString("LncName")))
					 continue;
					 mGameNo = Integer.parseInt(obj.getString("GameNo"));
					 mGameId = obj.getString("GameID");
					 mLaunchingSvrURL = obj.getString("LncUrl");
					 mLncLocale = obj.getString("LncLocale");
					 break;
			 }

			 if(mGameNo == 0 || "".equals(mGameId) || "".equals(mLaunchingSvrURL)){
				 return false;
			 }else
				 return true;

		}catch(JSONException e ){
			return false;
		}catch(IOException e){
			return false;
		}
	}
	/**
	 * Any exception, including the NullPointerException thrown after endMHG has cleared
	 * mobileIxrorio, is reported as false.
	 */
	public static boolean resume(){
		boolean result = false;
		try {
			result = mobileIxrorio.resume(CCDirector.theApp);
		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
		}
		return result;
	}
	/**
	 * Same wrapping as resume: a failure or a torn-down session yields false, and the timer then
	 * leaves isSupend false.
	 */
	public static boolean suspend(){
		boolean result = false;
		try {
			result = mobileIxrorio.suspend(CCDirector.theApp);
		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
		}
		return result;
	}
	/**
	 * Does nothing without a network or a usable config. Otherwise it disables menu touch while
	 * the SDK is built; the enableMenuUI calls in HandleExceptionScenceLogical turn it back on. It
	 * forces the Korean locale on both the JVM default and the app resources before the SDK
	 * objects are created.
	 */
	public static void InitEnv(){
		if (NetworkUtil.isConnectNetwork(CCDirector.theApp.getApplicationContext())) {

			if(PackGameConfigInfo() == false)
				return;

			disableMenuUI();
			Locale lc = new Locale("ko");
			Locale.setDefault(lc);
			Configuration config = new Configuration();
			config.locale = lc;
			CCDirector.theApp.getResources().updateConfiguration(config, CCDirector.theApp.getResources().getDisplayMetrics());

            try {
            	// A live session is terminated, and the ConnectionManager initialized flag is
            	// cleared, before new objects replace the old ones.
            	if( isMHGInitialize )
			    {
			    	doOnDestroy();
			    	ConnectionManager.getInstance().setInitialized(false);
			    }

            	GameData gameData = new BasicGameDataImpl(mGameNo, mGameId, VERSION, mLncLocale, mLaunchingSvrURL, CCDirector.theApp);
            	UINotificationHandler uiHandler = new WolfboyUINotificationHandler();
            	MHGResponseHandler responseHandler = new MHGWBResponseHandlerImpl();
            	MHGNomadResponseHandler responseExHandler = new MHGWBNomadResponseHandlerImpl();
            	threadPool = new NomadThreadPoolExecutor(3);

            	mobileIxrorioNomad = new MobileIxrorioNomadImpl(gameData, responseExHandler, uiHandler, threadPool);
            	mobileIxrorio = new MobileIxrorioImpl(gameData, responseHandler, uiHandler, threadPool);
				// Only the plain instance is initialized here; the Nomad instance is constructed
				// but not initialized by this method.
				isMHGInitialize = mobileIxrorio.initialize(CCDirector.theApp);
            }
            catch (Exception e) {
            	isMHGInitialize = false;
                Log.e(LOG_TAG, e.getLocalizedMessage(), e);
            }
            finally
            {
    			// Any failed init tears everything down and stops the pool. Afterwards
    			// mobileIxrorio is null while isMHGInitialize is false.
    			if( ! isMHGInitialize ){
    				endMHG();
							if(threadPool != null)
    				threadPool.shutdown();
    			}
            }

		}
	}

	/**
	 * Acts only when the running scene is a MenuScene that has a main menu; any other scene is
	 * left untouched.
	 */
	public static void disableMenuUI(){
		CCScene scene=CCDirector.sharedDirector().getRunningScene();
		if (scene != null && scene instanceof MenuScene){
			if (((MenuScene)scene).getLayerInstance().getMainMenu() != null)
				((MenuScene)scene).getLayerInstance().getMainMenu().setIsTouchEnabled(false);
		}
	}
	public static void doOnDestroy()
    {
   		Log.i(LOG_TAG, "GameSampleActivity destroy()");
    	endMHG();
    }


	/**
	 * The finally block runs even when terminate throws, so the SDK references, the login and init
	 * flags, the current action and DataManager's login state are reset on every call.
	 */
	private static void endMHG() {
		try {
			if( mobileIxrorio != null )
				mobileIxrorio.terminate(CCDirector.theApp);
		}
		catch (Exception e) {
			Log.e(LOG_TAG, e.getLocalizedMessage(), e);
		}
		finally
		{
			//If it is terminated, flush information about this device
			ContactProvider.setAgreementCheck(false);
			DataModifyChecker.finishAll();
			NomadConnector.getInstance().destory();
			isLogined = false;
			mobileIxrorio = null;
			mobileIxrorioNomad = null;
			isMHGInitialize = false;
			currentAction = HSP_ACTION.NONE;
			DataManager.sharedManager().setLogin(isLogined);
		}
	}
	public static void resetAction() {
		currentAction = HSP_ACTION.NONE;
	}

	/**
	 * Order: garbage collect, resume a suspended session, check the network, then let
	 * CheckInitState reinitialize or re-query the server. Only when no blocking flag is set does
	 * it log in, and it sends message 3 with arg1 0 only if the user is online and a login has
	 * succeeded. A missing network, or any exception such as a failed resume, sends empty message
	 * 2.
	 */
	public static void gotoIxrorioPage(){
		Message msg = null;
		try {
			System.gc();
			handleSupend();

			if (NetworkUtil.isConnectNetwork(CCDirector.theApp.getApplicationContext())) {

					CheckInitState();

								if (!isOldversion && !isMianState && !isSeverBad && isMHGInitialize){
									executeLoginFlow(HSP_ACTION.GO_IXRORIO_PAGE);

									if (getUserLogonState() && !isFirstLogin) {
										msg = new Message();
										msg.what = 3;
										msg.arg1 = 0;
										SendUIMEssage(msg);
									}
								}else
									handleNoWellState();
				} else {
					((WolfBoyGameActivity)CCDirector.theApp).getUiHandler().sendEmptyMessage(2);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			((WolfBoyGameActivity)CCDirector.theApp).getUiHandler().sendEmptyMessage(2);
		}
	}
	/**
	 * Same flow as gotoIxrorioPage with GO_INFO_PAGE, and the follow-up message 3 carries arg1 1.
	 */
	public static void gotoMyMessagePage(){
		Message msg = null;
		try {
			System.gc();
			handleSupend();

			if (NetworkUtil.isConnectNetwork(CCDirector.theApp.getApplicationContext())) {

					CheckInitState();

								if (!isOldversion && !isMianState && !isSeverBad && isMHGInitialize){
									executeLoginFlow(HSP_ACTION.GO_INFO_PAGE);
									if (getUserLogonState() && !isFirstLogin) {
										msg = new Message();
										msg.what = 3;
										msg.arg1 = 1;
										SendUIMEssage(msg);
									}
								}else
									handleNoWellState();
				} else {
					((WolfBoyGameActivity)CCDirector.theApp).getUiHandler().sendEmptyMessage(2);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			((WolfBoyGameActivity)CCDirector.theApp).getUiHandler().sendEmptyMessage(2);
		}
	}
	/**
	 * Pushes pending unlocks and the score before opening the customer-center page; a successful
	 * launch marks achievements as checked and restarts the interaction timer.
	 */
	public static void gotoMyMessagePageWhenLogon(){
		if(checkLogonAfterEnv()){
			postData(false);
			if(mobileIxrorio.launchCustomerCenterPage(CCDirector.theApp)){
				setAchiCheckedStateToTrue();
			}
		}
	}

	/**
	 * Pushes pending data and then opens the achievements page; a successful launch marks
	 * achievements as checked.
	 */
	public static void gotoAchiPageWhenLogon(){
		postData(false);

			if(mobileIxrorio.launchAchievementsPage(CCDirector.theApp)){
				setAchiCheckedStateToTrue();
			}
	}
	/**
	 * Restarts the interaction timer, stores isCheckedForAchi true in the "LocationInfo"
	 * preferences and in DataManager, and asks a running MenuScene to re-check its achievements.
	 */
	private static void setAchiCheckedStateToTrue(){
		handleUserInteractionTimeOut();
		SharedPreferences pref = CCDirector.theApp.getSharedPreferences("LocationInfo", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isCheckedForAchi", true);
		DataManager dataManager = DataManager.sharedManager();
		dataManager.setCheckedAhciByUser(true);
		editor.commit();
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if(scene != null && scene instanceof MenuScene){
			((MenuScene)scene).getLayerInstance().checkNewAchievements();
		}
	}
	/**
	 * Same flow as gotoIxrorioPage with GO_RANKING_PAGE, and the follow-up message 3 carries arg1
	 * 2.
	 */
	public static void gotoRankingPage(){
		Message msg = null;
		try {

			System.gc();
			handleSupend();

			if (NetworkUtil.isConnectNetwork(CCDirector.theApp.getApplicationContext())) {


					CheckInitState();

								if (!isOldversion && !isMianState && !isSeverBad && isMHGInitialize){
									executeLoginFlow(HSP_ACTION.GO_RANKING_PAGE);

									if (getUserLogonState() && !isFirstLogin) {
										msg = new Message();
										msg.what = 3;
										msg.arg1 = 2;
										SendUIMEssage(msg);
									}
								}else
									handleNoWellState();
				} else {
					((WolfBoyGameActivity)CCDirector.theApp).getUiHandler().sendEmptyMessage(2);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			((WolfBoyGameActivity)CCDirector.theApp).getUiHandler().sendEmptyMessage(2);
		}
	}
	public static void gotoRankingPageWhenLogon(){
		if(checkLogonAfterEnv()){
			postData(false);
			if(mobileIxrorio.launchRankingsPage(CCDirector.theApp)){
				setAchiCheckedStateToTrue();
			}
		}
	}
	public static void gotoIxrorioPageWhenLogon(){
	}
	/**
	 * Returns false when the user is offline, the score is not positive, or the post fails or
	 * throws. The category is gameMode minus one; for example, with gameMode 2 after a game over
	 * with end score 1500, it posts postRankingScore(app, 1, 1500).
	 */
	public static boolean pushMyDataToHSP() {
		boolean hspFunRet = false;
			if (checkLogonAfterEnv()) {
				try {
					DataManager dataManager = DataManager.sharedManager();
					int score = dataManager.getScore();
					if (isGameOver) {
						score = dataManager.getEndScore();
					}
					NLog.d("Hsp", String.format("----->gameMode: %d", dataManager.getGameMode() - 1));
					NLog.d("Hsp", String.format("----->score: %d", dataManager.getScore()));
					if(score > 0){
					    hspFunRet = mobileIxrorio.postRankingScore(CCDirector.theApp,dataManager.getGameMode() - 1, score);
					    if(!hspFunRet)
					    	NLog.d("Hsp", "---->psotRankingScore failed.");
					}
					else{
						NLog.d("Hsp", "---->score is zero");
					}
				} catch (Exception ex) {
					hspFunRet = false;
				}
			}

		return hspFunRet;
	}
	/**
	 * Each call counts one response, whatever the status. When the count reaches the unlockCount
	 * of the current batch, every achievement_i stored as 1 or 2 is promoted to 3 in the
	 * preferences and in DataManager. For example, with three pending unlocks the third call does
	 * the promotion. Calls made while offline are not counted, and exceptions are dropped.
	 */
	public static synchronized void unlockAchievementRes(int status){
		try{
			if(checkLogonAfterEnv()){
				unlockedCount++;
				if(unlockedCount == unlockCount){
					DataManager dataManager = DataManager.sharedManager();
					SharedPreferences pref = (CCDirector.sharedDirector().getActivity()).getSharedPreferences("LocationInfo", 0);
					SharedPreferences.Editor edit = pref.edit();
					for (int i = 0; i < dataManager.getTotalAchievementNum(); i++) {
						int clearType = pref.getInt(String.format("achievement_%d", i), 0);
						if(clearType == 1 || clearType == 2){
							NLog.d("Hsp", String.format("---->achievement[%d] value:%d->3", i, clearType));
							edit.putInt(String.format("achievement_%d", i), 3);
							dataManager.ModifyIntField(String.format("achievement_%d", i), 3);
						}

					}
					edit.commit();
				}
			}
		}catch(Exception e){

		}
	}
	/**
	 * Unlocks one achievement on the server and records the result in the
	 * local preferences.
	 */

	private static void unlockAchievement(int num, boolean isClear){
		// The id is the game number and the 1-based index padded to five digits; game 123 with num
		// 0 gives "123_00001".
		String _achievementId= String.format("%d_%05d", mGameNo,num + 1); 
		SharedPreferences pref = (CCDirector.theApp).getSharedPreferences("LocationInfo", 0);
		SharedPreferences.Editor editor = pref.edit();
		NLog.d("Hsp", String.format("---->unlock AchievementId:%s", _achievementId));
		if(!mobileIxrorio.unlockAchievement(CCDirector.theApp, _achievementId)){
			NLog.d("Hsp", String.format("---->unlockAchievement failed!"));			
		}else{
			// Appends ";" and the id to UnlockedItems unless the id already occurs anywhere in
			// that string.
			if (!pref.getString("UnlockedItems", "").contains(_achievementId))
				editor.putString("UnlockedItems", pref.getString("UnlockedItems", "") + ";" + _achievementId);
			if(isClear){
				editor.putBoolean("isCheckedForAchi", true);
				editor.putInt(String.format("achievement_%d", num), 2);
				DataManager.sharedManager().clearAchievement(num);
				DataManager.sharedManager().setCheckedAhciByUser(true);
			}else{		
				// pref still holds the values from before this editor commits, so this test sees
				// the list without the id appended above; the checked flag is cleared only for an
				// id that was not already stored.
				if (!pref.getString("UnlockedItems", "").contains(_achievementId)){
					editor.putBoolean("isCheckedForAchi", false);
					DataManager.sharedManager().setCheckedAhciByUser(false);
				}
			}
		}
		// Commits even after a failed unlock, in which case the editor holds no changes.
		editor.commit();
	}
	
	/**
	 * Unlike the other entry points, a logged-on user here goes straight to
	 * processAchievementWhenLogon instead of receiving a page message from this method.
	 */
	public static void gotoAchievementPage(){
		Message msg = null;
		try {
			System.gc();
			handleSupend();

			if (NetworkUtil.isConnectNetwork(CCDirector.theApp.getApplicationContext())) {


					CheckInitState();

								if (!isOldversion && !isMianState && !isSeverBad && isMHGInitialize){
									executeLoginFlow(HSP_ACTION.GO_ACHIEVEMENT_PAGE);

									if (getUserLogonState() && !isFirstLogin) {
										processAchievementWhenLogon();
									}
								}else
									handleNoWellState();
				} else {
					((WolfBoyGameActivity)CCDirector.theApp).getUiHandler().sendEmptyMessage(2);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			((WolfBoyGameActivity)CCDirector.theApp).getUiHandler().sendEmptyMessage(2);
		}
	}
	
	/**
	 * Unlocks pending achievements with isClear true and then sends message 3 with arg1 3; nothing
	 * happens while offline.
	 */
	public static void processAchievementWhenLogon(){
		Message msg = null;
		try {
			if(checkLogonAfterEnv()){
				executeUnlockAchievementAction(true);
				msg = new Message();
				msg.what = 3;
				msg.arg1 = 3;
				SendUIMEssage(msg);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * The first pass resets both counters and counts the achievements stored as 1, so the counters
	 * belong to this batch before any unlock request goes out. With no pending entries it returns;
	 * otherwise the second pass unlocks each entry still stored as 1.
	 */
	public static void executeUnlockAchievementAction(boolean isclear){
		try {
			if(checkLogonAfterEnv() ){
				DataManager dataManager = DataManager.sharedManager();
				SharedPreferences pref = (CCDirector.sharedDirector().getActivity()).getSharedPreferences("LocationInfo", 0);
				unlockCount = 0;
				unlockedCount = 0;
				for (int i = 0; i < dataManager.getTotalAchievementNum(); i++) {
					int clearType = pref.getInt(String.format("achievement_%d", i), 0);
					NLog.d("Hsp", String.format("---->achievement_%d,clearType:%d",i, clearType));
					if (clearType == 1) {
						unlockCount++;
					}
				}

				if(unlockCount == 0)
					return;
				else{
					for (int i = 0; i < dataManager.getTotalAchievementNum(); i++) {
						int clearType = pref.getInt(String.format("achievement_%d", i), 0);
						if (clearType == 1) {
							unlockAchievement(i, isclear);
						}



					}
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Shown only when a download URL is known. It pauses sound and cannot be cancelled; the
	 * positive button opens the URL in the SDK web view, and the neutral button kills the process.
	 */
	public static void showUpdateAlert() {
		if (downloadUrl != null) {
			SoundEngine.sharedEngine().pauseSound();

			new AlertDialog.Builder(CCDirector.theApp)
					.setMessage("WolfBoy有最新版本. \n是否要更新？")
					.setTitle("通知")
					.setCancelable(false)
					.setOnKeyListener(
							new DialogInterface.OnKeyListener() {

								@Override
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									// Returning true consumes the search key so it cannot act on
									// the dialog; every other key gets default handling.
									if (keyCode == KeyEvent.KEYCODE_SEARCH) {
										return true;
									} else
										return false;
								}

							})
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mobileIxrorio.launchWebView(
											CCDirector.theApp, "", Uri.parse(
													downloadUrl).toString());
								}
							})

					.setNeutralButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									android.os.Process.killProcess(android.os.Process.myPid());
								}

							}).show();
		}
	}
	/**
	 * Opens the maintenance page in the SDK web view; without a URL it does nothing.
	 */
	public static void showMaintenAlert() {
		if (maintenanceInfoUrl != null) {
			mobileIxrorio.launchWebView(CCDirector.theApp, "",
					Uri.parse(maintenanceInfoUrl).toString());
		}
	}
	public static void showConnectionAlert(){
		AlertUtil.openAlert(CCDirector.theApp,
				"网络连接失败，请再试一次。");
	}

	/**
	 * Calls login only when the SDK does not report the user as online.
	 */
	public static void executeLoginFlow(HSP_ACTION action)
	{
		if (!getUserLogonState())
		{
			login(action);
		}
	}
	/**
	 * Restarts the interaction timer first. The SDK login runs only when the local flag says
	 * logged out, the SDK is initialized and a network is present, and currentAction is recorded
	 * even if that login fails.
	 */
	private static void login(HSP_ACTION afterAction){
		handleUserInteractionTimeOut();
					if( isLogined == false &&
							isMHGInitialize == true && NetworkUtil.isConnectNetwork(CCDirector.theApp.getApplicationContext()))
					{
						isLogined = mobileIxrorio.login(CCDirector.theApp);
						if(isLogined)
							isFirstLogin = false;

						currentAction = afterAction;
					}
	}
	/**
	 * Only ONLINE and ONLINE_FIRST_LOGIN count as logged in. Any exception, including a null
	 * mobileIxrorio, counts as logged out. DataManager is told only on the logged-out paths.
	 */
	public static boolean getUserLogonState(){
		try{
			 UserState userState = mobileIxrorio.getUserState();
			 if (userState.getConnectState() != UserState.ConnectState.ONLINE && userState
			 .getConnectState() != UserState.ConnectState.ONLINE_FIRST_LOGIN){
			 isLogined = false;
			 DataManager.sharedManager().setLogin(isLogined);
			 }else{
			 isLogined = true;
			 }
		}catch (Exception e){
			isLogined = false;
			DataManager.sharedManager().setLogin(isLogined);
		}

		return isLogined;
	}

	/**
	 * Checks in priority order: an old version sends message 1, maintenance opens the info page,
	 * and a bad server or uninitialized SDK sends message 2.
	 */
	private static void handleNoWellState(){
		if(isOldversion){
			((WolfBoyGameActivity)CCDirector.theApp).getUiHandler().sendEmptyMessage(1);
		}else if(isMianState){
			showMaintenAlert();
		}else if(isSeverBad || !isMHGInitialize){
			((WolfBoyGameActivity)CCDirector.theApp).getUiHandler().sendEmptyMessage(2);
		}
	}
	/**
	 * The first branch calls InitEnv at most twice while any blocking flag remains; for example, a
	 * failed first init triggers a second attempt, and if that fails too the method returns false.
	 * The other branch re-queries the launching server with isNotNeedHandle set, so old-version
	 * and maintenance states are only recorded and handleNoWellState reacts to them afterwards.
	 */
	private static boolean CheckInitState(){
		// The init flag is tested first, so a null mobileIxrorio after a failed init leads to
		// InitEnv being run again.
		if((isMHGInitialize == false) || (mobileIxrorio.getUserState().getConnectState() == UserState.ConnectState.NOT_INITIALIZED)){
			isNotNeedHandle = true;
			int i = 0;
			do{
				InitEnv();
				i++;
				}while((isOldversion  || isMianState || isSeverBad || !isMHGInitialize ) && i != 2);

		}else {
			isNotNeedHandle = true;
			HandleExceptionScenceLogical();
			isNotNeedHandle = false;
		}
		return isMHGInitialize;
	}
	/**
	 * Checks the logon state first, which also updates isLogined and DataManager, and then the
	 * network.
	 */
	public static boolean checkLogonAfterEnv(){
		if(getUserLogonState() && NetworkUtil.isConnectNetwork(CCDirector.theApp.getApplicationContext()))
			return true;
		else
			return false;
	}
	/**
	 * Clears container data and ignores any exception.
	 */
	public static void resetDevice(){
		try {
			MHGContainer.getInstance().resetData();
		} catch (Exception e) {

		}
	}
	/**
	 * Maps the launching server's state string to flags. "00" or "03" clears every blocking flag;
	 * "02" raises the old-version state when a download URL is present; "04", "08" or "10" raises
	 * maintenance when a URL is present; any other value or a null map marks the server bad. A map
	 * without "state" changes nothing, and an exception marks the server bad without re-enabling
	 * the menu.
	 */
	public static void HandleExceptionScenceLogical(){
		try{
		Map<String, Object> mhgMap = MHGContainer.getInstance().getLaunchingServerInfoMap(
				getmLaunchingSvrURL(), true);

				 if(mhgMap != null){
					 if(mhgMap.get("state") != null){
						 String stateValue = mhgMap.get("state").toString();
						 if (stateValue.equals("00") || stateValue.equals("03")) {
							 isOldversion = false;
							 isMianState = false;
							 maintenanceInfoUrl = null;
							 downloadUrl = null;
							 setSeverBad(false);
							 enableMenuUI();
						 }else if(stateValue.equals("02")){
							 if(mhgMap.get("downloadUrl") != null){
								 setDownloadUrl(mhgMap.get("downloadUrl").toString());
								 setOldversion(true);
								 // With isNotNeedHandle true only the flag is kept; otherwise UI
								 // message 1 is sent at once.
								 if(isNotNeedHandler()){

								 }else
									 ((WolfBoyGameActivity)CCDirector.theApp).getUiHandler().sendEmptyMessage(1);
							 }else{
								 enableMenuUI();
								 setDownloadUrl(null);
							 }

						 }else if(stateValue.equals("04") || stateValue.equals("08") || stateValue.equals("10")){
							 //Here, three types are processed by same behavior
							 if(mhgMap.get("maintenanceInfoUrl") != null){
								 setMaintenanceInfoUrl(mhgMap.get("maintenanceInfoUrl").toString());
								 setMianState(true);
								 if(isNotNeedHandler()){

								 }else
									 showMaintenAlert();
							 }else{
								 setMaintenanceInfoUrl(null);
							 }
							 enableMenuUI();
						 }else{
							 setSeverBad(true);
							 enableMenuUI();
							 Log.d("Hsp", "Server connection is restirected(launching servie code:" + stateValue);
						 }
					}
				 }else{
					 setSeverBad(true);
					 enableMenuUI();
					 Log.d("Hsp", "Can't receive Server Info.Please try again a litte later.");
				 }
		}catch(Exception e){
			setSeverBad(true);
			Log.d("Hsp", "Can't receive Server Info.Please try again a litte later.");
		}
	}
	/**
	 * Mirror of disableMenuUI; it only affects a running MenuScene that has a main menu.
	 */
	public static void enableMenuUI(){
		CCScene scene=CCDirector.sharedDirector().getRunningScene();

			if (scene != null && scene instanceof MenuScene) {
				if (((MenuScene)scene).getLayerInstance().getMainMenu() != null)
					((MenuScene)scene).getLayerInstance().getMainMenu().setIsTouchEnabled(true);
			}
	}
	/**
	 * Calls the SDK directly, so after endMHG it throws NullPointerException; getUserLogonState
	 * wraps the same call.
	 */
	public static UserState getUserState(){
		return mobileIxrorio.getUserState();
	}
	private static void SendUIMEssage(Message msg){
		((WolfBoyGameActivity)CCDirector.theApp).getUiHandler().sendMessage(msg);
	}

	/**
	 * Each step has its own catch, so a failure while unlocking still lets the score push run.
	 */
	public static void postData(boolean isclear){
		try {
			executeUnlockAchievementAction(isclear);
		} catch (Exception e) {

		}
		try {
			pushMyDataToHSP();
		} catch (Exception e) {


		}
	}
	public static void stopTimer() {
		if (userInteractionTimer != null) {
			userInteractionTimer.cancel();
			userInteractionTimer = null;
		}
	}
	/**
	 * A cancelled java.util.Timer cannot be rescheduled, so a fresh Timer replaces it on every
	 * call. The first tick runs immediately and clears the flag set here. Example: with no further
	 * interaction, the tick at 300000 ms finds the flag false and suspends.
	 */
	public static void handleUserInteractionTimeOut(){
		isUserInteraction = true;
		if (userInteractionTimer == null) {
			userInteractionTimer = new Timer();
		} else {
			userInteractionTimer.cancel();
			userInteractionTimer = null;
			userInteractionTimer = new Timer();
		}
		userInteractionTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				// Suspends only when a full period passed without interaction and the SDK is not
				// already suspended; a failed or throwing suspend leaves isSupend false, so the
				// next quiet tick tries again.
				if (!isUserInteraction && !isSupend) {
					try {
						if (suspend()) {
							isSupend = true;
						} else {
							isSupend = false;
						}
					} catch (Exception e) {
						isSupend = false;
					}
				}
				if (isUserInteraction) {
					isUserInteraction = false;
				}
			}
		}, 0, USER_INTERACTION_TIME_OUT_SPAN);
	}

	/**
	 * Calls the SDK directly rather than the resume() wrapper, so an exception reaches the caller;
	 * in the goto*Page methods that catch sends message 2.
	 */
	private static void handleSupend() {
		if (isSupend) {
			if (mobileIxrorio.resume(CCDirector.theApp)) {
				isSupend = false;

			}
		}
	}

	public static void handleConnectionInfoChecking() {
		if (connectionReportTimer == null) {
			connectionReportTimer = new Timer();
		} else {
			connectionReportTimer.cancel();
			connectionReportTimer = null;
			connectionReportTimer = new Timer();
		}
		// Reports every 20000 ms, with the first report immediately. The null check matters
		// because endMHG clears mobileIxrorio.
		connectionReportTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
            if( mobileIxrorio != null )
                try {
						mobileIxrorio.reportConnectedInfo();
					} catch (Exception ex) {

					}
			}
		}, 0, CONNECTION_INFO_REPORT_TIME_OUT_SPAN);
	}
	/**
	 * Cancels and drops the report timer; a later handleConnectionInfoChecking creates a new one.
	 */
	public static void stopConnectionInfoReportTimer() {
		if (connectionReportTimer != null) {
			connectionReportTimer.cancel();
			connectionReportTimer = null;
		}
	}
	/**
	 * Same flag reset as init but without InitEnv; the SDK objects, the thread pool and both
	 * timers are left as they are.
	 */
	public static void resetData() {
		isLogined = false;
		isOldversion = false;
		isMianState = false;
		isMHGInitialize = false;
		isFirstLogin = true;
		isOldversion = false;
		isMianState = false;
		maintenanceInfoUrl = null;
		downloadUrl = null;
		isUserInteraction = true;
		setSeverBad(false);
		isSupend = false;

		currentAction = HSP_ACTION.NONE;
	}
}
