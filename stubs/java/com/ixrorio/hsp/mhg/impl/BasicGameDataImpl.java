// Stand-in for the platform SDK's game data: the game's number, id, version, launch settings and context.
package com.ixrorio.hsp.mhg.impl;

import android.content.Context;

import com.ixrorio.hsp.mhg.GameData;

public class BasicGameDataImpl implements GameData {
	private final Context context;

	public BasicGameDataImpl(int gameNo, String gameId, String version, String lncLocale, String lncUrl, Context context) {
		this.context = context;
	}

	@Override
	public Context getContext() {
		return context;
	}
}
