package org.cocos2d.sound;

import android.content.Context;

import java.util.HashSet;

/**
 * Stand-in for the engine's sound engine, the audio device: it keeps which raw sounds are loaded,
 * which music plays, whether it is paused and the volumes, and plays nothing.
 */
public class SoundEngine {
	private static SoundEngine shared;
	private final HashSet<Integer> effects = new HashSet<Integer>(), sounds = new HashSet<Integer>();
	private Integer music, lastEffect;
	private boolean loop, paused;
	private float soundVolume = 1, effectsVolume = 1;

	public static SoundEngine sharedEngine() {
		if (shared == null) shared = new SoundEngine();
		return shared;
	}

	public static void purgeSharedEngine() {
		if (shared != null) shared.realesAllSounds();
		shared = null;
	}

	public void preloadEffect(Context c, int resId) { effects.add(resId); }

	public void preloadSound(Context c, int resId) { sounds.add(resId); }

	public void playEffect(Context c, int resId) {
		effects.add(resId);
		lastEffect = resId;
	}

	public void playSound(Context c, int resId, boolean loop) {
		sounds.add(resId);
		music = resId;
		this.loop = loop;
		paused = false;
	}

	public void pauseSound() { paused = music != null; }

	public void resumeSound() { paused = false; }

	public void setSoundVolume(float v) { soundVolume = v; }

	public void setEffectsVolume(float v) { effectsVolume = v; }

	/** Releases every loaded sound; the music stops. */
	public void realesAllSounds() {
		effects.clear();
		sounds.clear();
		music = null;
		paused = false;
	}
}
