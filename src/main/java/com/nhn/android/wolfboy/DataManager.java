/*
 * Holds the game's shared state in one lazily created singleton: tuning values from the
 * gameProperty plist, per-run hero and combat flags, and lifetime records kept in the
 * "LocationInfo" SharedPreferences file. The private constructor calls init, which seeds or
 * reloads the stored records, loads the plist, sets the mode-dependent enemy ratios and resets
 * per-run state. During play, updateAchievementElementCount raises counters and writes them to
 * preferences at once, and a counter reaching its threshold triggers clearAchievement.
 * clearAchievement marks an achievement in memory only, and commitAchievementData is what stores
 * those marks. The many getters and setters only read or write fields, so changes made through
 * them reach storage only where one of these save methods writes that field.
 */
package com.nhn.android.wolfboy;

import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.utils.PlistParser;

/**
 * Every field is private and reached through an accessor, and the private constructor leaves
 * sharedManager as the only way to get an instance, so all callers share one copy of this state.
 */
public class DataManager {

	// main data
	private int score;
	/**
	 * currentLevel is never assigned in init, so only its setter changes it and it keeps its value
	 * when init runs again.
	 */
	private int currentLevel;

	// controller
	private int joyPadMovex;
	/**
	 * Controller and combat values for the current run. init resets most of them, but
	 * gameStartCount, longWeaponNum, the four heroFire types, stageTotalEnemyNum, endStageNum and
	 * endScore are never assigned there and keep their values across a repeated init.
	 */
	private int attackNum;
	private int heroScaleX;
	private int attackKind;
	private int damageKind;
	private int gameStartCount;
	/**
	 * storyCurrentStage is loaded from the "sLevel" key, and its value decides whether init
	 * restores the saved coins, score, moon gauge and upgrade levels.
	 */
	private int storyCurrentStage;
	private int comboCount;
	private int oldComboCount;
	private int coinCount;
	private int attackCount;
	private int damagedNum;
	private int oldDamagedNum;
	private int oldCoinCount;
	/**
	 * Stored as an int, so init rounds the float moonGageAmount into it.
	 */
	private int oldMoonGageAmount;
	private int damagedDir;
	private int killCount;
	/**
	 * Read from the plist in init but then forced to 15, so the plist entry has no effect on the
	 * getter.
	 */
	private int mapRollingMaxNum;
	private int maxStage;
	private int autoIncreaseEnemyNum;
	/**
	 * The six upgrade levels are loaded only when a story stage above 0 is saved, and saveBIData
	 * counts how many of them are at 10 or more.
	 */
	private int healthUpgrade;
	private int speedUpgrade;
	private int powerUpgrade;
	private int moonTransformGageUpgrade;
	private int transformTimeSpeedUpgrade;
	private int wolfPowerUpgrade;
	private int totalBoxCount;
	private int boxOpenCount;
	private int attackOrderCount;
	private int weaponNum;
	private int vibrationNum;
	private int dropWeaponNum;
	private int heroFireNum;
	private int maxFireWeaponNum;
	private int longWeaponNum;
	private int heroFire1Type;
	private int heroFire2Type;
	private int heroFire3Type;
	private int heroFire4Type;
	private int heroOldWeaponNum;
	private int tiltInfoShowStageNum;
	private int stageTotalEnemyNum;
	private int endStageNum;
	private int endScore;
	
	/**
	 * olwBombNum is not assigned in init and keeps any value set through its setter.
	 */
	private int olwBombNum; 
	
	/**
	 * Not set in init, unlike stageMaxRegenEnemyRatio, which comes from the plist; callers must
	 * set this one themselves.
	 */
	private float stageMaxRegenEnemyNum;

	/**
	 * fullHP comes from the plist, and curHP, wolfFullHP and wolfCurHP are all derived from it in
	 * init.
	 */
	private float fullHP;
	private float curHP;
	private float wolfFullHP;
	private float wolfCurHP;
	private float damagedAmount;
	/**
	 * originSpeed holds the plist speed and speed is the working copy, so code that alters speed
	 * can restore it from originSpeed.
	 */
	private float originSpeed;
	private float speed;
	/**
	 * originWolfSpeedRatio comes from the plist, while wolfSpeedRatio starts at 1.0 in init, not
	 * at the plist ratio.
	 */
	private float originWolfSpeedRatio;
	private float wolfSpeedRatio;
	private float onJumpSpeed;
	private float dashSpeed;
	private float jumpDelta;
	private float jumpReactionDelta;
	private float backBgMoveRatio;
	private float heroX;
	private float bgMapX;
	private float jumpHeight;
	private float doubleJumpHeight;
	private float heroCenter;
	private float power;
	private float wolfPower;
	private float dashAttackPowerRatio;
	private float attackLength;
	private float smoothCamera;
	private float smoothMove;
	private float jumpTimeDelay;
	private float shortMoveAdjust;
	private float wolfUseTimerSpeed;
	private float moonGageAmount;
	private float enemyDieX;
	private float enemyDieY;
	private float criticalLength;
	private float wolfHpRatio;
	private float increaseBoxHpRatio;
	private float increaseEnemyHpRatio;
	/**
	 * Set in init from the plist entries for the current gameMode (Easy, Normal or Hard), so
	 * changing gameMode has no effect on it until init runs again.
	 */
	private float increaseEnemyPowerRatio;
	private float decreaseRegenTime;
	private float minimumRegenTime;
	private float moonTransformGageIncreaseRatio;
	private float wolfPowerIncreaseRatio;
	private float scoreRatio;
	private float stageMaxRegenEnemyRatio;
	private float moonTransformGageUpgradeNum;
	private float portalXposition;
	private float criticalPowerRatio;
	private float noneCriticalPowerRatio;
	private float criticalWidth;
	private float heroMapFirstEndMoveX;
	private float mapEndX;
	private float weaponSlowSpeedRatio;
	private float weaponPowerIncreaseRatio;
	private float weaponIncreaseAttackLength;
	private float heroFireX1;
	private float heroFireX2;
	private float heroFireX3;
	private float heroFireX4;
	private float heroFireY1;
	private float heroFireY2;
	private float heroFireY3;
	private float heroFireY4;
	private float weaponeJumpDecreaseRatio;
	private float deviceTilt;
	private float bossFullHp;
	private float bossHp;
	private float shortWeaponPowerRatio1;
	private float shortWeaponPowerRatio2;
	private float longWeaponPowerRatio1;
	private float longWeaponPowerRatio2;
	private float owlBombX;

	/**
	 * State flags for the hero, camera and stage. init resets most of them to false, but some,
	 * such as isDie, isBgmOn, isEffectOn, isPaused, isSlowDevice and isFirstLoading, are not
	 * assigned there and keep their values.
	 */
	private boolean isRun;
	private boolean isWait;
	private boolean isOnRun;
	private boolean isJump;
	private boolean isOnJump;
	private boolean isAttack;
	private boolean isOnAttack;
	private boolean isDash;
	private boolean isOnDash;
	private boolean isDoubleJump;
	private boolean isDoubleJumpEnable;
	private boolean isDamage;
	private boolean isOnDamage;
	private boolean isDie;
	private boolean isDashAttack;
	private boolean isOnDashAttack;
	private boolean isAttackDealyTime;
	private boolean isLeftWall;
	private boolean isRightWall;
	private boolean isZoomIn;
	private boolean isOnZoomIn;
	private boolean isZoomOut;
	private boolean isOnZoomOut;
	private boolean isZoomable;
	private boolean isDoZoom;
	private boolean isOnDownAttack;
	private boolean isReadyFight;
	private boolean isOnReadyFight;
	private boolean isLowJump;
	private boolean isWolf;
	private boolean isOnWolf;
	private boolean isJumpAttack;
	private boolean isOnJumpAttack;
	private boolean isStageClear;
	private boolean isBgmOn;
	private boolean isEffectOn;
	private boolean isStoryMode;
	private boolean isSurvivalModeEnable;
	private boolean isOnAttackTiming;
	private boolean isEnableTransform;
	private boolean isShowTransformAction;
	private boolean isOnTransform;
	private boolean isMoonCreate;
	private boolean isMoonBlink;
	private boolean isMoonkDieForPortalOpen;
	private boolean isIpodTouch;
	private boolean isAttackMoment;
	private boolean isBoxBallCreate;
	private boolean isHpGhostCreate;
	private boolean isHpPlus1;
	private boolean isHpPlus2;
	private boolean isHpPlus3;
	private boolean isCreateThunder0;
	private boolean isCreateThunder1;
	private boolean isCreateThunder2;
	private boolean isDropCoinCreate;
	private boolean isGameStart;
	private boolean isBlinkWhiteScreen;
	private boolean isHitHeroFireX1;
	private boolean isHitHeroFireX2;
	private boolean isHitHeroFireX3;
	private boolean isHitHeroFireX4;
	private boolean isGhostMode;
	private boolean isSlowDevice;
	private boolean isOnLongWeapon;
	private boolean isGetFullMoonItem;
	private boolean isBossStage;
	private boolean isDamagedGageBlink;
	private boolean isBossDamagedGageBlink;
	private boolean isCriticalDamaged;
	private boolean isPaused;
	private boolean isGetCoin;
	private boolean isOnGhostModeTimer;
	private boolean isPortalCreateTime;
	private boolean isQAmode;
	private boolean isFirstLoading;
	private boolean isTransformFinish;
	private boolean isOnFacebookMode;
	
	// achievement
	private int achievement_0;
	private int achievement_1;
	private int achievement_2;
	private int achievement_3;
	private int achievement_4;
	private int achievement_5;
	private int achievement_6;
	private int achievement_7;
	private int achievement_8;
	private int achievement_9;
	private int achievement_10;
	private int achievement_11;
	private int achievement_12;
	private int achievement_13;
	private int achievement_14;
	private int achievement_15;
	private int achievement_16;
	private int achievement_17;
	private int achievement_18;
	private int achievement_19;
	private int achievement_20;
	private int achievement_21;
	private int achievement_22;
	private int achievement_23;
	private int achievement_24;
	private int achievement_25;
	
	/**
	 * Set to 26 in init, matching the achievement_0 to achievement_25 fields. Only init and
	 * updateAchievementRecord loop over this count; the other achievement methods use fixed
	 * 26-element arrays.
	 */
	private int totalAchievementNum;
	
	/**
	 * Per-achievement progress counters, each stored in preferences under a key equal to its field
	 * name and reloaded from there by every init.
	 */
	private int a0FruitMonsterCount;
	private int a1TransformCount;
	private int a3CriticalCount;
	private int a5BeeCount;
	private int a6SpoonCount;
	private int a7WolfKillCount;
	private int a9WdingCount;
	private int a11CubeCount;
	private int a12JumpCount;
	private int a13MoleCount;
	private int a16ChestCount;
	private int a17OwlCount;
	private int a18BdingCount;
	
	/**
	 * Derived totals: achievementClearCount is the number of cleared achievements and
	 * achievementStarCount is the sum of their "star" values. They are recomputed from preferences
	 * by updateAchievementRecord and from the fields by clearAchievementRecord.
	 */
	private int achievementClearCount;
	private int achievementStarCount;

	/**
	 * isKillEnemy is set to true by updateAchievementElementCount for achievement 6 and reset to
	 * false in init; the other two flags change only through their setters.
	 */
	private boolean isBrokenItemCube;
	private boolean isKillEnemy;
	private boolean isUpgradeScene;
	
	/**
	 * gameMode picks the plist enemy ratios in init (1, 2 or 3) and the per-mode transform counter
	 * in updateAchievementElementCount; it is loaded from the "sGameMode" key.
	 */
	private int gameMode;
	private int selectGameMode;
	
	private boolean isLogin;
	private boolean isOnConfirmPopup;
	
	/**
	 * Parsed lazily from achievements.plist and then cached; each entry is looked up by keys of
	 * the form "0 - i" and must hold an Integer "star".
	 */
	private HashMap<String, Object> achievementsDict= null;
	/**
	 * The gameProperty plist, parsed only when still null, so a repeated init reuses the first
	 * parse.
	 */
	private HashMap<String, Object> dict = null;

	/**
	 * Created on the first call to defaultCenter and reused after that.
	 */
	private NSNotificationCenter NSnotificationCenter;

	/**
	 * Lifetime best records, read from preferences in init and written back by
	 * commitAchievementData; setters alone do not store them.
	 */
	private int bestEasyModeStageNum;
	private int bestEasyModeScore;
	private int bestNormalModeStageNum;
	private int bestNormalModeScore;
	private int bestHardModeStageNum;
	private int bestHardModeScore;
	private int bestComboCount;
	private int totalPotalBallCount;
	private int totalKillCount;
	private int totalCriticalCount;
	private int totalTranformCount;
	private int totalItemCubeCount;
	private int totalJumpCount;
	
	/**
	 * Per-mode run and transform counts, written by both saveBIData and commitAchievementData.
	 * nomalModeTransfromCount is stored under the key "normalModeTransfromCount".
	 */
	private int easyModeRunCount;
	private int normalModeRunCount;
	private int hardModeRunCount;
	private int easyModeTransfromCount;
	private int nomalModeTransfromCount;
	private int hardModeTransfromCount;
	/**
	 * Computed by saveBIData and never written to preferences, so it is rebuilt from the upgrade
	 * levels on each save.
	 */
	private int fullUpgradeCount;
	private int oldStageNum;
	
