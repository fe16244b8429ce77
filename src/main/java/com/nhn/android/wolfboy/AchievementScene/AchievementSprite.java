/*
 * Builds the achievements list as one sprite: two background halves, then one row per achievement
 * with its title, description, an open or closed plate and star icons. Definitions come from a
 * plist that is parsed once and cached in DataManager. Each row's state is read from the
 * "LocationInfo" preferences under "achievement_<i>": 0 means locked, 1 means newly cleared, and
 * any other value means cleared and already seen. Rows at 1 get a new icon, are rewritten to 2 and
 * are mirrored into DataManager through setAchievement. All preference writes are committed
 * together after the loop.
 */
package com.nhn.android.wolfboy.AchievementScene;

import android.app.Activity;
import android.content.SharedPreferences;

import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.NLog;

import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.PlistParser;

public class AchievementSprite extends CCSprite {
	private DataManager dataManager;
	public AchievementSprite() {
		// An empty texture is set before init_my runs; all visible content comes from the children
		// added there.
		setTexture(new CCTexture2D());
		init_my();
	}
	private void init_my(){
		NLog.d("wolfboy", "AchievementSprite init");
		dataManager=DataManager.sharedManager();
		CCSprite bgSprite1=CCSprite.sprite("img/achievement/yellow_bg_01.png");
		bgSprite1.setPosition(CGPoint.ccp(180, -20));
		this.addChild(bgSprite1,0);
		CCSprite bgSprite2=CCSprite.sprite("img/achievement/yellow_bg_01.png");
		bgSprite2.setFlipY(true);
		// The second background is flipped vertically and sits 1284 units below the first (-20
		// down to -1304), which extends the backdrop down the list.
		bgSprite2.setPosition(CGPoint.ccp(180, -1304));
		this.addChild(bgSprite2,0);
		
		HashMap<String, Object> archievementDict=dataManager.getAchievementsDict();
		// The plist is parsed only when DataManager has no cached dictionary; later constructions
		// reuse the stored one.
		if(archievementDict==null){
			archievementDict=(HashMap<String, Object>)PlistParser.parse("objectTexture/16bit/achievements.plist");
			dataManager.setAchievementsDict(archievementDict);
		}
		Activity activity=CCDirector.sharedDirector().getActivity();
		boolean commitFlg=false;
		SharedPreferences preferAchievements=activity.getSharedPreferences("LocationInfo", activity.MODE_PRIVATE);
		SharedPreferences.Editor editor=null;
		// Rows are 49 units apart, going downward. For example, row 2's plate is at y = -(2*49+50)
		// = -148.
		for(int i=0;i<dataManager.getTotalAchievementNum();++i){
			CCSprite imgSprite=CCSprite.sprite("img/achievement/yellow_bg_02.png");
			imgSprite.setPosition(CGPoint.ccp(180.5f, -(i*49+50)));
			addChild(imgSprite,0);
			// A missing key reads as 0, so achievements never recorded show as locked.
			int clear=preferAchievements.getInt(String.format("achievement_%d", i), 0);
			NLog.d("wolfboy", "clear :"+String.valueOf(clear));
			// Entries are keyed "0 - <i>", e.g. "0 - 3" for index 3. An entry must exist for every
			// index below getTotalAchievementNum, with a String title, a description and an
			// Integer star count.
			HashMap<String, Object>  frame=(HashMap<String, Object>)archievementDict.get("0 - "+String.valueOf(i));
			String title=(String)frame.get("title");
			String description=frame.get("description").toString();
			int star=(Integer)frame.get("star");			
			CCBitmapFontAtlas labelTitle=CCBitmapFontAtlas.bitmapFontAtlas(title, "img/achievement/achievement_font/helvetica_19.fnt");
			labelTitle.setPosition(CGPoint.ccp(20, -(i*49+41)));
			if(clear==0){
				labelTitle.setColor(ccColor3B.ccBLACK);
				CCSprite spriteClose=CCSprite.sprite("img/achievement/text_bg_close.png");
				spriteClose.setPosition(CGPoint.ccp(180, -(i*49+47)));
				addChild(spriteClose,0);
			}else{
				// A value of 1 marks an achievement cleared since the last view. The new icon is
				// shown this one time, and the stored value becomes 2 so the next build shows the
				// row as plainly cleared.
				if(clear==1){
					CCSprite spriteNew=CCSprite.sprite("img/achievement/new_icon_00.png");
					spriteNew.setPosition(CGPoint.ccp(1, -((i*49)+29.8f)));
					addChild(spriteNew,2);
					commitFlg=true;
					// The editor is created lazily and shared by every row, so all changes go out
					// in the single commit after the loop.
					if(editor==null){
						editor=preferAchievements.edit();
					}
					editor.putInt(String.format("achievement_%d",i), 2);
					setAchievement(i);
				}
				CCSprite spriteOpen=CCSprite.sprite("img/achievement/text_bg_open.png");
				spriteOpen.setPosition(CGPoint.ccp(180, -(i*49+47)));
				addChild(spriteOpen,0);
			}
			
			labelTitle.setAnchorPoint(CGPoint.ccp(0, 0.5f));
			addChild(labelTitle);

			CCBitmapFontAtlas labelDescription=CCBitmapFontAtlas.bitmapFontAtlas(description, "img/achievement/achievement_font/helvetica_14_1.fnt");
			labelDescription.setPosition(CGPoint.ccp(20, -(i*49+61)));
			labelDescription.setScaleY(0.9f);
			labelDescription.setColor(ccColor3B.ccBLACK);
			labelDescription.setAnchorPoint(0, 0.5f);
			addChild(labelDescription);			
			
			// Stars run right to left from x=347 in 23-unit steps: 3 stars land at 347, 324 and
			// 301. The star_00 image is used for locked rows and star_01 for cleared ones.
			for(int j=0;j<star;++j){
				CCSprite spriteStar;
				if(clear==0){
					spriteStar=CCSprite.sprite("img/achievement/star_00.png");
				}else{
					spriteStar=CCSprite.sprite("img/achievement/star_01.png");
				}
				spriteStar.setPosition(CGPoint.ccp(347-j*23, -(i*49+39)));
				addChild(spriteStar,1);		
			}
		}
		// The commit happens only when at least one row went from 1 to 2, which is also the only
		// case where editor was created.
		if(commitFlg){
			editor.commit();
		}
	}
	/**
	 * Maps an achievement index to DataManager's matching setter with value 1. Indices outside 0
	 * to 25 fall through the switch and change nothing.
	 */
	private void setAchievement(int index){
		switch(index){
		case 0:
			dataManager.setAchievement_0(1);
			break;
		case 1:
			dataManager.setAchievement_1(1);
			break;
		case 2:
			dataManager.setAchievement_2(1);
			break;
		case 3:
			dataManager.setAchievement_3(1);
			break;
		case 4:
			dataManager.setAchievement_4(1);
			break;
		case 5:
			dataManager.setAchievement_5(1);
			break;
		case 6:
			dataManager.setAchievement_6(1);
			break;
		case 7:
			dataManager.setAchievement_7(1);
			break;
		case 8:
			dataManager.setAchievement_8(1);
			break;
		case 9:
			dataManager.setAchievement_9(1);
			break;
		case 10:
			dataManager.setAchievement_10(1);
			break;
		case 11:
			dataManager.setAchievement_11(1);
			break;
		case 12:
			dataManager.setAchievement_12(1);
			break;
		case 13:
			dataManager.setAchievement_13(1);
			break;
		case 14:
			dataManager.setAchievement_14(1);
			break;
		case 15:
			dataManager.setAchievement_15(1);
			break;
		case 16:
			dataManager.setAchievement_16(1);
			break;
		case 17:
			dataManager.setAchievement_17(1);
			break;
		case 18:
			dataManager.setAchievement_18(1);
			break;
		case 19:
			dataManager.setAchievement_19(1);
			break;
		case 20:
			dataManager.setAchievement_20(1);
			break;
		case 21:
			dataManager.setAchievement_21(1);
			break;
		case 22:
			dataManager.setAchievement_22(1);
			break;
		case 23:
			dataManager.setAchievement_23(1);
			break;
		case 24:
			dataManager.setAchievement_24(1);
			break;
		case 25:
			dataManager.setAchievement_25(1);
			break;
		}
	}
}
