/*
 * Assembles a game play scene from background, main and UI layers and drives them each frame.
 * Construction clears the game-over flag, resets the shared DataManager play state, then adds the
 * layers at z 0, 1 and 3 with tags from KTag. It schedules update with interval 0 so update runs
 * every frame, and update hands the same delta to the three layers in a fixed order.
 */
package com.nhn.android.wolfboy.gamescene.game;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.gamescene.BgLayer;
import com.nhn.android.wolfboy.gamescene.mainlayer.MainLayer;
import com.nhn.android.wolfboy.gamescene.uilayer.UILayer;
import com.nhn.android.wolfboy.hspConnection.HspController;
import com.nhn.android.wolfboy.scenebases.SceneBase;

public class GameScene extends SceneBase {

	/**
	 * Child tags for the three layers, for lookups by tag on this scene.
	 */
	enum KTag{
		kTagBg(0),
		kTagMain(1),
		kTagUI(2);
		
		private final int tag;
		KTag(int tag){
			this.tag = tag;
		}
	}
	
	DataManager dataManager;
	final private float deltaTime = 0f;
	BgLayer bgLayer;
	MainLayer mainLayer;
	UILayer uiLayer = null;
	
	
	public GameScene() {
		init();
	}
	
	private void init(){
		NLog.d("wolfboy"," GameScene init");
		HspController.setGameOver(false);
		dataManager = DataManager.sharedManager();
		
		// The reset runs before the layers are built, so anything their constructors read from
		// DataManager starts from these values.
		initData();
		
		bgLayer = new BgLayer();
		addChild(bgLayer,0,KTag.kTagBg.tag);
		
		mainLayer = new MainLayer();
		addChild(mainLayer,1,KTag.kTagMain.tag);

		uiLayer = new UILayer();
		addChild(uiLayer,3,KTag.kTagUI.tag);	
		
		// Interval 0 schedules update on every frame, and the string must match the method name.
		schedule("update", 0f);
	}
	
	/**
	 * Sets each movement, attack, camera, zoom, wolf and stage value listed here to zero or false,
	 * leaving the shared DataManager ready for a new run.
	 */
	private void initData(){
		NLog.d("wolfboy", "initData");
		dataManager.setJoyPadMovex(0);
		dataManager.setAttackNum(0);
		dataManager.setAttackKind(0); 
		dataManager.setDamageKind(0);
		dataManager.setDamagedAmount(0);
		dataManager.setDamagedDir(0);
		dataManager.setJumpDelta(0);
		dataManager.setJumpReactionDelta(0);
		dataManager.setHeroX(0);
		dataManager.setBgMapX(0);
		dataManager.setSmoothCamera(0);
		dataManager.setSmoothMove(0);
		dataManager.setShortMoveAdjust(0);
		dataManager.setComboCount(0);
		
		dataManager.setRun(false);
		dataManager.setOnRun(false); 
		dataManager.setJump(false); 
		dataManager.setOnJump(false); 
		dataManager.setAttack(false); 
		dataManager.setOnAttack(false); 
		dataManager.setDash(false); 
		dataManager.setOnDash(false);
		dataManager.setDoubleJump(false);
		dataManager.setDoubleJumpEnable(false);
		dataManager.setDamage(false);
		dataManager.setOnDamage(false);
		dataManager.setDie(false);
		dataManager.setDashAttack(false);
		
		dataManager.setOnDashAttack(false);

		dataManager.setAttackDealyTime(false);
		dataManager.setLeftWall(false);
		dataManager.setRightWall(false);		
				
		dataManager.setZoomIn(false);
		dataManager.setOnZoomIn(false);
		dataManager.setZoomOut(false);
		dataManager.setOnZoomOut(false);
		dataManager.setDoZoom(false);
		
		dataManager.setOnDownAttack(false);
		
		dataManager.setReadyFight(false);
		dataManager.setOnReadyFight(false);
		dataManager.setLowJump(false);	
		
		// 늑대제거
		dataManager.setWolf(false);
		dataManager.setOnWolf(false);
		dataManager.setJumpAttack(false);
		dataManager.setOnJumpAttack(false);
		dataManager.setStageClear(false);
	}
	
	
	/**
	 * Background first, then main, then UI, each getting the same frame delta.
	 */
	public void update(float delta){
		bgLayer.updateWithDelta(delta);
		mainLayer.updateWithDelta(delta);
		uiLayer.updateWithDelta(delta);	
	}
	
}