	/**
	 * gameOverCount and launcherURL live in memory only; no method here stores or loads them.
	 */
	private int gameOverCount;
	private String launcherURL;
	
	/**
	 * Highest game-over stage per mode, stored by saveBIData and commitAchievementData and loaded
	 * in init.
	 */
	private int easyModeMaxGameOverStage;
	private int normalModeMaxGameOverStage;
	private int hardModeMaxGameOverStage;
	
	/**
	 * Reset to false by every init, so it does not persist between launches.
	 */
	private boolean isCheckedAhciByUser;

	/**
	 * The singleton instance, filled on the first call to sharedManager.
	 */
	private static DataManager sharedDataManager = null;

	/**
	 * Private, so only sharedManager creates an instance, and creating it runs init. That means
	 * the first sharedManager call reads preferences and parses the plist, and needs the
	 * director's activity to exist by then.
	 */
	private DataManager() {
		init();
	}

	/**
	 * Public, so it can run again on the existing instance. It reloads stored records and
	 * re-derives mode ratios and per-run defaults, while keeping the cached plists and any field
	 * it does not assign. It ends by recounting achievements and saving the usage counters.
	 */
	public void init() {
		totalAchievementNum = 26;
		
		NLog.d("wolfboy","# DATA MANAGER INIT #");
		
		// Mode 0 is Context.MODE_PRIVATE. Every method here opens the same "LocationInfo" file, so
		// they all share one store.
		SharedPreferences pref = CCDirector.sharedDirector().getActivity().getSharedPreferences("LocationInfo", 0);

		// A nonzero value in this key marks that the stored records were already seeded, and it
		// selects between the seeding branch and the restore branch below.
		isActiveAchievement = (pref.getInt("isActiveAchievement",0) != 0);
		NLog.d("wolfboy", String.format("isActiveAchievement : %b", isActiveAchievement));
		
		// achievement set data
		if (!isActiveAchievement){ // 게임 실행후 첫 실행일때. 
			
			NLog.d("wolfboy", "##  FIRST ACHIEVEMENT SET DATA ##");
			
			// First launch: store zeroes for every achievement flag, progress counter and record,
			// so the reads that follow find real keys instead of relying on getInt defaults.
			SharedPreferences.Editor edit = pref.edit();  
			
			edit.putInt("isActiveAchievement", 1);
			
			for (int i=0; i < totalAchievementNum; i++){
				String strValue = String.format("achievement_%d", i);
				edit.putInt(strValue, 0);
				// Sets the in-memory field through reflection by name, so every name built from
				// "achievement_%d" must match a declared int field. For example, i = 7 gives
				// "achievement_7".
				ModifyIntField(strValue, 0);
			}
			edit.putInt("a0FruitMonsterCount",0);
			edit.putInt("a1TransformCount",0);
			edit.putInt("a3CriticalCount",0);
			edit.putInt("a5BeeCount",0);
			edit.putInt("a6SpoonCount",0);
			edit.putInt("a7WolfKillCount",0);
			edit.putInt("a9WdingCount",0);
			edit.putInt("a11CubeCount",0);
			edit.putInt("a12JumpCount",0);
			edit.putInt("a13MoleCount",0);
			edit.putInt("a16ChestCount",0);
			edit.putInt("a17OwlCount",0);
			edit.putInt("a18BdingCount",0);
			
			edit.putInt("bestEasyModeStageNum",0);
			edit.putInt("bestEasyModeScore",0);
			edit.putInt("bestNormalModeStageNum",0);
			edit.putInt("bestNormalModeScore",0);
			edit.putInt("bestHardModeStageNum",0);
			edit.putInt("bestHardModeScore",0);
			edit.putInt("bestComboCount",0);
			edit.putInt("totalPotalBallCount",0);
			
			edit.putInt("totalKillCount",0);
			edit.putInt("totalCriticalCount",0);
			edit.putInt("totalTranformCount",0);
			edit.putInt("totalItemCubeCount",0);
			edit.putInt("totalJumpCount",0);
			
			edit.putInt("easyModeRunCount", 0);
			edit.putInt("normalModeRunCount", 0);
			edit.putInt("hardModeRunCount", 0);
			edit.putInt("easyModeTransfromCount", 0);
			edit.putInt("normalModeTransfromCount", 0);
			edit.putInt("hardModeTransfromCount", 0);
			
			edit.putInt("easyModeMaxGameOverStage", 0);
			edit.putInt("normalModeMaxGameOverStage", 0);
			edit.putInt("hardModeMaxGameOverStage", 0);
			
			edit.putString("UnlockedItems", "");
			
			// On a first construction gameMode is still its default 0, so the stored mode becomes
			// 2; the read below then picks Normal and loads the Normal ratios.
			if (gameMode == 0){ // NON SET
				edit.putInt("sGameMode", 2);
			}
			// commit writes synchronously, so the getInt calls that follow read back the values
			// just stored.
			edit.commit();
		} else {

			NLog.d("wolfboy", "##  2222 ##");
			
			// Restore branch: copy each stored achievement flag into its field by name, so the
			// fields agree with the preferences before counts are derived.
			for (int i=0; i < totalAchievementNum; i++){
				String strValue = String.format("achievement_%d", i);
				int value = pref.getInt(strValue,0);
				ModifyIntField(strValue, value);
				NLog.d("wolfboy", strValue +":"+ String.valueOf(i));
			}
		}
		// Defaults to 1 (Easy) only if the key is missing, which the seeding branch above prevents
		// when gameMode was 0.
		gameMode = pref.getInt("sGameMode", 1);
		a0FruitMonsterCount = pref.getInt("a0FruitMonsterCount",0);
		a1TransformCount = pref.getInt("a1TransformCount",0);
		a3CriticalCount = pref.getInt("a3CriticalCount",0);
		a5BeeCount = pref.getInt("a5BeeCount",0);
		a6SpoonCount = pref.getInt("a6SpoonCount",0);
		a7WolfKillCount = pref.getInt("a7WolfKillCount",0);
		a9WdingCount = pref.getInt("a9WdingCount",0);
		a11CubeCount = pref.getInt("a11CubeCount",0);
		a12JumpCount = pref.getInt("a12JumpCount",0);
		a13MoleCount = pref.getInt("a13MoleCount",0);
		a16ChestCount = pref.getInt("a16ChestCount",0);
		a17OwlCount = pref.getInt("a17OwlCount",0);
		a18BdingCount = pref.getInt("a18BdingCount",0);
		
		bestEasyModeStageNum= pref.getInt("bestEasyModeStageNum", 0);;
		bestEasyModeScore= pref.getInt("bestEasyModeScore", 0);;
		bestNormalModeStageNum= pref.getInt("bestNormalModeStageNum", 0);;
		bestNormalModeScore= pref.getInt("bestNormalModeScore", 0);;
		bestHardModeStageNum= pref.getInt("bestHardModeStageNum", 0);;
		bestHardModeScore= pref.getInt("bestHardModeScore", 0);;
		bestComboCount= pref.getInt("bestComboCount", 0);;
		
		totalPotalBallCount= pref.getInt("totalPotalBallCount", 0);;
		totalKillCount= pref.getInt("totalKillCount", 0);;
		totalCriticalCount= pref.getInt("totalCriticalCount", 0);;
		totalTranformCount= pref.getInt("totalTranformCount", 0);;
		totalItemCubeCount= pref.getInt("totalItemCubeCount", 0);;
		totalJumpCount= pref.getInt("totalJumpCount", 0);;
		
		easyModeRunCount = pref.getInt("easyModeRunCount", 0);
		normalModeRunCount = pref.getInt("normalModeRunCount", 0);
		hardModeRunCount = pref.getInt("hardModeRunCount", 0);
		easyModeTransfromCount = pref.getInt("easyModeTransfromCount", 0);
		// The stored key is spelled "normalModeTransfromCount", while the field is
		// nomalModeTransfromCount; both save methods use the same pairing.
		nomalModeTransfromCount = pref.getInt("normalModeTransfromCount", 0);
		hardModeTransfromCount = pref.getInt("hardModeTransfromCount", 0);
		
		easyModeMaxGameOverStage = pref.getInt("easyModeMaxGameOverStage", 0);
		normalModeMaxGameOverStage = pref.getInt("normalModeMaxGameOverStage", 0);
		hardModeMaxGameOverStage = pref.getInt("hardModeMaxGameOverStage", 0);
		
		// The key "sLevel" is read here, but no method in this class writes it, so the saved stage
		// comes from callers that store it.
		storyCurrentStage = pref.getInt("sLevel", 0);

		// Saved run data is restored only when a stage above 0 is stored. Otherwise these fields
		// keep whatever they held before, which is zero only on the first construction.
		if (storyCurrentStage > 0) {			
			coinCount = pref.getInt("coinCount", 0);
			moonGageAmount = pref.getFloat("moonGageAmount", 0);
			score = pref.getInt("score", 0);
			healthUpgrade = pref.getInt("healthUpgrade", 0);
			speedUpgrade = pref.getInt("speedUpgrade", 0);
			powerUpgrade = pref.getInt("powerUpgrade", 0);
			moonTransformGageUpgrade = pref.getInt("moonTransformGageUpgrade", 0);
			transformTimeSpeedUpgrade = pref.getInt("transformTimeSpeedUpgrade", 0);
			wolfPowerUpgrade = pref.getInt("wolfPowerUpgrade", 0);
			// Math.round on the float gauge; for example, 37.6 becomes 38 and 37.4 becomes 37.
			oldMoonGageAmount = Math.round(moonGageAmount);
			oldCoinCount = coinCount;
			NLog.d("wolfboy", "healthUpgrade :" + String.valueOf(healthUpgrade));
			NLog.d("wolfboy", "speedUpgrade :" + String.valueOf(speedUpgrade));
		} else {
			// Forces any value of 0 or below to 0.
			storyCurrentStage = 0;
		}
		
		// Parsed once and cached; later init calls skip the parse.
		if(dict == null) {
			dict = PlistParser.parse("objectTexture/16bit/gameProperty.plist");
		}

		// Each cast must match the type the parser produced for that entry: an integer entry
		// stored as a real would throw ClassCastException, and a missing key gives a
		// NullPointerException when the value is unboxed.
		fullHP = ((Integer) dict.get("fullHP")).floatValue();
		originSpeed = ((Integer) dict.get("speed")).floatValue();
		power = ((Integer) dict.get("power")).floatValue();
		wolfPower = ((Integer) dict.get("wolfPower")).floatValue();
		dashAttackPowerRatio = ((Double) dict.get("dashAttackPowerRatio"))
				.floatValue();
		dashSpeed = ((Integer) dict.get("dashSpeedRatio")).floatValue();
		onJumpSpeed = ((Double) dict.get("jumpSpeedRatio")).floatValue();
		attackLength = ((Integer) dict.get("attackLength")).floatValue();
		criticalLength = ((Integer) dict.get("criticalLength")).floatValue();
		criticalPowerRatio = ((Double) dict.get("criticalPowerRatio"))
				.floatValue();
		noneCriticalPowerRatio = ((Double) dict.get("noneCriticalPowerRatio"))
				.floatValue();
		criticalWidth = ((Integer) dict.get("criticalWidth")).floatValue();
		wolfHpRatio = ((Integer) dict.get("wolfHpRatio")).floatValue();
		originWolfSpeedRatio = ((Double) dict.get("wolfSpeedRatio"))
				.floatValue();

		increaseBoxHpRatio = ((Integer) dict.get("increaseBoxHpRatio"))
				.floatValue();
		decreaseRegenTime = ((Integer) dict.get("decreaseRegenTime"))
				.floatValue();
		minimumRegenTime = ((Integer) dict.get("minimumRegenTime")).floatValue();
		moonTransformGageIncreaseRatio = ((Integer) dict
				.get("moonTransformGageIncreaseRatio")).floatValue();
		wolfPowerIncreaseRatio = ((Double) dict.get("wolfPowerIncreaseRatio"))
				.floatValue();
		wolfUseTimerSpeed = ((Double) dict.get("wolfUseTimerSpeed"))
				.floatValue();
		scoreRatio = ((Integer) dict.get("scoreRatio")).floatValue();

		// Unboxed straight into int fields, so these entries must be integers in the plist.
		maxStage = (((Integer) dict.get("maxStage")));
		mapRollingMaxNum = (((Integer) dict.get("mapRollingMaxNum")));
		autoIncreaseEnemyNum = (((Integer) dict.get("autoIncreaseEnemyNum")));
		stageMaxRegenEnemyRatio = ((Double) dict.get("stageMaxRegenEnemyRatio"))
				.floatValue();

		// The plist keys contain spaces around the dash, as in "shortWeaponPowerRatio - 1", and
		// must be matched exactly.
		shortWeaponPowerRatio1 = ((Double) dict
				.get("shortWeaponPowerRatio - 1")).floatValue();
		shortWeaponPowerRatio2 = ((Double) dict
				.get("shortWeaponPowerRatio - 2")).floatValue();
		longWeaponPowerRatio1 = ((Double) dict
				.get("longWeaponPowerRatio - 1")).floatValue();
		// Unlike the three ratios above it, this entry is cast to Integer, so the plist must store
		// it as an integer.
		longWeaponPowerRatio2 = ((Integer) dict
				.get("longWeaponPowerRatio - 2")).floatValue();	

		
		// The hero starts each init at full HP. Wolf HP scales from it; for example, fullHP 100
		// with wolfHpRatio 2 gives wolfFullHP 200.
		curHP = fullHP;
		wolfFullHP = fullHP * wolfHpRatio;
		wolfCurHP = wolfFullHP;

		// The working speed is reset to the plist base each init, which clears any change made
		// through setSpeed.
		speed = originSpeed;

		wolfSpeedRatio = 1.0f;

		// Overrides the plist value read above, so getMapRollingMaxNum always returns 15 after
		// init.
		mapRollingMaxNum = 15;

		// Any gameMode other than 1, 2 or 3 leaves both enemy ratios unchanged: 0 on a first
		// construction, or the previous values on a repeated init. The Hard entries are cast to
		// Integer and the Easy and Normal ones to Double.
		if (gameMode == 1) { // Easy Mode
			NLog.d("wolfboy", "@@ EASY SET @@");
			increaseEnemyHpRatio = ((Double) dict.get("increaseEnemyHpRatioEasy"))
					.floatValue();
			increaseEnemyPowerRatio = ((Double) dict
					.get("increaseEnemyPowerRatioEasy")).floatValue();
		} else if (gameMode == 2) { // Normal Mode
			NLog.d("wolfboy", "@@ NORMAL SET @@");
			increaseEnemyHpRatio = ((Double) dict
					.get("increaseEnemyHpRatioNormal")).floatValue();
			increaseEnemyPowerRatio = ((Double) dict
					.get("increaseEnemyPowerRatioNormal")).floatValue();
		} else if (gameMode == 3) { // Hard Mode
			NLog.d("wolfboy", "@@ HARD SET @@");
			increaseEnemyHpRatio = ((Integer) dict
					.get("increaseEnemyHpRatioHard")).floatValue();
			increaseEnemyPowerRatio = ((Integer) dict
					.get("increaseEnemyPowerRatioHard")).floatValue();
		}

		// Per-run state flags are cleared so a new run starts idle, on the ground, untransformed
		// and not at a boss.
		isRun = false;
		isWait = false;
		isOnRun = false;
		isJump = false;
		isOnJump = false;
		isAttack = false;
		isOnAttack = false;
		isDash = false;
		isOnDash = false;
		isDoubleJump = false;
		isDoubleJumpEnable = false;
		isDamage = false;
		isOnDamage = false;
		isDashAttack = false;
		isOnDashAttack = false;
		isAttackDealyTime = false;
		isLeftWall = false;
		isRightWall = false;
		isZoomIn = false;
		isOnZoomIn = false;
		isZoomOut = false;
		isOnZoomOut = false;
		isZoomable = false;
		isDoZoom = false;
		isOnDownAttack = false;
		isReadyFight = false;
		isOnReadyFight = false;
		isLowJump = false;
		isWolf = false;
		isOnWolf = false;
		isJumpAttack = false;
		isOnJumpAttack = false;
		isStageClear = false;
		isStoryMode = false;
		isSurvivalModeEnable = false;
		isOnAttackTiming = false;
		isEnableTransform = false;
		isShowTransformAction = false;
		isOnTransform = false;
		isMoonCreate = false;
		isMoonBlink = false;
		isMoonkDieForPortalOpen = false;
		isGameStart = false;
		// isZoomable is reset to false above and then set to true here, so it ends up true after
		// init.
		isZoomable = true;
		isHitHeroFireX1 = false;
		isHitHeroFireX2 = false;
		isHitHeroFireX3 = false;
		isHitHeroFireX4 = false;
		isHitHeroFireX1 = false;
		isHitHeroFireX2 = false;
		isHitHeroFireX3 = false;
		isHitHeroFireX4 = false;
		isGhostMode = false;
		isOnLongWeapon = false;
		isBossStage = false;
		isOnGhostModeTimer = false;
		isPortalCreateTime = false;
		// Starts true, unlike the other transform flags, so the hero begins with no transform in
		// progress.
		isTransformFinish = true;
		isOnFacebookMode = false;

		// Fixed movement constants, not from the plist; jumpHeight 100 and doubleJumpHeight 40 are
		// restored on every init, along with the hero center 230 and the 0.5 jump delay.
		jumpDelta = 0;
		jumpReactionDelta = 0;
		jumpHeight = 100;
		doubleJumpHeight = 40;
		heroCenter = 230;
		jumpTimeDelay = 0.5f;
		heroScaleX = 1;

		// Weapon modifiers reset to neutral: ratios of 1.0 change nothing when multiplied, and 4
		// is the fire-weapon cap.
		weaponSlowSpeedRatio = 1.0f;
		weaponPowerIncreaseRatio = 1.0f;
		maxFireWeaponNum = 4;
		weaponeJumpDecreaseRatio = 1.0f;
		tiltInfoShowStageNum = 4;
		
		joyPadMovex = 0;
		attackNum = 0;
		attackKind = 0;
		damageKind = 0;
		comboCount = 0;
		oldComboCount = 0;
		attackCount = 0;
		damagedNum = 0;
		oldDamagedNum = 0;
		damagedDir = 0;
		killCount = 0;
		totalBoxCount = 0;
		boxOpenCount = 0;
		attackOrderCount = 0;
		heroMapFirstEndMoveX = 0;
		weaponNum = 0;
		vibrationNum = 0;
		weaponIncreaseAttackLength = 0;
		dropWeaponNum = 0;
		heroFireNum = 0;
		heroOldWeaponNum = 0;
		isCreateThunder0 = false;
		isCreateThunder1 = false;
		isCreateThunder2 = false;
		isDropCoinCreate = false;
		isBrokenItemCube = false;
		isKillEnemy =false;
		isIpodTouch = false;
		isCheckedAhciByUser = false;
		isQAmode= false;
		// Runs last so it sees the achievement flags already in preferences, including the zeroes
		// just committed on a first launch; saveBIData then stores the usage counters loaded above
		// and recomputes fullUpgradeCount.
		updateAchievementRecord();
		sendData();
		saveBIData();
	}

