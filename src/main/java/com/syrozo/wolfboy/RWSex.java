/*
 * Game activity that wires in the offers SDK. onCreate starts it, onResume spends the points last
 * reported, and the points callback converts each nonzero report into stored in-game coins.
 */
package com.syrozo.wolfboy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.nhn.android.wolfboy.WolfBoyGameActivity;
import com.wannimei.AppConnect;
import com.wannimei.UpdatePointsNotifier;

public class RWSex extends WolfBoyGameActivity implements UpdatePointsNotifier{
	/**
	 * Last points value from getUpdatePoints; it is 0 until the first callback, so the first
	 * resume spends 0.
	 */
	int coin = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The ad view class is named by string below, so moving or renaming AAdView must update
		// it.
		super.onCreate(savedInstanceState);
		// 初始化SDK,传入key和渠道商名称
		AppConnect.getInstance("YOUR_APP_ID", "gfan",this);
		// 替换SDK中的AdView实现类
		AppConnect.getInstance(this).setAdViewClassName("com.syrozo.wolfboy.AAdView");
		// 将Activity绑定到UiHandler
		getUiHandler().context= this;
	}
	
	@Override
	public void onResume() {
		//此方法为消费积分
		AppConnect.getInstance("YOUR_APP_ID", "gfan",this).spendPoints(coin,this);
		Log.i("wushi", "1");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		AppConnect.getInstance(this).finalize();
		super.onDestroy();
	}

	@Override
	public void getUpdatePoints(String currencyName, int points) {	
		coin = points;
		if (0!=points) {
			SharedPreferences mySharedPreferences = getSharedPreferences("LocationInfo", MODE_PRIVATE);
			// Points are added to the stored total at 100 per point, e.g. 3 points on a stored 50
			// gives 350; a zero report leaves preferences untouched.
			int coinCount = mySharedPreferences.getInt("coinCount",0);
			//这里表示1功米=100狼狗豆
			coinCount += points*100;
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putInt("coinCount", coinCount);
			editor.commit();
			Log.i("wushi",String.valueOf(coin));
		}
	}

	@Override
	public void getUpdatePointsFailed(String error) {
	}
}
