package org.cocos2d.particlesystem;

/** Stand-in for the engine's particle system; the game only declares a field of this type. */
public class CCParticleSystem {
}