	public void sendData() {
	}

	/**
	 * Creates the instance on the first call and returns the same one after that; there is no
	 * locking, so the first call decides when init runs.
	 */
	public static DataManager sharedManager() {
		if (sharedDataManager == null) {
			sharedDataManager = new DataManager();
		}

		return sharedDataManager;
	}

	/**
	 * Creates the notification center on first use, so clearAchievement works without any prior
	 * setup.
	 */
	public NSNotificationCenter defaultCenter() {
		if (NSnotificationCenter == null) {
			NSnotificationCenter = new NSNotificationCenter();
		}
		return NSnotificationCenter;
	}

	/**
	 * Set in init from the stored flag; false selects the seeding branch.
	 */
	private boolean isActiveAchievement;
	
	
	/**
	 * Recounts from the stored flags rather than the in-memory fields, so a flag set only in
	 * memory by clearAchievement is not counted here until commitAchievementData has stored it.
	 */
	public void updateAchievementRecord(){
		achievementClearCount = 0;
		achievementStarCount = 0;
		
		if(achievementsDict == null) {
			achievementsDict = PlistParser.parse("objectTexture/16bit/achievements.plist");
		}
		
		SharedPreferences pref = CCDirector.sharedDirector().getActivity().getSharedPreferences("LocationInfo", 0);
		// Any stored value above 0 counts. For example, two cleared entries with star values 1 and
		// 3 give achievementClearCount 2 and achievementStarCount 4.
		for(int i=0; i< totalAchievementNum; ++i){
			int clearType = pref.getInt( String.format("achievement_%d",i), 0);
			if (clearType >0){
				String key = String.format("0 - %d", i);
				// The "0 - i" entry must exist with an Integer "star", or the lookup throws; only
				// cleared indices reach this line.
				int star = ((Integer)((HashMap<String,Object>)achievementsDict.get(key)).get("star"))
				.intValue();
				achievementClearCount++;
				achievementStarCount += star;
			}
			NLog.d("wolfboy","# achievementClearCount :" + achievementClearCount);
		}
	}
	
	/**
	 * Marks the achievement in memory only: the field becomes 1 through reflection, observers get
	 * "showNewAchievement", and the totals are recomputed from the fields. Storing the flag is
	 * left to commitAchievementData.
	 */
	public void clearAchievement(int achievementNum){
		NLog.d("wolfboy",String.format("# clearAchievement : %d #", achievementNum));
		String field = String.format("achievement_%d", achievementNum);
		// The number is not range-checked; a value outside 0 to 25 names no field, so
		// ModifyIntField logs the error and nothing changes, though the notification still fires.
		ModifyIntField(field,1);	

		defaultCenter().notifyObservers("showNewAchievement");
		
		clearAchievementRecord();
	}
	
	/**
	 * Same totals as updateAchievementRecord, but taken from the in-memory fields, so an
	 * achievement marked by clearAchievement counts at once.
	 */
	private void clearAchievementRecord(){
		achievementClearCount = 0;
		achievementStarCount = 0;
		
		if(achievementsDict == null) {
			achievementsDict = PlistParser.parse("objectTexture/16bit/achievements.plist");
		}

		// The array copies the field values at this moment; it has to be rebuilt on each call
		// because ints are copied, not referenced.
		int[] achievementArray = {
				achievement_0,achievement_1,achievement_2,achievement_3,achievement_4,
				achievement_5,achievement_6,achievement_7,achievement_8,achievement_9,
				achievement_10,achievement_11,achievement_12,achievement_13,achievement_14,
				achievement_15,achievement_16,achievement_17,achievement_18,achievement_19,
				achievement_20,achievement_21,achievement_22,achievement_23,achievement_24,
				achievement_25
		};
		
		for (int i=0; i< achievementArray.length; ++i ){
			if( achievementArray[i] > 0 ){
				String key = String.format("0 - %d", i);
				int star = ((Integer)((HashMap<String,Object>)achievementsDict.get(key)).get("star"))
				.intValue();
				achievementClearCount++;
				achievementStarCount += star;
			}
		}
	}
	
	/**
	 * Stores what clearAchievement marked and writes every counter and record in one commit. Only
	 * fields equal to 1 are written, so stored values of 0 or 2 are never changed by a field that
	 * is 0 or 2.
	 */
	public void commitAchievementData(){
		
		SharedPreferences pref = CCDirector.sharedDirector().getActivity().getSharedPreferences("LocationInfo", 0);
		SharedPreferences.Editor edit = pref.edit(); 
		
		int[] achievementArray = { 
				achievement_0,achievement_1,achievement_2,achievement_3,achievement_4,
				achievement_5,achievement_6,achievement_7,achievement_8,achievement_9,
				achievement_10,achievement_11,achievement_12,achievement_13,achievement_14,
				achievement_15,achievement_16,achievement_17,achievement_18,achievement_19,
				achievement_20,achievement_21,achievement_22,achievement_23,achievement_24,
				achievement_25
				};
		
		for (int i=0; i< achievementArray.length; ++i ){
			// A field value of 1 is stored as 1 unless the stored value is already 2, which is
			// kept as it is.
			if( achievementArray[i] == 1 ){
				int achievementInPref = pref.getInt( String.format("achievement_%d", i),0);
				if (achievementInPref != 2){
					edit.putInt(String.format("achievement_%d", i), 1);
				}
			} 
		}
		
		// The counters are written in full even if updateAchievementElementCount already stored
		// some of them, so a setter change to any of them is saved here.
		edit.putInt("a0FruitMonsterCount",a0FruitMonsterCount);
		edit.putInt("a1TransformCount",a1TransformCount);
		edit.putInt("a3CriticalCount",a3CriticalCount);
		edit.putInt("a5BeeCount",a5BeeCount);
		edit.putInt("a6SpoonCount",a6SpoonCount);
		edit.putInt("a7WolfKillCount",a7WolfKillCount);
		edit.putInt("a9WdingCount",a9WdingCount);
		edit.putInt("a11CubeCount",a11CubeCount);
		edit.putInt("a12JumpCount",a12JumpCount);
		edit.putInt("a13MoleCount",a13MoleCount);
		edit.putInt("a16ChestCount",a16ChestCount);
		edit.putInt("a17OwlCount",a17OwlCount);
		edit.putInt("a18BdingCount",a18BdingCount);
		edit.putInt("bestEasyModeStageNum",bestEasyModeStageNum);
		edit.putInt("bestEasyModeScore",bestEasyModeScore);
		edit.putInt("bestNormalModeStageNum",bestNormalModeStageNum);
		edit.putInt("bestNormalModeScore",bestNormalModeScore);
		edit.putInt("bestHardModeStageNum",bestHardModeStageNum);
		edit.putInt("bestHardModeScore",bestHardModeScore);
		edit.putInt("bestComboCount", bestComboCount);
		edit.putInt("totalPotalBallCount", totalPotalBallCount);
		edit.putInt("totalKillCount", totalKillCount);
		edit.putInt("totalCriticalCount", totalCriticalCount);
		edit.putInt("totalTranformCount", totalTranformCount);
		edit.putInt("totalItemCubeCount", totalItemCubeCount);
		edit.putInt("totalJumpCount", totalJumpCount);
		
		edit.putInt("easyModeRunCount", easyModeRunCount);
		edit.putInt("normalModeRunCount", normalModeRunCount);
		edit.putInt("hardModeRunCount", hardModeRunCount);
		edit.putInt("easyModeTransfromCount", easyModeTransfromCount);
		edit.putInt("normalModeTransfromCount", nomalModeTransfromCount);
		edit.putInt("hardModeTransfromCount", hardModeTransfromCount);
		
		edit.putInt("easyModeMaxGameOverStage", easyModeMaxGameOverStage);
		edit.putInt("normalModeMaxGameOverStage", normalModeMaxGameOverStage);
		edit.putInt("hardModeMaxGameOverStage", hardModeMaxGameOverStage);
		edit.commit();
	}
	
