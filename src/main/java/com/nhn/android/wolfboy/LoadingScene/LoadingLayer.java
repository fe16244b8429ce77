/*
 * Loading screen that readies game assets and then hands over to IntroScene. During construction
 * it passes two handlers to SoundAndTextureRefresher: one adds the gameplay sprite-frame atlases
 * to the shared cache, and the other preloads music and sound effects. When those handlers run is
 * decided by that class. It then builds the logo, the loading-bar background and an animated
 * spinner, and queues a 0.5 s delay followed by startGame, which fades over 0.1 s to IntroScene.
 * visit limits back-face culling to this layer's drawing.
 */
package com.nhn.android.wolfboy.LoadingScene;

import android.content.Context;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.introscene.IntroScene;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.ISoundCacheHandler;
import org.cocos2d.layers.ISpriteFrameCacheHandler;
import org.cocos2d.layers.SoundAndTextureRefresher;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;

public class LoadingLayer extends CCLayer {

	DataManager dataManager;
	public LoadingLayer() {
		init();
	}

	private void init() {
		// The application context, rather than the activity, is what both refresher calls receive.
		Context context=CCDirector.sharedDirector().getActivity().getApplicationContext();
		dataManager=DataManager.sharedManager();
		// The handler adds seven 16-bit 4444 atlases to the shared frame cache. Later scenes look
		// up frames by name from these, so a frame name is only found if its atlas is listed here.
		SoundAndTextureRefresher.RefreshSpriteFrameAll(context, false,new ISpriteFrameCacheHandler() {
			
			@Override
			public void ClearItems() {
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("objectTexture/16bit/4444-bgObject.plist");
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("objectTexture/16bit/4444-bwsDing.plist");
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("objectTexture/16bit/4444-gameObject.plist");
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("objectTexture/16bit/4444-moonk.plist");
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("objectTexture/16bit/4444-totoYPding.plist");
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("objectTexture/16bit/4444-weapon.plist");
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("objectTexture/16bit/4444-wolf.plist");
			}
		});

		// Five longer tracks go through preloadSound and the rest through preloadEffect. Every
		// R.raw id here must exist among the app's raw resources, or this will not compile.
		SoundAndTextureRefresher.RefreshSoundEffects(context, new ISoundCacheHandler() {
			
			@Override
			public void ClearItems() {
				SoundEngine.sharedEngine().preloadSound(CCDirector.theApp, R.raw.wolfboy_an);
				SoundEngine.sharedEngine().preloadSound(CCDirector.theApp, R.raw.wolfboy_intro0);
				SoundEngine.sharedEngine().preloadSound(CCDirector.theApp, R.raw.wolfboy_intro1);
				SoundEngine.sharedEngine().preloadSound(CCDirector.theApp, R.raw.main_menu_bgm);
				SoundEngine.sharedEngine().preloadSound(CCDirector.theApp, R.raw.wolfboy_bn);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.portal_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.ghost_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.transform_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.coin_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.up_grade_coin_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.get_attack_item_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.get_etc_item_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.item_box_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.chest_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.popup_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.button_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.game_over_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.high_attack);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.foot_attack_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.spin_hand_attack_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.wolf_attack_snd0);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.wolf_attack_snd1);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.enemy_attack_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.damage_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.monster_die_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.sword_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.hammer_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.jump_hammer_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.fire_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.ice_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.iced_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.clear_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.menu_thunder_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.menu_thunder_snd2);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.moonk_down_attack_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.moonk_dash_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.thunder_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.moonk_fly_up_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.bomb_snd);
				SoundEngine.sharedEngine().preloadEffect(CCDirector.theApp, R.raw.wolf_dash_attack_snd);
			}
		});
		// Asks the VM to collect garbage after the bulk loading; the runtime may ignore the
		// request.
		System.gc();
		
		NLog.d("wolfboy", "# LoadingLayer 0 #");
		
		CCSprite _logo = CCSprite.sprite("img/title/logo.png");
		_logo.setPosition(CGPoint.ccp(240, 170));
		this.addChild(_logo, 0);

		CCSprite loadingBack = CCSprite.sprite("img/intro/firstLoading.png");
		loadingBack.setPosition(CGPoint.ccp(240, 27.5f));
		addChild(loadingBack, 0);

		// The ProgressDialog atlas must be added before the getSpriteFrame lookups below, or the
		// "loading_XX.png" frames would not be found.
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("objectTexture/16bit/ProgressDialog.plist");
		CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_00.png"));
		// The spinner is drawn at half size at (350,20). It is added at z 1 so it sits above the
		// loading background at z 0.
		sprite.setScale(0.5f);
		
		sprite.setPosition(CGPoint.ccp(350, 20));
		this.addChild(sprite, 1);			

		// Eight frames at 0.1 s each make a 0.8 s cycle, which CCRepeatForever loops until the
		// scene is replaced. The true flag passed to CCAnimate asks it to restore the original
		// frame when the animation stops.
		CCAnimation ani = CCAnimation.animation("Loading", 0.1f);
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_00.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_02.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_03.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_04.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_05.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_06.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("loading_07.png"));
		sprite.runAction(CCRepeatForever.action(CCAnimate.action(ani, true)));			
		
		// The 0.5 s delay begins only once this init has finished its loading calls. startGame is
		// then invoked by its name string, so it must stay public under that name.
		CCDelayTime delay2 = CCDelayTime.action_3(0.5f);
		CCSequence sq2 = CCSequence.actions(delay2, CCCallFunc.action(this, "startGame"));
		runAction(sq2);
	}

	/**
	 * Builds a new IntroScene and replaces the running scene with a 0.1 s fade, leaving the
	 * loading screen behind.
	 */
	public void startGame() {
		NLog.d("wolfboy", "Go startGame 0");
		IntroScene gs = new IntroScene();
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition_2(0.1f,gs));
	}
	
	/**
	 * Culling is enabled only around drawing this layer's subtree and disabled afterwards,
	 * matching the splash layers.
	 */
	public void visit(GL10 gl){
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glCullFace(GL10.GL_BACK);
		super.visit(gl);
		gl.glDisable(GL10.GL_CULL_FACE);
	}		

}
