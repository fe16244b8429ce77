// Stand-in for the platform SDK's game data interface: the game's settings and its context.
package com.ixrorio.hsp.mhg;

import android.content.Context;

public interface GameData {
	Context getContext();
}