	/**
	 * Called once per game event with the achievement number. It raises that counter, stores it
	 * immediately, and clears the achievement when the counter hits its threshold exactly. Numbers
	 * without a case only reach the shared kill-count check and the final commit.
	 */
	public void updateAchievementElementCount(int achievementNum){

		SharedPreferences pref = CCDirector.sharedDirector().getActivity().getSharedPreferences("LocationInfo", 0);
		SharedPreferences.Editor prefEditor = pref.edit(); 

		// kills of these enemy types also count toward the total kill count
		if( achievementNum == 0 || achievementNum ==5|| achievementNum ==6
				|| achievementNum ==9|| achievementNum ==13|| achievementNum ==17
				|| achievementNum ==18 ){
			// The counted kills (0, 5, 6, 9, 13, 17, 18) each add one to totalKillCount. Number 7
			// has its own counter but is not in this list.
			totalKillCount++;
			prefEditor.putInt("totalKillCount", totalKillCount);
		}
		// Each threshold is checked with ==, so an achievement clears only on the call that lands
		// exactly on the threshold while its field is still 0. For example, a0FruitMonsterCount at
		// 49 becomes 50 and clears achievement 0, and later calls at 51 and up do nothing more.
		switch (achievementNum) {
		case 0: // 몬스터 50마리 처치
			a0FruitMonsterCount++;
			prefEditor.putInt("a0FruitMonsterCount", a0FruitMonsterCount );
			if (a0FruitMonsterCount == 50 && achievement_0 == 0)
				clearAchievement(0);
			break;
		case 1: // 변신하기 : 20회, 
			totalTranformCount++;
			a1TransformCount++;
			prefEditor.putInt("a1TransformCount", a1TransformCount );
			prefEditor.putInt("totalTranformCount", totalTranformCount);
			if (a1TransformCount == 20 && achievement_1 == 0)
				clearAchievement(1);
			
			// Adds the transform to the bucket for the current gameMode; any other mode value is
			// only counted in the two totals.
			if(gameMode == 1) {
				easyModeTransfromCount++;
			} else if(gameMode == 2) {
				nomalModeTransfromCount++;
			} else if(gameMode == 3) {
				hardModeTransfromCount++;
			}
			
			// saveBIData opens and commits its own editor, so the per-mode transform counts are
			// stored before this method's editor commits.
			saveBIData();
			break;
		case 3: // 크리티컬 100번 성공, 
			totalCriticalCount++;
			a3CriticalCount++;
			prefEditor.putInt("totalCriticalCount", totalCriticalCount );
			prefEditor.putInt("a3CriticalCount", a3CriticalCount );			
			if (a3CriticalCount == 100 && achievement_3 == 0)
				clearAchievement(3);
			break;
		case 5: // 벌 50마리 처치,
			a5BeeCount++;
			prefEditor.putInt("a5BeeCount", a5BeeCount );
			if (a5BeeCount == 50 && achievement_5 == 0)
				clearAchievement(5);
			break;
		case 6: // 스푼 50회 처치, 
			a6SpoonCount++;
			prefEditor.putInt("a6SpoonCount", a6SpoonCount);
			if (a6SpoonCount == 50 && achievement_6 == 0)
				clearAchievement(6);
			
			// The only case that sets a flag here; callers read it through isKillEnemy.
			isKillEnemy = true;
				
			break;
		case 7: // 늑대 100회
			a7WolfKillCount++;
			prefEditor.putInt("a7WolfKillCount", a7WolfKillCount);
			if (a7WolfKillCount == 100 && achievement_7 == 0)
				clearAchievement(7);
			break;
		case 9: // 와딩 50회 처치,
			a9WdingCount++;
			prefEditor.putInt("a9WdingCount", a9WdingCount);

			if (a9WdingCount == 50 && achievement_9 == 0)
				clearAchievement(9);
			break;
		case 11: // 상자 100개 파괴
			totalItemCubeCount++;
			a11CubeCount++;
			prefEditor.putInt("totalItemCubeCount", totalItemCubeCount );
			prefEditor.putInt("a11CubeCount", a11CubeCount );			
			if (a11CubeCount == 100 && achievement_11 == 0)
				clearAchievement(11);
			break;
		case 12: // 점프 10,000 회
			totalJumpCount++;
			a12JumpCount++;	
			prefEditor.putInt("totalJumpCount", totalJumpCount );
			prefEditor.putInt("a12JumpCount", a12JumpCount );			
			// Needs exactly 10000 stored jumps; the counter keeps climbing after that without
			// clearing again.
			if (a12JumpCount == 10000 && achievement_12 == 0)
				clearAchievement(12);
			break;
		case 13: // 두더지 50회 처치	
			a13MoleCount++;
			prefEditor.putInt("a13MoleCount", a13MoleCount);
			if (a13MoleCount == 50 && achievement_13 == 0)
				clearAchievement(13);
			break;
		case 16: // 100 개 획득
			totalPotalBallCount++;
			a16ChestCount++;
			prefEditor.putInt("totalPotalBallCount", totalPotalBallCount );
			prefEditor.putInt("a16ChestCount", a16ChestCount );			
			if (a16ChestCount == 100 && achievement_16 == 0)
				clearAchievement(16);
			break;
		case 17: // 얼쑹이 50개 처치
			a17OwlCount++;
			prefEditor.putInt("a17OwlCount", a17OwlCount);
			if (a17OwlCount == 50 && achievement_17 == 0)
				clearAchievement(17);
			break;
		case 18: // 방패몬스터 50개 처치
			a18BdingCount++;
			prefEditor.putInt("a18BdingCount",a18BdingCount);
			if (a18BdingCount == 50 && achievement_18 == 0)
				clearAchievement(18);
			break;
		default:
			break;
		}
		// One synchronous commit stores the counter and, for kill types, totalKillCount. Any flag
		// set by clearAchievement above is still only in memory.
		prefEditor.commit();
	}

	/**
	 * Stores the run, transform and game-over counters, and recomputes fullUpgradeCount in memory
	 * without storing it.
	 */
	public void saveBIData() {

		SharedPreferences pref = CCDirector.sharedDirector().getActivity().getSharedPreferences("LocationInfo", 0);
		SharedPreferences.Editor prefEditor = pref.edit(); 
		
		prefEditor.putInt("easyModeRunCount", easyModeRunCount);
		prefEditor.putInt("normalModeRunCount", normalModeRunCount);
		prefEditor.putInt("hardModeRunCount", hardModeRunCount);
		prefEditor.putInt("easyModeTransfromCount", easyModeTransfromCount);
		prefEditor.putInt("normalModeTransfromCount", nomalModeTransfromCount);
		prefEditor.putInt("hardModeTransfromCount", hardModeTransfromCount);
		
		prefEditor.putInt("easyModeMaxGameOverStage", easyModeMaxGameOverStage);
		prefEditor.putInt("normalModeMaxGameOverStage", normalModeMaxGameOverStage);
		prefEditor.putInt("hardModeMaxGameOverStage", hardModeMaxGameOverStage);
		
		// Counts upgrades at level 10 or above. For example, health 10, speed 12 and the other
		// four at 3 give 2.
		fullUpgradeCount = 0;
		if(healthUpgrade >= 10) {
			fullUpgradeCount ++;
		}
		if(speedUpgrade >= 10) {
			fullUpgradeCount ++;
		}
		if(powerUpgrade >= 10) {
			fullUpgradeCount ++;
		}
		if(moonTransformGageUpgrade >= 10) {
			fullUpgradeCount ++;
		}
		if(transformTimeSpeedUpgrade >= 10) {
			fullUpgradeCount ++;
		}
		if(wolfPowerUpgrade >= 10) {
			fullUpgradeCount ++;
		}
		
		// Commits only the nine counters above; fullUpgradeCount is not among them.
		prefEditor.commit();
	}

	/**
	 * Assigns an int field chosen by name at run time. Any reflection failure is logged and
	 * swallowed, so a wrong name or a non-int field leaves the state unchanged and the caller is
	 * not told.
	 */
	public void ModifyIntField(String fieldName, int value) {
		try {
			// getDeclaredField sees private fields of this class. setInt succeeds on them without
			// setAccessible because the calling method belongs to the declaring class.
			Field field = getClass().getDeclaredField(fieldName);
			field.setInt(this, value);
			
		} catch (SecurityException e) {
			NLog.e("wolfboy",e.getMessage());
		} catch (NoSuchFieldException e) {
			NLog.e("wolfboy",e.getMessage());
		} catch (IllegalArgumentException e) {
			NLog.e("wolfboy",e.getMessage());
		} catch (IllegalAccessException e) {
			NLog.e("wolfboy",e.getMessage());
		}
	}
	
	/**
	 * Adds the three per-mode best scores in int arithmetic; for example, 100, 250 and 0 give 350.
	 */
	public int GetBestRecord(){
		return bestEasyModeScore+bestNormalModeScore+bestHardModeScore;
	}
	
	
// get set
	public int getScore() {
		return score;
	}

	/**
	 * Memory only: init reads the stored "score" key, but nothing here writes it.
	 */
	public void setScore(int score) {
		this.score = score;
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}

	public int getJoyPadMovex() {
		return joyPadMovex;
	}

	public void setJoyPadMovex(int joyPadMovex) {
		this.joyPadMovex = joyPadMovex;
	}

	public int getAttackNum() {
		return attackNum;
	}

	public void setAttackNum(int attackNum) {
		this.attackNum = attackNum;
	}

	public int getHeroScaleX() {
		return heroScaleX;
	}

	public void setHeroScaleX(int heroScaleX) {
		this.heroScaleX = heroScaleX;
	}

	public int getAttackKind() {
		return attackKind;
	}

	public void setAttackKind(int attackKind) {
		this.attackKind = attackKind;
	}

	public int getDamageKind() {
		return damageKind;
	}

	public void setDamageKind(int damageKind) {
		this.damageKind = damageKind;
	}

	public int getGameStartCount() {
		return gameStartCount;
	}

	public void setGameStartCount(int gameStartCount) {
		this.gameStartCount = gameStartCount;
	}

	public int getStoryCurrentStage() {
		return storyCurrentStage;
	}

	/**
	 * Changes the in-memory stage only; init reloads it from "sLevel", which this class does not
	 * write.
	 */
	public void setStoryCurrentStage(int storyCurrentStage) {
		this.storyCurrentStage = storyCurrentStage;
	}

	public int getComboCount() {
		return comboCount;
	}

	public void setComboCount(int comboCount) {
		this.comboCount = comboCount;
	}
	
	public int getOldComboCount() {
		return oldComboCount;
	}

	public void setOldComboCount(int oldComboCount) {
		this.oldComboCount = oldComboCount;
	}
	
	public int getAttackCount() {
		return attackCount;
	}

	public void setAttackCount(int attackCount) {
		this.attackCount = attackCount;
	}

	public int getDamagedNum() {
		return damagedNum;
	}

	public void setDamagedNum(int damagedNum) {
		this.damagedNum = damagedNum;
	}

	public int getOldDamagedNum() {
		return oldDamagedNum;
	}

	public void setOldDamagedNum(int oldDamagedNum) {
		this.oldDamagedNum = oldDamagedNum;
	}
	
	public int getCoinCount() {
		return coinCount;
	}

	/**
	 * Not stored by this class; init restores coinCount from preferences only when a stage above 0
	 * is saved.
	 */
	public void setCoinCount(int coinCount) {
		this.coinCount = coinCount;
	}

	public int getOldCoinCount() {
		return oldCoinCount;
	}

	/**
	 * Initialized from coinCount in init, which gives callers a baseline to compare the live count
	 * against.
	 */
	public void setOldCoinCount(int oldCoinCount) {
		this.oldCoinCount = oldCoinCount;
	}

	public int getOldMoonGageAmount() {
		return oldMoonGageAmount;
	}

	/**
	 * Takes an int; init fills it by rounding moonGageAmount.
	 */
	public void setOldMoonGageAmount(int oldMoonGageAmount) {
		this.oldMoonGageAmount = oldMoonGageAmount;
	}

