/*
 * Plays a one-shot effect of a red ghost that pops in size, spins and then flies off along a curve
 * while shrinking and fading, with a sound effect at the start. The constructor gives the sprite
 * an empty texture and calls initHpGhost. That method builds the whole action chain on a child
 * sprite tagged 0. The chain's last step calls removeMe, which finds that child by its tag and
 * removes it. The WeakReference to the application context is used for the sound and cleared in
 * cleanup.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer.hpghostsprite;

import android.content.Context;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;
import com.nhn.android.wolfboy.R;
import com.nhn.android.wolfboy.gamescene.mainplayer.base.SpriteBase;

import java.lang.ref.WeakReference;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCBezierBy;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;

public class HpGhostSprite extends SpriteBase{
	private WeakReference<Context> context;
	DataManager dataManager;

	
	public HpGhostSprite(){
		setTexture(new CCTexture2D());
		initHpGhost();
	}
	
	public void initHpGhost(){
		NLog.d("wolfboy", "# HpGhost #");
		context = new WeakReference<Context>(CCDirector.sharedDirector().getActivity().getApplicationContext());
		dataManager = DataManager.sharedManager();
		
		CCSprite ghost = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ghost_red.png"));
		
		// CCBezierBy moves relative to the ghost's start, so this is a horizontal offset. For
		// example, enemyDieX 200 and heroX 50 give 86 - 200 - 50 = -164, so the ghost ends 164
		// units to the left and 250 units up.
		float endWidth = (86 - dataManager.getEnemyDieX()) - dataManager.getHeroX();
		
		final CCBezierConfig bz_config = new CCBezierConfig();
		bz_config.controlPoint_1 = CGPoint.ccp(dataManager.getEnemyDieX(),100);
		bz_config.controlPoint_2 = CGPoint.ccp(endWidth,100);
		bz_config.endPosition = CGPoint.ccp(endWidth, 250);
		CCBezierBy bezier_forward = CCBezierBy.action(0.5f, bz_config);
		
		
		// The ease-in with rate 4 makes the 0.5 s curve start slowly and speed up toward its end.
		CCEaseIn bezier_forward_ease = CCEaseIn.action_3(bezier_forward.copy(), 4);
		
		CCFadeOut small_fade = CCFadeOut.action_3(1f);
		CCScaleTo small_scale = CCScaleTo.action(0.5f, 0.5f);
		
		// A half turn in 0.07 s, used both as a step of the sequence below and inside the spawn.
		CCRotateBy rotation = CCRotateBy.action(0.07f,180);
		
		// The spawn runs all four actions at once and lasts as long as its longest member, the 1 s
		// fade.
		CCSpawn small_spawn = CCSpawn.actions(small_fade,bezier_forward_ease,small_scale,rotation);
		CCScaleTo scale_a = CCScaleTo.action(0.03f, 2.0f);
		CCScaleTo scale_b = CCScaleTo.action(0.03f, 0.5f);
		CCScaleTo scale_c = CCScaleTo.action(0.03f, 1.0f);
		
		// Three 0.03 s scale steps (2.0, then 0.5, then 1.0) give a quick pop before the spin and
		// the flight; removeMe runs only after the spawn ends.
		CCSequence small_sequence = CCSequence.actions(scale_a,scale_b,scale_c,rotation,small_spawn,CCCallFuncN.action_2(this,"removeMe"));
		
		ghost.runAction(small_sequence);
		// removeMe looks the ghost up by this tag, so the two must match.
		addChild(ghost, 0, kTagCoinEnum.kTagCoin.tag);
		SoundEngine.sharedEngine().playEffect(context.get(), R.raw.ghost_snd);
	}
	
	public enum kTagCoinEnum{
		kTagCoin(0);
		public final int tag;

		kTagCoinEnum(int tag) {
			this.tag = tag;
		}
	}
	
	/**
	 * Uses the tag lookup rather than the sender; if the child is already gone the null check
	 * makes the call do nothing.
	 */
	public void removeMe(Object sender){
		CCSprite coin = (CCSprite) getChildByTag(kTagCoinEnum.kTagCoin.tag);
		if (coin != null) {
			coin.stopAllActions();
			removeChild(coin, true);
		}
	}
	
	/**
	 * Clears the context reference before the base cleanup runs.
	 */
	@Override
	public void cleanup() {
		context.clear();
		super.cleanup();
	}
}
