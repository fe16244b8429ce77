/*
 * Shows a combo count as a digit label plus a "combo" sprite that plays through three frames. Each
 * setCount call drops the previous combo sprite, sets the new number and restarts the motion: both
 * nodes jump to the right, bounce in while fading in, hold, then slide far right while fading out.
 * Both motions are placed relative to the static positionX/positionY, which all instances share.
 */
package com.nhn.android.wolfboy.gamescene.uilayer;

import com.nhn.android.wolfboy.NLog;

import org.cocos2d.actions.ease.CCEaseBounceOut;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;

public class ComboSprite extends CCSprite {
	CCLabelAtlas comboAtlas;
	/**
	 * Base screen point for both the combo sprite and the number. Because these fields are static,
	 * changing them moves every instance.
	 */
	public static int positionX = 360;
	public static int positionY = 170;
	public enum ComboSpriteEnum {
		/**
		 * setCount uses tag 1 to find and replace the previous combo sprite.
		 */
		kTagCombo(1);
		private final int tag;

		ComboSpriteEnum(int tag) {
			this.tag = tag;
		}
	}

	public ComboSprite() {
		this.setTexture(new CCTexture2D());
		initComboSprite();
	}

	public void initComboSprite() {
		NLog.d("wolfboy", "ComboSprite INIT");
		// Each glyph is 38×49 in the atlas image, and glyphs are indexed from the character '0'.
		comboAtlas = CCLabelAtlas.label("%d", "img/number/combo_number.png",
				38, 49, '0');
		comboAtlas.setPosition(CGPoint.ccp(0, 0));
		// Anchoring at the right edge keeps the number's right side fixed, so longer counts grow
		// leftward.
		comboAtlas.setAnchorPoint(CGPoint.ccp(1, 0.5f));
		this.addChild(comboAtlas, 0);
	}

	public void setCount(int num) {
		CCSprite combo = (CCSprite) this
				.getChildByTag(ComboSpriteEnum.kTagCombo.tag);
		// Removing the old sprite first ensures only one combo sprite is tagged 1 at a time.
		if (combo != null) {
			combo.stopAllActions();
			this.removeChild(combo, true);
		}
		// Stops any slide still in progress so it cannot fight the new sequence.
		comboAtlas.stopAllActions();
		comboAtlas.setString(String.format("%d", num));

		combo = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
				.getSpriteFrame("combo_line01.png"));
		combo.setPosition(CGPoint.ccp(50, 0));

		CCAnimation ani = CCAnimation.animation("run", 0.07f);

		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
				"combo_line01.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
				"combo_line02.png"));
		ani.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
				"combo.png"));

		// The false flag leaves the sprite on its last frame, combo.png, after the three 0.07 s
		// frames.
		CCAnimate action2 = CCAnimate.action(ani, false);

		combo.runAction(action2);
		this.addChild(combo, 0, ComboSpriteEnum.kTagCombo.tag);
		int cnt = num;
		// The landing point shifts left by the count, capped at 50. A combo of 12 lands the sprite
		// at x 398 and the number at 348; any combo above 50 lands at 360 and 310.
		if (cnt > 50)
			cnt = 50;

		CCDelayTime delay = CCDelayTime.action_3(0.3f);

		CCMoveTo comboMove00 = CCMoveTo.action(0, CGPoint.ccp(positionX + 100,
				positionY));
		CCMoveTo comboMove01 = CCMoveTo.action(0.2f, CGPoint.ccp(
				positionX + 50 - cnt, positionY));

		CCMoveTo comboMove02 = CCMoveTo.action(0.15f, CGPoint.ccp(
				positionX + 1000, positionY));

		final CCEaseBounceOut move_ease_out = CCEaseBounceOut
				.action_3(comboMove01.copy());
		final CCFadeIn fadein = CCFadeIn.action_3(0.1f);
		final CCFadeOut fadeout = CCFadeOut.action_3(0.15f);

		CCSpawn spwan_01 = CCSpawn.actions(move_ease_out, fadein);
		CCSpawn spwan3 = CCSpawn.actions(fadeout, comboMove02);

		// Total run is 0.65 s: an instant jump 100 to the right, a 0.2 s bounce with a 0.1 s
		// fade-in, a 0.3 s hold, then a 0.15 s fade while moving 1000 to the right.
		CCSequence sequence = CCSequence.actions(comboMove00, spwan_01, delay,
				spwan3);
		combo.runAction(sequence);

		// 에니메이션
		CCMoveTo comboMove0 = CCMoveTo.action(0, CGPoint.ccp(positionX + 50,
				positionY + 5));
		// The number follows the same pattern 50 units left of the combo sprite and 5 units
		// higher.
		CCMoveTo comboMove11 = CCMoveTo.action(0.2f, CGPoint.ccp(positionX
				- cnt, positionY + 5));

		CCMoveTo comboMove2 = CCMoveTo.action(0.15f, CGPoint.ccp(
				positionX + 1000, positionY + 5));

		final CCEaseBounceOut move_ease_out1 = CCEaseBounceOut
				.action_3(comboMove11.copy());
		// Copies of the fade and delay actions give the label its own instances, separate from
		// those already running on the combo sprite.
		final CCSpawn spwan1 = CCSpawn.actions(move_ease_out1, fadein.copy());
		final CCSpawn spwan2 = CCSpawn.actions(fadeout.copy(), comboMove2);

		CCSequence sequence1 = CCSequence.actions(comboMove0, spwan1, delay
				.copy(), spwan2);
		comboAtlas.runAction(sequence1);
	}
}