	public int getDamagedDir() {
		return damagedDir;
	}

	public void setDamagedDir(int damagedDir) {
		this.damagedDir = damagedDir;
	}

	public int getKillCount() {
		return killCount;
	}

	public void setKillCount(int killCount) {
		this.killCount = killCount;
	}

	/**
	 * Returns 15 after init, whatever the plist holds, because init overrides it; there is no
	 * setter.
	 */
	public int getMapRollingMaxNum() {
		return mapRollingMaxNum;
	}

	/**
	 * Read-only value from the plist's "maxStage" entry.
	 */
	public int getMaxStage() {
		return maxStage;
	}

	public int getAutoIncreaseEnemyNum() {
		return autoIncreaseEnemyNum;
	}

	public int getHealthUpgrade() {
		return healthUpgrade;
	}

	/**
	 * Memory only; saveBIData counts it toward fullUpgradeCount once it is 10 or more, but the
	 * level itself is not stored here.
	 */
	public void setHealthUpgrade(int healthUpgrade) {
		this.healthUpgrade = healthUpgrade;
	}

	public int getSpeedUpgrade() {
		return speedUpgrade;
	}

	public void setSpeedUpgrade(int speedUpgrade) {
		this.speedUpgrade = speedUpgrade;
	}

	public int getPowerUpgrade() {
		return powerUpgrade;
	}

	public void setPowerUpgrade(int powerUpgrade) {
		this.powerUpgrade = powerUpgrade;
	}

	public int getMoonTransformGageUpgrade() {
		return moonTransformGageUpgrade;
	}

	public void setMoonTransformGageUpgrade(int moonTransformGageUpgrade) {
		this.moonTransformGageUpgrade = moonTransformGageUpgrade;
	}

	public int getTransformTimeSpeedUpgrade() {
		return transformTimeSpeedUpgrade;
	}

	public void setTransformTimeSpeedUpgrade(int transformTimeSpeedUpgrade) {
		this.transformTimeSpeedUpgrade = transformTimeSpeedUpgrade;
	}

	public int getWolfPowerUpgrade() {
		return wolfPowerUpgrade;
	}

	public void setWolfPowerUpgrade(int wolfPowerUpgrade) {
		this.wolfPowerUpgrade = wolfPowerUpgrade;
	}

	public int getTotalBoxCount() {
		return totalBoxCount;
	}

	public void setTotalBoxCount(int totalBoxCount) {
		this.totalBoxCount = totalBoxCount;
	}

	public int getBoxOpenCount() {
		return boxOpenCount;
	}

	public void setBoxOpenCount(int boxOpenCount) {
		this.boxOpenCount = boxOpenCount;
	}

	public int getAttackOrderCount() {
		return attackOrderCount;
	}

	public void setAttackOrderCount(int attackOrderCount) {
		this.attackOrderCount = attackOrderCount;
	}
	
	public int getWeaponNum() {
		return weaponNum;
	}

	public void setWeaponNum(int weaponNum) {
		this.weaponNum = weaponNum;
	}
	
	public int getVibrationNum() {
		return vibrationNum;
	}

	public void setVibrationNum(int vibrationNum) {
		this.vibrationNum = vibrationNum;
	}
	
	public int getDropWeaponNum() {
		return dropWeaponNum;
	}

	public void setDropWeaponNum(int dropWeaponNum) {
		this.dropWeaponNum = dropWeaponNum;
	}
	
	public int getHeroFireNum() {
		return heroFireNum;
	}

	public void setHeroFireNum(int heroFireNum) {
		this.heroFireNum = heroFireNum;
	}

	public int getMaxFireWeaponNum() {
		return maxFireWeaponNum;
	}

	/**
	 * init resets this to 4 each time, so a changed cap lasts only until the next init.
	 */
	public void setMaxFireWeaponNum(int maxFireWeaponNum) {
		this.maxFireWeaponNum = maxFireWeaponNum;
	}

	public int getLongWeaponNum() {
		return longWeaponNum;
	}

	public void setLongWeaponNum(int longWeaponNum) {
		this.longWeaponNum = longWeaponNum;
	}

	public int getHeroFire1Type() {
		return heroFire1Type;
	}

	public void setHeroFire1Type(int heroFire1Type) {
		this.heroFire1Type = heroFire1Type;
	}

	public int getHeroFire2Type() {
		return heroFire2Type;
	}

	public void setHeroFire2Type(int heroFire2Type) {
		this.heroFire2Type = heroFire2Type;
	}

	public int getHeroFire3Type() {
		return heroFire3Type;
	}

	public void setHeroFire3Type(int heroFire3Type) {
		this.heroFire3Type = heroFire3Type;
	}

	public int getHeroFire4Type() {
		return heroFire4Type;
	}

	public void setHeroFire4Type(int heroFire4Type) {
		this.heroFire4Type = heroFire4Type;
	}

	public int getHeroOldWeaponNum() {
		return heroOldWeaponNum;
	}

	public void setHeroOldWeaponNum(int heroOldWeaponNum) {
		this.heroOldWeaponNum = heroOldWeaponNum;
	}
	
	public int getTiltInfoShowStageNum() {
		return tiltInfoShowStageNum;
	}

	/**
	 * init sets this to 4, undoing any value set here.
	 */
	public void setTiltInfoShowStageNum(int tiltInfoShowStageNum) {
		this.tiltInfoShowStageNum = tiltInfoShowStageNum;
	}

	public int getStageTotalEnemyNum() {
		return stageTotalEnemyNum;
	}

	public void setStageTotalEnemyNum(int stageTotalEnemyNum) {
		this.stageTotalEnemyNum = stageTotalEnemyNum;
	}
	
	public int getEndStageNum() {
		return endStageNum;
	}

	public void setEndStageNum(int endStageNum) {
		this.endStageNum = endStageNum;
	}

	public int getEndScore() {
		return endScore;
	}

	public void setEndScore(int endScore) {
		this.endScore = endScore;
	}
	
	public int getOlwBombNum() {
		return olwBombNum;
	}

	public void setOlwBombNum(int olwBombNum) {
		this.olwBombNum = olwBombNum;
	}

	public float getStageMaxRegenEnemyNum() {
		return stageMaxRegenEnemyNum;
	}

	public void setStageMaxRegenEnemyNum(float stageMaxRegenEnemyNum) {
		this.stageMaxRegenEnemyNum = stageMaxRegenEnemyNum;
	}
	
	public float getFullHP() {
		return fullHP;
	}

	public void setFullHP(float fullHP) {
		this.fullHP = fullHP;
	}

	public float getCurHP() {
		return curHP;
	}

	/**
	 * No clamping: curHP can exceed fullHP or fall below zero, and only init resets it to fullHP.
	 */
	public void setCurHP(float curHP) {
		this.curHP = curHP;
	}

	public float getWolfFullHP() {
		return wolfFullHP;
	}

	/**
	 * Not tied to fullHP after init; changing fullHP later does not update this value.
	 */
	public void setWolfFullHP(float wolfFullHP) {
		this.wolfFullHP = wolfFullHP;
	}

	public float getWolfCurHP() {
		return wolfCurHP;
	}

	public void setWolfCurHP(float wolfCurHP) {
		this.wolfCurHP = wolfCurHP;
	}

	public float getDamagedAmount() {
		return damagedAmount;
	}

	public void setDamagedAmount(float damagedAmount) {
		this.damagedAmount = damagedAmount;
	}

	public float getOriginSpeed() {
		return originSpeed;
	}

	public void setOriginSpeed(float originSpeed) {
		this.originSpeed = originSpeed;
	}

	public float getSpeed() {
		return speed;
	}

	/**
	 * The next init replaces this with originSpeed.
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	
	public float getOriginWolfSpeedRatio() {
		return originWolfSpeedRatio;
	}

	public void setOriginWolfSpeedRatio(float originWolfSpeedRatio) {
		this.originWolfSpeedRatio = originWolfSpeedRatio;
	}

	public float getWolfSpeedRatio() {
		return wolfSpeedRatio;
	}

	/**
	 * init resets this to 1.0, not to originWolfSpeedRatio.
	 */
	public void setWolfSpeedRatio(float wolfSpeedRatio) {
		this.wolfSpeedRatio = wolfSpeedRatio;
	}

	public float getOnJumpSpeed() {
		return onJumpSpeed;
	}

	public void setOnJumpSpeed(float onJumpSpeed) {
		this.onJumpSpeed = onJumpSpeed;
	}

	public float getDashSpeed() {
		return dashSpeed;
	}

	public void setDashSpeed(float dashSpeed) {
		this.dashSpeed = dashSpeed;
	}

	public float getJumpDelta() {
		return jumpDelta;
	}

	public void setJumpDelta(float jumpDelta) {
		this.jumpDelta = jumpDelta;
	}

	public float getJumpReactionDelta() {
		return jumpReactionDelta;
	}

	public void setJumpReactionDelta(float jumpReactionDelta) {
		this.jumpReactionDelta = jumpReactionDelta;
	}

	public float getBackBgMoveRatio() {
		return backBgMoveRatio;
	}

	public void setBackBgMoveRatio(float backBgMoveRatio) {
		this.backBgMoveRatio = backBgMoveRatio;
	}

	public float getHeroX() {
		return heroX;
	}

	public void setHeroX(float heroX) {
		this.heroX = heroX;
	}

	public float getBgMapX() {
		return bgMapX;
	}

	public void setBgMapX(float bgMapX) {
		this.bgMapX = bgMapX;
	}

	public float getJumpHeight() {
		return jumpHeight;
	}

	/**
	 * init restores this to 100.
	 */
	public void setJumpHeight(float jumpHeight) {
		this.jumpHeight = jumpHeight;
	}

	public float getDoubleJumpHeight() {
		return doubleJumpHeight;
	}

	/**
	 * init restores this to 40.
	 */
	public void setDoubleJumpHeight(float doubleJumpHeight) {
		this.doubleJumpHeight = doubleJumpHeight;
	}

	public float getHeroCenter() {
		return heroCenter;
	}

	/**
	 * init restores this to 230.
	 */
	public void setHeroCenter(float heroCenter) {
		this.heroCenter = heroCenter;
	}

	public float getPower() {
		return power;
	}

	public void setPower(float power) {
		this.power = power;
	}

	public float getWolfPower() {
		return wolfPower;
	}

	public void setWolfPower(float wolfPower) {
		this.wolfPower = wolfPower;
	}

	public float getDashAttackPowerRatio() {
		return dashAttackPowerRatio;
	}

	public void setDashAttackPowerRatio(float dashAttackPowerRatio) {
		this.dashAttackPowerRatio = dashAttackPowerRatio;
	}

	public float getAttackLength() {
		return attackLength;
	}

	public void setAttackLength(float attackLength) {
		this.attackLength = attackLength;
	}

	public float getSmoothCamera() {
		return smoothCamera;
	}

	public void setSmoothCamera(float smoothCamera) {
		this.smoothCamera = smoothCamera;
	}

	public float getSmoothMove() {
		return smoothMove;
	}

	public void setSmoothMove(float smoothMove) {
		this.smoothMove = smoothMove;
	}

	public float getJumpTimeDelay() {
		return jumpTimeDelay;
	}

	/**
	 * init restores this to 0.5.
	 */
	public void setJumpTimeDelay(float jumpTimeDelay) {
		this.jumpTimeDelay = jumpTimeDelay;
	}

	public float getShortMoveAdjust() {
		return shortMoveAdjust;
	}

	public void setShortMoveAdjust(float shortMoveAdjust) {
		this.shortMoveAdjust = shortMoveAdjust;
	}
	
	public float getWolfUseTimerSpeed() {
		return wolfUseTimerSpeed;
	}

	public void setWolfUseTimerSpeed(float wolfUseTimerSpeed) {
		this.wolfUseTimerSpeed = wolfUseTimerSpeed;
	}
	
	public float getMoonGageAmount() {
		return moonGageAmount;
	}

	/**
	 * Memory only; init restores the stored "moonGageAmount" only when a stage above 0 is saved.
	 */
	public void setMoonGageAmount(float moonGageAmount) {
		this.moonGageAmount = moonGageAmount;
	}

	public float getEnemyDieX() {
		return enemyDieX;
	}

	public void setEnemyDieX(float enemyDieX) {
		this.enemyDieX = enemyDieX;
	}

	public float getEnemyDieY() {
		return enemyDieY;
	}

	public void setEnemyDieY(float enemyDieY) {
		this.enemyDieY = enemyDieY;
	}

	public float getCriticalLength() {
		return criticalLength;
	}

	public void setCriticalLength(float criticalLength) {
		this.criticalLength = criticalLength;
	}

	public float getWolfHpRatio() {
		return wolfHpRatio;
	}

	public void setWolfHpRatio(float wolfHpRatio) {
		this.wolfHpRatio = wolfHpRatio;
	}

	public float getIncreaseBoxHpRatio() {
		return increaseBoxHpRatio;
	}

	public void setIncreaseBoxHpRatio(float increaseBoxHpRatio) {
		this.increaseBoxHpRatio = increaseBoxHpRatio;
	}

	public float getIncreaseEnemyHpRatio() {
		return increaseEnemyHpRatio;
	}

	/**
	 * Replaced by the plist value for the current mode on the next init when gameMode is 1, 2 or
	 * 3.
	 */
	public void setIncreaseEnemyHpRatio(float increaseEnemyHpRatio) {
		this.increaseEnemyHpRatio = increaseEnemyHpRatio;
	}

	public float getIncreaseEnemyPowerRatio() {
		return increaseEnemyPowerRatio;
	}

	public void setIncreaseEnemyPowerRatio(float increaseEnemyPowerRatio) {
		this.increaseEnemyPowerRatio = increaseEnemyPowerRatio;
	}

	public float getDecreaseRegenTime() {
		return decreaseRegenTime;
	}

	public void setDecreaseRegenTime(float decreaseRegenTime) {
		this.decreaseRegenTime = decreaseRegenTime;
	}
	
	/**
	 * Read-only value from the plist's "minimumRegenTime" entry.
	 */
	public float getMinimumRegenTime() {
		return minimumRegenTime;
	}

	public float getMoonTransformGageIncreaseRatio() {
		return moonTransformGageIncreaseRatio;
	}

	public void setMoonTransformGageIncreaseRatio(
			float moonTransformGageIncreaseRatio) {
		this.moonTransformGageIncreaseRatio = moonTransformGageIncreaseRatio;
	}

	public float getWolfPowerIncreaseRatio() {
		return wolfPowerIncreaseRatio;
	}

	public void setWolfPowerIncreaseRatio(float wolfPowerIncreaseRatio) {
		this.wolfPowerIncreaseRatio = wolfPowerIncreaseRatio;
	}

	public float getScoreRatio() {
		return scoreRatio;
	}

	public void setScoreRatio(float scoreRatio) {
		this.scoreRatio = scoreRatio;
	}

	public float getStageMaxRegenEnemyRatio() {
		return stageMaxRegenEnemyRatio;
	}

	public void setStageMaxRegenEnemyRatio(float stageMaxRegenEnemyRatio) {
		this.stageMaxRegenEnemyRatio = stageMaxRegenEnemyRatio;
	}
	
	public float getMoonTransformGageUpgradeNum() {
		return moonTransformGageUpgradeNum;
	}

	public void setMoonTransformGageUpgradeNum(float moonTransformGageUpgradeNum) {
		this.moonTransformGageUpgradeNum = moonTransformGageUpgradeNum;
	}
	
	public float getPortalXposition() {
		return portalXposition;
	}

	public void setPortalXposition(float portalXposition) {
		this.portalXposition = portalXposition;
	}
	
	public float getCriticalPowerRatio() {
		return criticalPowerRatio;
	}

	public void setCriticalPowerRatio(float criticalPowerRatio) {
		this.criticalPowerRatio = criticalPowerRatio;
	}
	
	public float getNoneCriticalPowerRatio() {
		return noneCriticalPowerRatio;
	}

	public void setNoneCriticalPowerRatio(float noneCriticalPowerRatio) {
		this.noneCriticalPowerRatio = noneCriticalPowerRatio;
	}
	
	public float getCriticalWidth() {
		return criticalWidth;
	}

	public void setCriticalWidth(float criticalWidth) {
		this.criticalWidth = criticalWidth;
	}
	
	public float getHeroMapFirstEndMoveX() {
		return heroMapFirstEndMoveX;
	}

	public void setHeroMapFirstEndMoveX(float heroMapFirstEndMoveX) {
		this.heroMapFirstEndMoveX = heroMapFirstEndMoveX;
	}
	
	public float getMapEndX() {
		return mapEndX;
	}

	public void setMapEndX(float mapEndX) {
		this.mapEndX = mapEndX;
	}

	public float getWeaponSlowSpeedRatio() {
		return weaponSlowSpeedRatio;
	}

	/**
	 * init restores this to the neutral 1.0.
	 */
	public void setWeaponSlowSpeedRatio(float weaponSlowSpeedRatio) {
		this.weaponSlowSpeedRatio = weaponSlowSpeedRatio;
	}
	
	public float getWeaponPowerIncreaseRatio() {
		return weaponPowerIncreaseRatio;
	}

	public void setWeaponPowerIncreaseRatio(float weaponPowerIncreaseRatio) {
		this.weaponPowerIncreaseRatio = weaponPowerIncreaseRatio;
	}
	
	public float getWeaponIncreaseAttackLength() {
		return weaponIncreaseAttackLength;
	}

	public void setWeaponIncreaseAttackLength(float weaponIncreaseAttackLength) {
		this.weaponIncreaseAttackLength = weaponIncreaseAttackLength;
	}
	
	public float getHeroFireX1() {
		return heroFireX1;
	}

	public void setHeroFireX1(float heroFireX1) {
		this.heroFireX1 = heroFireX1;
	}

	public float getHeroFireX2() {
		return heroFireX2;
	}

	public void setHeroFireX2(float heroFireX2) {
		this.heroFireX2 = heroFireX2;
	}

	public float getHeroFireX3() {
		return heroFireX3;
	}

	public void setHeroFireX3(float heroFireX3) {
		this.heroFireX3 = heroFireX3;
	}

	public float getHeroFireX4() {
		return heroFireX4;
	}

	public void setHeroFireX4(float heroFireX4) {
		this.heroFireX4 = heroFireX4;
	}

	public float getHeroFireY1() {
		return heroFireY1;
	}

	public void setHeroFireY1(float heroFireY1) {
		this.heroFireY1 = heroFireY1;
	}

	public float getHeroFireY2() {
		return heroFireY2;
	}

	public void setHeroFireY2(float heroFireY2) {
		this.heroFireY2 = heroFireY2;
	}

	public float getHeroFireY3() {
		return heroFireY3;
	}

	public void setHeroFireY3(float heroFireY3) {
		this.heroFireY3 = heroFireY3;
	}

	public float getHeroFireY4() {
		return heroFireY4;
	}

	public void setHeroFireY4(float heroFireY4) {
		this.heroFireY4 = heroFireY4;
	}
	
	public float getWeaponeJumpDecreaseRatio() {
		return weaponeJumpDecreaseRatio;
	}

	/**
	 * init restores this to 1.0.
	 */
	public void setWeaponeJumpDecreaseRatio(float weaponeJumpDecreaseRatio) {
		this.weaponeJumpDecreaseRatio = weaponeJumpDecreaseRatio;
	}
	
	public float getDeviceTilt() {
		return deviceTilt;
	}

	public void setDeviceTilt(float deviceTilt) {
		this.deviceTilt = deviceTilt;
	}
	
	public float getBossFullHp() {
		return bossFullHp;
	}

	public void setBossFullHp(float bossFullHp) {
		this.bossFullHp = bossFullHp;
	}
	
	public float getBossHp() {
		return bossHp;
	}

	public void setBossHp(float bossHp) {
		this.bossHp = bossHp;
	}
	
	public float getShortWeaponPowerRatio1() {
		return shortWeaponPowerRatio1;
	}

	public void setShortWeaponPowerRatio1(float shortWeaponPowerRatio1) {
		this.shortWeaponPowerRatio1 = shortWeaponPowerRatio1;
	}
	
	public float getShortWeaponPowerRatio2() {
		return shortWeaponPowerRatio2;
	}

	public void setShortWeaponPowerRatio2(float shortWeaponPowerRatio2) {
		this.shortWeaponPowerRatio2 = shortWeaponPowerRatio2;
	}
	
	public float getLongWeaponPowerRatio1() {
		return longWeaponPowerRatio1;
	}

	public void setLongWeaponPowerRatio1(float longWeaponPowerRatio1) {
		this.longWeaponPowerRatio1 = longWeaponPowerRatio1;
	}

	public float getLongWeaponPowerRatio2() {
		return longWeaponPowerRatio2;
	}

	/**
	 * Loaded from "longWeaponPowerRatio - 2", the one weapon ratio stored as an integer in the
	 * plist.
	 */
	public void setLongWeaponPowerRatio2(float longWeaponPowerRatio2) {
		this.longWeaponPowerRatio2 = longWeaponPowerRatio2;
	}
	
	public float getOwlBombX() {
		return owlBombX;
	}

	public void setOwlBombX(float owlBombX) {
		this.owlBombX = owlBombX;
	}

	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	public boolean isWait() {
		return isWait;
	}

	public void setWait(boolean isWait) {
		this.isWait = isWait;
	}

	public boolean isOnRun() {
		return isOnRun;
	}

	public void setOnRun(boolean isOnRun) {
		this.isOnRun = isOnRun;
	}

	public boolean isJump() {
		return isJump;
	}

	public void setJump(boolean isJump) {
		this.isJump = isJump;
	}

	public boolean isOnJump() {
		return isOnJump;
	}

	public void setOnJump(boolean isOnJump) {
		this.isOnJump = isOnJump;
	}

	public boolean isAttack() {
		return isAttack;
	}

	public void setAttack(boolean isAttack) {
		this.isAttack = isAttack;
	}

	public boolean isOnAttack() {
		return isOnAttack;
	}

	public void setOnAttack(boolean isOnAttack) {
		this.isOnAttack = isOnAttack;
	}

	public boolean isDash() {
		return isDash;
	}

	public void setDash(boolean isDash) {
		this.isDash = isDash;
	}

	public boolean isOnDash() {
		return isOnDash;
	}

	public void setOnDash(boolean isOnDash) {
		this.isOnDash = isOnDash;
	}

	public boolean isDoubleJump() {
		return isDoubleJump;
	}

	public void setDoubleJump(boolean isDoubleJump) {
		this.isDoubleJump = isDoubleJump;
	}

	public boolean isDoubleJumpEnable() {
		return isDoubleJumpEnable;
	}

	public void setDoubleJumpEnable(boolean isDoubleJumpEnable) {
		this.isDoubleJumpEnable = isDoubleJumpEnable;
	}

	public boolean isDamage() {
		return isDamage;
	}

	public void setDamage(boolean isDamage) {
		this.isDamage = isDamage;
	}

	public boolean isOnDamage() {
		return isOnDamage;
	}

	public void setOnDamage(boolean isOnDamage) {
		this.isOnDamage = isOnDamage;
	}

	public boolean isDie() {
		return isDie;
	}

	public void setDie(boolean isDie) {
		this.isDie = isDie;
	}

	public boolean isDashAttack() {
		return isDashAttack;
	}

	public void setDashAttack(boolean isDashAttack) {
		this.isDashAttack = isDashAttack;
	}

	public boolean isOnDashAttack() {
		return isOnDashAttack;
	}

	public void setOnDashAttack(boolean isOnDashAttack) {
		this.isOnDashAttack = isOnDashAttack;
	}

	public boolean isAttackDealyTime() {
		return isAttackDealyTime;
	}

	public void setAttackDealyTime(boolean isAttackDealyTime) {
		this.isAttackDealyTime = isAttackDealyTime;
	}

	public boolean isLeftWall() {
		return isLeftWall;
	}

	public void setLeftWall(boolean isLeftWall) {
		this.isLeftWall = isLeftWall;
	}

	public boolean isRightWall() {
		return isRightWall;
	}

	public void setRightWall(boolean isRightWall) {
		this.isRightWall = isRightWall;
	}

	public boolean isZoomIn() {
		return isZoomIn;
	}

	public void setZoomIn(boolean isZoomIn) {
		this.isZoomIn = isZoomIn;
	}

	public boolean isOnZoomIn() {
		return isOnZoomIn;
	}

	public void setOnZoomIn(boolean isOnZoomIn) {
		this.isOnZoomIn = isOnZoomIn;
	}

	public boolean isZoomOut() {
		return isZoomOut;
	}

	public void setZoomOut(boolean isZoomOut) {
		this.isZoomOut = isZoomOut;
	}

	public boolean isOnZoomOut() {
		return isOnZoomOut;
	}

	public void setOnZoomOut(boolean isOnZoomOut) {
		this.isOnZoomOut = isOnZoomOut;
	}

	public boolean isZoomable() {
		return isZoomable;
	}

	/**
	 * init sets this to true, so a false set here lasts only until the next init.
	 */
	public void setZoomable(boolean isZoomable) {
		this.isZoomable = isZoomable;
	}

	public boolean isDoZoom() {
		return isDoZoom;
	}

	public void setDoZoom(boolean isDoZoom) {
		this.isDoZoom = isDoZoom;
	}

	public boolean isOnDownAttack() {
		return isOnDownAttack;
	}

	public void setOnDownAttack(boolean isOnDownAttack) {
		this.isOnDownAttack = isOnDownAttack;
	}

	public boolean isReadyFight() {
		return isReadyFight;
	}

	public void setReadyFight(boolean isReadyFight) {
		this.isReadyFight = isReadyFight;
	}
	
	public boolean isOnReadyFight() {
		return isOnReadyFight;
	}

	public void setOnReadyFight(boolean isOnReadyFight) {
		this.isOnReadyFight = isOnReadyFight;
	}

	public boolean isLowJump() {
		return isLowJump;
	}

	public void setLowJump(boolean isLowJump) {
		this.isLowJump = isLowJump;
	}

	public boolean isWolf() {
		return isWolf;
	}

	public void setWolf(boolean isWolf) {
		this.isWolf = isWolf;
	}

	public boolean isOnWolf() {
		return isOnWolf;
	}

	public void setOnWolf(boolean isOnWolf) {
		this.isOnWolf = isOnWolf;
	}

	public boolean isJumpAttack() {
		return isJumpAttack;
	}

	public void setJumpAttack(boolean isJumpAttack) {
		this.isJumpAttack = isJumpAttack;
	}

	public boolean isOnJumpAttack() {
		return isOnJumpAttack;
	}

	public void setOnJumpAttack(boolean isOnJumpAttack) {
		this.isOnJumpAttack = isOnJumpAttack;
	}

	public boolean isStageClear() {
		return isStageClear;
	}

	public void setStageClear(boolean isStageClear) {
		this.isStageClear = isStageClear;
	}
	
	public boolean isBgmOn() {
		return isBgmOn;
	}

	/**
	 * Not reset by init and not stored, so it starts false and keeps its value only for the life
	 * of the instance.
	 */
	public void setBgmOn(boolean isBgmOn) {
		this.isBgmOn = isBgmOn;
	}

	public boolean isEffectOn() {
		return isEffectOn;
	}

	public void setEffectOn(boolean isEffectOn) {
		this.isEffectOn = isEffectOn;
	}

	public boolean isStoryMode() {
		return isStoryMode;
	}

	public void setStoryMode(boolean isStoryMode) {
		this.isStoryMode = isStoryMode;
	}

	public boolean isSurvivalModeEnable() {
		return isSurvivalModeEnable;
	}

	public void setSurvivalModeEnable(boolean isSurvivalModeEnable) {
		this.isSurvivalModeEnable = isSurvivalModeEnable;
	}
	
	public boolean isOnAttackTiming() {
		return isOnAttackTiming;
	}

	public void setOnAttackTiming(boolean isOnAttackTiming) {
		this.isOnAttackTiming = isOnAttackTiming;
	}
	
	public boolean isEnableTransform() {
		return isEnableTransform;
	}

	public void setEnableTransform(boolean isEnableTransform) {
		this.isEnableTransform = isEnableTransform;
	}
	
	public boolean isShowTransformAction() {
		return isShowTransformAction;
	}

	public void setShowTransformAction(boolean isShowTransformAction) {
		this.isShowTransformAction = isShowTransformAction;
	}
	
	public boolean isOnTransform() {
		return isOnTransform;
	}

	public void setOnTransform(boolean isOnTransform) {
		this.isOnTransform = isOnTransform;
	}
	
	public boolean isMoonCreate() {
		return isMoonCreate;
	}

	public void setMoonCreate(boolean isMoonCreate) {
		this.isMoonCreate = isMoonCreate;
	}
	
	public boolean isMoonBlink() {
		return isMoonBlink;
	}

	public void setMoonBlink(boolean isMoonBlink) {
		this.isMoonBlink = isMoonBlink;
	}
	
	public boolean isMoonkDieForPortalOpen() {
		return isMoonkDieForPortalOpen;
	}

	public void setMoonkDieForPortalOpen(boolean isMoonkDieForPortalOpen) {
		this.isMoonkDieForPortalOpen = isMoonkDieForPortalOpen;
	}
	
	public boolean isIpodTouch() {
		return isIpodTouch;
	}

	public void setIpodTouch(boolean isIpodTouch) {
		this.isIpodTouch = isIpodTouch;
	}

	public boolean isAttackMoment() {
		return isAttackMoment;
	}

	public void setAttackMoment(boolean isAttackMoment) {
		this.isAttackMoment = isAttackMoment;
	}

	public boolean isBoxBallCreate() {
		return isBoxBallCreate;
	}

	public void setBoxBallCreate(boolean isBoxBallCreate) {
		this.isBoxBallCreate = isBoxBallCreate;
	}

	public boolean isHpGhostCreate() {
		return isHpGhostCreate;
	}

	public void setHpGhostCreate(boolean isHpGhostCreate) {
		this.isHpGhostCreate = isHpGhostCreate;
	}
	
	public boolean isHpPlus1() {
		return isHpPlus1;
	}

	public void setHpPlus1(boolean isHpPlus1) {
		this.isHpPlus1 = isHpPlus1;
	}
	
	public boolean isHpPlus2() {
		return isHpPlus2;
	}

	public void setHpPlus2(boolean isHpPlus2) {
		this.isHpPlus2 = isHpPlus2;
	}
	
	public boolean isHpPlus3() {
		return isHpPlus3;
	}

	public void setHpPlus3(boolean isHpPlus3) {
		this.isHpPlus3 = isHpPlus3;
	}
	
	public boolean isCreateThunder0() {
		return isCreateThunder0;
	}

	public void setCreateThunder0(boolean isCreateThunder0) {
		this.isCreateThunder0 = isCreateThunder0;
	}
	
	public boolean isCreateThunder1() {
		return isCreateThunder1;
	}

	public void setCreateThunder1(boolean isCreateThunder1) {
		this.isCreateThunder1 = isCreateThunder1;
	}
	
	public boolean isCreateThunder2() {
		return isCreateThunder2;
	}

	public void setCreateThunder2(boolean isCreateThunder2) {
		this.isCreateThunder2 = isCreateThunder2;
	}
	
	public boolean isDropCoinCreate() {
		return isDropCoinCreate;
	}

	public void setDropCoinCreate(boolean isDropCoinCreate) {
		this.isDropCoinCreate = isDropCoinCreate;
	}
	
	public boolean isGameStart() {
		return isGameStart;
	}

	public void setGameStart(boolean isGameStart) {
		this.isGameStart = isGameStart;
	}
	
	public boolean isBlinkWhiteScreen() {
		return isBlinkWhiteScreen;
	}

	public void setBlinkWhiteScreen(boolean isBlinkWhiteScreen) {
		this.isBlinkWhiteScreen = isBlinkWhiteScreen;
	}
	
	public boolean isHitHeroFireX1() {
		return isHitHeroFireX1;
	}

	public void setHitHeroFireX1(boolean isHitHeroFireX1) {
		this.isHitHeroFireX1 = isHitHeroFireX1;
	}
	
	public boolean isHitHeroFireX2() {
		return isHitHeroFireX2;
	}

	public void setHitHeroFireX2(boolean isHitHeroFireX2) {
		this.isHitHeroFireX2 = isHitHeroFireX2;
	}
	
	public boolean isHitHeroFireX3() {
		return isHitHeroFireX3;
	}

	public void setHitHeroFireX3(boolean isHitHeroFireX3) {
		this.isHitHeroFireX3 = isHitHeroFireX3;
	}
	
	public boolean isHitHeroFireX4() {
		return isHitHeroFireX4;
	}

	public void setHitHeroFireX4(boolean isHitHeroFireX4) {
		this.isHitHeroFireX4 = isHitHeroFireX4;
	}
	
	public boolean isGhostMode() {
		return isGhostMode;
	}

	public void setGhostMode(boolean isGhostMode) {
		this.isGhostMode = isGhostMode;
	}
	
	public boolean isSlowDevice() {
		return isSlowDevice;
	}

	public void setSlowDevice(boolean isSlowDevice) {
		this.isSlowDevice = isSlowDevice;
	}
	
	public boolean isOnLongWeapon() {
		return isOnLongWeapon;
	}

	public void setOnLongWeapon(boolean isOnLongWeapon) {
		this.isOnLongWeapon = isOnLongWeapon;
	}
	
	public boolean isGetFullMoonItem() {
		return isGetFullMoonItem;
	}

	public void setGetFullMoonItem(boolean isGetFullMoonItem) {
		this.isGetFullMoonItem = isGetFullMoonItem;
	}
	
	public boolean isBossStage() {
		return isBossStage;
	}

	public void setBossStage(boolean isBossStage) {
		this.isBossStage = isBossStage;
	}
	
	public boolean isDamagedGageBlink() {
		return isDamagedGageBlink;
	}

	public void setDamagedGageBlink(boolean isDamagedGageBlink) {
		this.isDamagedGageBlink = isDamagedGageBlink;
	}
	
	public boolean isBossDamagedGageBlink() {
		return isBossDamagedGageBlink;
	}

	public void setBossDamagedGageBlink(boolean isBossDamagedGageBlink) {
		this.isBossDamagedGageBlink = isBossDamagedGageBlink;
	}
	
	public boolean isCriticalDamaged() {
		return isCriticalDamaged;
	}

	public void setCriticalDamaged(boolean isCriticalDamaged) {
		this.isCriticalDamaged = isCriticalDamaged;
	}
	
	public boolean isPaused() {
		return isPaused;
	}

	/**
	 * Not reset by init, so a paused state survives a re-init until it is set again.
	 */
	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}
	
	public boolean isGetCoin() {
		return isGetCoin;
	}

	public void setGetCoin(boolean isGetCoin) {
		this.isGetCoin = isGetCoin;
	}
	
	public boolean isOnGhostModeTimer() {
		return isOnGhostModeTimer;
	}

	public void setOnGhostModeTimer(boolean isOnGhostModeTimer) {
		this.isOnGhostModeTimer = isOnGhostModeTimer;
	}
	
	public boolean isPortalCreateTime() {
		return isPortalCreateTime;
	}

	public void setPortalCreateTime(boolean isPortalCreateTime) {
		this.isPortalCreateTime = isPortalCreateTime;
	}
	
	public boolean isQAmode() {
		return isQAmode;
	}

	public void setQAmode(boolean isQAmode) {
		this.isQAmode = isQAmode;
	}
	
	public boolean isFirstLoading() {
		return isFirstLoading;
	}

	public void setFirstLoading(boolean isFirstLoading) {
		this.isFirstLoading = isFirstLoading;
	}
	
	public boolean isTransformFinish() {
		return isTransformFinish;
	}

	/**
	 * init sets this to true, unlike the other transform flags.
	 */
	public void setTransformFinish(boolean isTransformFinish) {
		this.isTransformFinish = isTransformFinish;
	}
	
	public boolean isOnFacebookMode() {
		return isOnFacebookMode;
	}

	public void setOnFacebookMode(boolean isOnFacebookMode) {
		this.isOnFacebookMode = isOnFacebookMode;
	}

	public int getAchievement_0() {
		return achievement_0;
	}

	/**
	 * Direct setters on the achievement fields skip the notification and leave
	 * achievementClearCount and achievementStarCount as they were; commitAchievementData stores a
	 * field only when it equals 1.
	 */
	public void setAchievement_0(int value) {
		this.achievement_0 = value;
	}

	public int getAchievement_1() {
		return achievement_1;
	}

	public void setAchievement_1(int value) {
		this.achievement_1 = value;
	}

	public int getAchievement_2() {
		return achievement_2;
	}

	public void setAchievement_2(int value) {
		this.achievement_2 = value;
	}

	public int getAchievement_3() {
		return achievement_3;
	}

	public void setAchievement_3(int value) {
		this.achievement_3 = value;
	}
	public int getAchievement_4() {
		return achievement_4;
	}

	public void setAchievement_4(int value) {
		this.achievement_4 = value;
	}
	public int getAchievement_5() {
		return achievement_5;
	}

	public void setAchievement_5(int value) {
		this.achievement_5 = value;
	}
	public int getAchievement_6() {
		return achievement_6;
	}

	public void setAchievement_6(int value) {
		this.achievement_6 = value;
	}
	public int getAchievement_7() {
		return achievement_7;
	}

	public void setAchievement_7(int value) {
		this.achievement_7 = value;
	}
	public int getAchievement_8() {
		return achievement_8;
	}

	public void setAchievement_8(int value) {
		this.achievement_8 = value;
	}
	public int getAchievement_9() {
		return achievement_9;
	}

	public void setAchievement_9(int value) {
		this.achievement_9 = value;
	}
	public int getAchievement_10() {
		return achievement_10;
	}

	public void setAchievement_10(int value) {
		this.achievement_10 = value;
	}
	
	public int getAchievement_11() {
		return achievement_11;
	}

	public void setAchievement_11(int value) {
		this.achievement_11 = value;
	}
	public int getAchievement_12() {
		return achievement_12;
	}

	public void setAchievement_12(int value) {
		this.achievement_12 = value;
	}
	public int getAchievement_13() {
		return achievement_13;
	}

	public void setAchievement_13(int value) {
		this.achievement_13 = value;
	}
	
	public int getAchievement_14() {
		return achievement_14;
	}

	public void setAchievement_14(int value) {
		this.achievement_14 = value;
	}
	
	public int getAchievement_15() {
		return achievement_15;
	}

	public void setAchievement_15(int value) {
		this.achievement_15 = value;
	}
	
	public int getAchievement_16() {
		return achievement_16;
	}

	public void setAchievement_16(int value) {
		this.achievement_16 = value;
	}
	
	public int getAchievement_17() {
		return achievement_17;
	}

	public void setAchievement_17(int value) {
		this.achievement_17 = value;
	}
	
	public int getAchievement_18() {
		return achievement_18;
	}

	public void setAchievement_18(int value) {
		this.achievement_18 = value;
	}
	
	public int getAchievement_19() {
		return achievement_19;
	}

	public void setAchievement_19(int value) {
		this.achievement_19 = value;
	}
	
	public int getAchievement_20() {
		return achievement_20;
	}

	public void setAchievement_20(int value) {
		this.achievement_20 = value;
	}
	
	public int getAchievement_21() {
		return achievement_21;
	}

	public void setAchievement_21(int value) {
		this.achievement_21 = value;
	}
	
	public int getAchievement_22() {
		return achievement_22;
	}

	public void setAchievement_22(int value) {
		this.achievement_22 = value;
	}
	
	public int getAchievement_23() {
		return achievement_23;
	}

	public void setAchievement_23(int value) {
		this.achievement_23 = value;
	}
	
	public int getAchievement_24() {
		return achievement_24;
	}

	public void setAchievement_24(int value) {
		this.achievement_24 = value;
	}
	
	public int getAchievement_25() {
		return achievement_25;
	}

	public void setAchievement_25(int value) {
		// The last achievement field; the arrays in clearAchievementRecord and
		// commitAchievementData list exactly achievement_0 to achievement_25.
		this.achievement_25 = value;
	}
	
	
	public int getTotalAchievementNum() {
		return totalAchievementNum;
	}

	/**
	 * Only the loops in init and updateAchievementRecord use this count. A value above 26 makes
	 * ModifyIntField log a missing field for each extra index, and the two fixed arrays stay at
	 * 26.
	 */
	public void setTotalAchievementNum(int totalAchievementNum) {
		this.totalAchievementNum = totalAchievementNum;
	}

	public int getA0FruitMonsterCount() {
		return a0FruitMonsterCount;
	}

	public void setA0FruitMonsterCount(int a0FruitMonsterCount) {
		// Memory only until commitAchievementData runs, though updateAchievementElementCount
		// stores it at once after each increment.
		this.a0FruitMonsterCount = a0FruitMonsterCount;
	}

	public int getA1TransformCount() {
		return a1TransformCount;
	}

	public void setA1TransformCount(int a1TransformCount) {
		this.a1TransformCount = a1TransformCount;
	}

	public int getA3CriticalCount() {
		return a3CriticalCount;
	}

	public void setA3CriticalCount(int a3CriticalCount) {
		this.a3CriticalCount = a3CriticalCount;
	}

	public int getA5BeeCount() {
		return a5BeeCount;
	}

	public void setA5BeeCount(int a5BeeCount) {
		this.a5BeeCount = a5BeeCount;
	}

	public int getA6SpoonCount() {
		return a6SpoonCount;
	}

	public void setA6SpoonCount(int a6SpoonCount) {
		this.a6SpoonCount = a6SpoonCount;
	}

	public int getA7WolfKillCount() {
		return a7WolfKillCount;
	}

	public void setA7WolfKillCount(int a7WolfKillCount) {
		this.a7WolfKillCount = a7WolfKillCount;
	}

	public int getA9WdingCount() {
		return a9WdingCount;
	}

	public void setA9WdingCount(int a9WdingCount) {
		this.a9WdingCount = a9WdingCount;
	}

	public int getA11CubeCount() {
		return a11CubeCount;
	}

	public void setA11CubeCount(int a11CubeCount) {
		this.a11CubeCount = a11CubeCount;
	}

	public int getA12JumpCount() {
		return a12JumpCount;
	}

	public void setA12JumpCount(int a12JumpCount) {
		// Achievement 12 clears only when an increment lands exactly on 10000, so a value set here
		// at or past that threshold never triggers it.
		this.a12JumpCount = a12JumpCount;
	}

	public int getA13MoleCount() {
		return a13MoleCount;
	}

	public void setA13MoleCount(int a13MoleCount) {
		this.a13MoleCount = a13MoleCount;
	}

	public int getA16ChestCount() {
		return a16ChestCount;
	}

	public void setA16ChestCount(int a16ChestCount) {
		this.a16ChestCount = a16ChestCount;
	}

	public int getA17OwlCount() {
		return a17OwlCount;
	}

	public void setA17OwlCount(int a17OwlCount) {
		this.a17OwlCount = a17OwlCount;
	}

	public int getA18BdingCount() {
		return a18BdingCount;
	}

	public void setA18BdingCount(int a18BdingCount) {
		this.a18BdingCount = a18BdingCount;
	}
	
	public int getAchievementClearCount() {
		return achievementClearCount;
	}
	
	public void setAchievementClearCount(int achievementClearCount) {
		// Overwritten whenever either recount method runs.
		this.achievementClearCount = achievementClearCount;
	}
	
	public int getAchievementStarCount() {
		return achievementStarCount;
	}
	
	public void setAchievementStarCount(int achievementStarCount) {
		this.achievementStarCount = achievementStarCount;
	}
	
	public boolean isBrokenItemCube() {
		return isBrokenItemCube;
	}
	public void setBrokenItemCube( boolean isBrokenItemCube ) {
		this.isBrokenItemCube = isBrokenItemCube;
	}
	
	public boolean isKillEnemy() {
		return isKillEnemy;
	}
	public void setKillEnemy( boolean isKillEnemy ) {
		// updateAchievementElementCount sets this to true for achievement 6, and init resets it to
		// false; callers clear it through this setter.
		this.isKillEnemy = isKillEnemy;
	}

	public boolean isUpgradeScene() {
		return isUpgradeScene;
	}

	public void setUpgradeScene(boolean isUpgradeScene) {
		this.isUpgradeScene = isUpgradeScene;
	}

	public int getGameMode() {
		return gameMode;
	}

	public void setGameMode(int gameMode) {
		// Affects the next init's enemy ratios and the transform bucket chosen in
		// updateAchievementElementCount. It is not stored here, though init reads "sGameMode".
		this.gameMode = gameMode;
	}

	public int getSelectGameMode() {
		return selectGameMode;
	}

	public void setSelectGameMode(int selectGameMode) {
		// Kept separately from gameMode; nothing here copies one into the other.
		this.selectGameMode = selectGameMode;
	}
	
	public HashMap<String, Object> getAchievementsDict() {
		return achievementsDict;
	}
	
	public void setAchievementsDict(HashMap<String, Object> achievementsDict) {
		// A replacement map must follow the same "0 - i" and "star" layout. Setting null makes the
		// next recount parse achievements.plist again.
		this.achievementsDict = achievementsDict;
	}

	public int getBestEasyModeStageNum() {
		return bestEasyModeStageNum;
	}

	public void setBestEasyModeStageNum(int bestEasyModeStageNum) {
		this.bestEasyModeStageNum = bestEasyModeStageNum;
	}

	public int getBestEasyModeScore() {
		return bestEasyModeScore;
	}

	/**
	 * Stored by commitAchievementData and counted in GetBestRecord.
	 */
	public void setBestEasyModeScore(int bestEasyModeScore) {
		this.bestEasyModeScore = bestEasyModeScore;
	}

	public int getBestNormalModeStageNum() {
		return bestNormalModeStageNum;
	}

	public void setBestNormalModeStageNum(int bestNormalModeStageNum) {
		this.bestNormalModeStageNum = bestNormalModeStageNum;
	}

	public int getBestNormalModeScore() {
		return bestNormalModeScore;
	}

	public void setBestNormalModeScore(int bestNormalModeScore) {
		this.bestNormalModeScore = bestNormalModeScore;
	}

	public int getBestHardModeStageNum() {
		return bestHardModeStageNum;
	}

	public void setBestHardModeStageNum(int bestHardModeStageNum) {
		this.bestHardModeStageNum = bestHardModeStageNum;
	}

	public int getBestHardModeScore() {
		return bestHardModeScore;
	}

	public void setBestHardModeScore(int bestHardModeScore) {
		this.bestHardModeScore = bestHardModeScore;
	}

	public int getBestComboCount() {
		return bestComboCount;
	}

	public void setBestComboCount(int bestComboCount) {
		this.bestComboCount = bestComboCount;
	}

	public int getTotalPotalBallCount() {
		return totalPotalBallCount;
	}

	public void setTotalPotalBallCount(int totalPotalBallCount) {
		this.totalPotalBallCount = totalPotalBallCount;
	}

	public int getTotalKillCount() {
		return totalKillCount;
	}

	/**
	 * updateAchievementElementCount increments this from its current value and stores it at once,
	 * so a value set here becomes the base for the next kill.
	 */
	public void setTotalKillCount(int totalKillCount) {
		this.totalKillCount = totalKillCount;
	}

	public int getTotalCriticalCount() {
		return totalCriticalCount;
	}

	public void setTotalCriticalCount(int totalCriticalCount) {
		this.totalCriticalCount = totalCriticalCount;
	}

	public int getTotalTranformCount() {
		return totalTranformCount;
	}

	public void setTotalTranformCount(int totalTranformCount) {
		this.totalTranformCount = totalTranformCount;
	}

	public int getTotalItemCubeCount() {
		return totalItemCubeCount;
	}

	public void setTotalItemCubeCount(int totalItemCubeCount) {
		this.totalItemCubeCount = totalItemCubeCount;
	}

	public int getTotalJumpCount() {
		return totalJumpCount;
	}

	public void setTotalJumpCount(int totalJumpCount) {
		this.totalJumpCount = totalJumpCount;
	}
	
	public boolean isOnConfirmPopup() {
		return isOnConfirmPopup;
	}

	public void setOnConfirmPopup(boolean isOnConfirmPopup) {
		this.isOnConfirmPopup = isOnConfirmPopup;
	}
	
	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public int getEasyModeRunCount() {
		return easyModeRunCount;
	}

	public void setEasyModeRunCount(int easyModeRunCount) {
		this.easyModeRunCount = easyModeRunCount;
	}

	public int getNormalModeRunCount() {
		return normalModeRunCount;
	}

	public void setNormalModeRunCount(int normalModeRunCount) {
		this.normalModeRunCount = normalModeRunCount;
	}

	public int getHardModeRunCount() {
		return hardModeRunCount;
	}

	public void setHardModeRunCount(int hardModeRunCount) {
		this.hardModeRunCount = hardModeRunCount;
	}

	public int getEasyModeTrsanfromCount() {
		return easyModeTransfromCount;
	}

	/**
	 * The getter and setter are spelled differently from the field; they read and write
	 * easyModeTransfromCount, which is stored under "easyModeTransfromCount".
	 */
	public void setEasyModeTrsanfromCount(int easyModeTrsanfromCount) {
		this.easyModeTransfromCount = easyModeTrsanfromCount;
	}

	public int getNomalModeTrsanfromCount() {
		return nomalModeTransfromCount;
	}

	/**
	 * Writes nomalModeTransfromCount, which is stored under the key "normalModeTransfromCount".
	 */
	public void setNomalModeTrsanfromCount(int nomalModeTrsanfromCount) {
		this.nomalModeTransfromCount = nomalModeTrsanfromCount;
	}

	public int getHardModeTrsanfromCount() {
		return hardModeTransfromCount;
	}

	public void setHardModeTrsanfromCount(int hardModeTrsanfromCount) {
		this.hardModeTransfromCount = hardModeTrsanfromCount;
	}

	public int getFullUpgradeCount() {
		return fullUpgradeCount;
	}

	/**
	 * The next saveBIData recomputes and overwrites this value.
	 */
	public void setFullUpgradeCount(int fullUpgradeCount) {
		this.fullUpgradeCount = fullUpgradeCount;
	}
	
	public int getOldStageNum() {
		return oldStageNum;
	}

	public void setOldStageNum(int oldStageNum) {
		this.oldStageNum = oldStageNum;
	}

	public int getGameOverCount() {
		return gameOverCount;
	}

	/**
	 * The parameter name differs from the field; the value is held in memory only.
	 */
	public void setGameOverCount(int gameOverNum) {
		this.gameOverCount = gameOverNum;
	}
	
	public String getLauncherURL() {
		return launcherURL;
	}

	/**
	 * Held in memory only; init does not touch it.
	 */
	public void setLauncherURL(String launcherURL) {
		this.launcherURL = launcherURL;
	}

	public int getEasyModeMaxGameOverStage() {
		return easyModeMaxGameOverStage;
	}

	/**
	 * Stored by saveBIData and commitAchievementData, so a value set here persists after the next
	 * save.
	 */
	public void setEasyModeMaxGameOverStage(int easyModeMaxGameOverStage) {
		this.easyModeMaxGameOverStage = easyModeMaxGameOverStage;
	}

	public int getNormalModeMaxGameOverStage() {
		return normalModeMaxGameOverStage;
	}

	public void setNormalModeMaxGameOverStage(int normalModeMaxGameOverStage) {
		this.normalModeMaxGameOverStage = normalModeMaxGameOverStage;
	}

	public int getHardModeMaxGameOverStage() {
		return hardModeMaxGameOverStage;
	}

	public void setHardModeMaxGameOverStage(int hardModeMaxGameOverStage) {
		this.hardModeMaxGameOverStage = hardModeMaxGameOverStage;
	}
	
	public boolean isCheckedAhciByUser() {
		return isCheckedAhciByUser;
	}

	/**
	 * init resets this to false, so it lasts only until the next init.
	 */
	public void setCheckedAhciByUser(boolean isCheckedAhciByUser) {
		this.isCheckedAhciByUser = isCheckedAhciByUser;
	}
}
