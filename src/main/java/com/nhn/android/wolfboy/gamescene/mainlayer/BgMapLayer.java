/*
 * Scrolls the level's tiled background sideways with the hero, keeping all camera state in the
 * shared DataManager. Each frame updateWithDelta runs checkMapMove. That turns joypad input into
 * either a pending camera shift (smoothCamera) or a change to the hero's offset from screen centre
 * (heroMapFirstEndMoveX). It then drains the pending shift into bgMapX a fraction at a time.
 * checkLeftWall and checkRightWall both test and clamp bgMapX, and moveMap applies the clamped
 * value as this layer's x. setMap must run first, since the wall checks read mapSize.
 */
package com.nhn.android.wolfboy.gamescene.mainlayer;

import com.nhn.android.wolfboy.DataManager;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCTMXLayer;
import org.cocos2d.layers.CCTMXTiledMap;
import org.cocos2d.layers.MapCache;
import org.cocos2d.types.CGPoint;

public class BgMapLayer extends CCLayer {
    DataManager dataManager;
    private CCTMXTiledMap map;
    /**
     * Map content size, stored as x = width and y = height; x sets the right scroll limit
     * -mapSize.x + 544.
     */
    CGPoint mapSize;
    int gid2;

    public BgMapLayer() {
        init();
    }

    private void init() {
        dataManager = DataManager.sharedManager();
        
        int tempGameStartCount = dataManager.getGameStartCount();
        dataManager.setGameStartCount(tempGameStartCount);
        gid2 = 0;
        setMap();
    }

    private void setMap() {
        int mapNum = dataManager.getCurrentLevel();
        // Levels cycle through 15 maps: ((mapNum - 1) % 15) + 1 yields 1..15, so level 15 loads
        // map 15 and level 16 wraps back to map 1.
        map = MapCache.GetMap(((mapNum - 1) % 15) + 1);
        addChild(map, 0, 1);
        mapSize = CGPoint.make(map.getContentSize().width, map.getContentSize().height);
        map.setPosition(CGPoint.ccp(0 - 32, 54));

        CCTMXLayer layer = map.layerNamed("layer1");
        // Both tile layers get linear texture filtering through the anti-alias parameters.
        layer.getTexture().setAntiAliasTexParameters();
        layer = map.layerNamed("layer2");
        layer.getTexture().setAntiAliasTexParameters();
        // Publishes the map width to the shared state as the map end x.
        dataManager.setMapEndX(mapSize.x);
    }

    public void updateWithDelta(float aDelta) {
        // Exceptions from checkMapMove are caught and dropped, so a failing frame can leave camera
        // state partly updated while the game loop keeps running.
        try {
            checkMapMove();
        } catch (Exception e) {
        }

    }

    private void checkMapMove() {
        // Joypad input is ignored while the hero is attacking on the ground, down-attacking,
        // damaged, dead or waiting. Of these, only the attack case still eases the camera and
        // repositions the map.
        if ((dataManager.isAttack() && !dataManager.isJump()) || dataManager.isOnDownAttack() || dataManager.isOnDamage()
                || dataManager.isDie() || dataManager.isWait()) {
            if (dataManager.isAttack()) {
                checkAutoMove();
                moveMap();
            }
        } else if (dataManager.getJoyPadMovex() > 0) {
            // Pushing right gives a negative move because the map scrolls left as the hero
            // advances. Speed is scaled by the weapon slow and wolf speed ratios, then by jump or
            // dash speed.
            float move = -dataManager.getSpeed() * dataManager.getWeaponSlowSpeedRatio() * dataManager.getWolfSpeedRatio();
            float nextBgMapX = dataManager.getBgMapX() - dataManager.getSpeed() * dataManager.getWeaponSlowSpeedRatio()
                    + dataManager.getWolfSpeedRatio();

            if (dataManager.isJump()) {
                move *= dataManager.getOnJumpSpeed();
                nextBgMapX = dataManager.getBgMapX() - dataManager.getOnJumpSpeed();
            }
            if (dataManager.isDash()) {
                move *= dataManager.getDashSpeed();
                nextBgMapX = dataManager.getBgMapX() - dataManager.getDashSpeed();
            }

            // The camera scrolls only while the map is not at its right limit and the hero is at
            // or right of centre. Otherwise the hero's offset from centre changes instead, and
            // stops growing once it passes 210.
            if (checkRightWall(nextBgMapX) && dataManager.getHeroMapFirstEndMoveX() >= 0) {
                float temp = dataManager.getSmoothCamera();
                temp += move;
                dataManager.setSmoothCamera(temp);
            } else if (dataManager.getHeroMapFirstEndMoveX() < 0) { // 화면 중앙을 기준으로
                float temp = dataManager.getHeroMapFirstEndMoveX();
                temp -= move;
                dataManager.setHeroMapFirstEndMoveX(temp);
            } else if (dataManager.getHeroMapFirstEndMoveX() <= 210) {
                float temp = dataManager.getHeroMapFirstEndMoveX();
                temp -= move;
                dataManager.setHeroMapFirstEndMoveX(temp);
            }
        } else if (dataManager.getJoyPadMovex() < 0) {
            float move = dataManager.getSpeed() * dataManager.getWeaponSlowSpeedRatio() * dataManager.getWolfSpeedRatio();
            float nextBgMapX = dataManager.getBgMapX() + dataManager.getSpeed() * dataManager.getWeaponSlowSpeedRatio()
                    + dataManager.getWolfSpeedRatio();

            if (dataManager.isJump()) {
                move *= dataManager.getOnJumpSpeed();
                nextBgMapX = dataManager.getBgMapX() + dataManager.getOnJumpSpeed();
            }
            if (dataManager.isDash()) {
                move *= dataManager.getDashSpeed();
                nextBgMapX = dataManager.getBgMapX() + dataManager.getDashSpeed();
            }
            // Mirrors the rightward case: move is positive, the left limit is bgMapX 0, and the
            // hero offset decreases until it falls below -210.
            if (checkLeftWall(nextBgMapX) && dataManager.getHeroMapFirstEndMoveX() <= 0) {
                float temp = dataManager.getSmoothCamera();
                temp += move;
                dataManager.setSmoothCamera(temp);
            } else if (dataManager.getHeroMapFirstEndMoveX() > 0) {
                float temp = dataManager.getHeroMapFirstEndMoveX();
                temp -= move;
                dataManager.setHeroMapFirstEndMoveX(temp);
            } else if (dataManager.getHeroMapFirstEndMoveX() >= -210) {
                float temp = dataManager.getHeroMapFirstEndMoveX();
                temp -= move;
                dataManager.setHeroMapFirstEndMoveX(temp);
            }
        }
        // A pending camera shift is drained only while its magnitude exceeds 0.01.
        if (Math.abs(dataManager.getSmoothCamera()) > 0.01) {
            // With no horizontal input and no dash, or when ready to fight, and with no dash
            // attack or damage, the camera eases back through checkAutoMove. Otherwise it follows
            // the pending shift at the faster one-third rate.
            if (((dataManager.getJoyPadMovex() == 0 && !dataManager.isOnDash()) || dataManager.isReadyFight())
                    && !dataManager.isDashAttack() && !dataManager.isOnDamage()) {
                checkAutoMove();
            } else {
                // During a dash attack the pending shift keeps growing in the direction given by
                // heroScaleX, with 1 pushing it negative.
                if (dataManager.isDashAttack()) {
                    float temp = dataManager.getSmoothCamera();

                    if (dataManager.getHeroScaleX() == 1) {
                        temp += -dataManager.getSpeed() * dataManager.getWeaponSlowSpeedRatio() + dataManager.getWolfSpeedRatio();
                    } else {
                        temp += dataManager.getSpeed() * dataManager.getWeaponSlowSpeedRatio() + dataManager.getWolfSpeedRatio();
                    }

                    dataManager.setSmoothCamera(temp);
                }

                // 남은 카메라 이동량의 1/3씩 이동
                float move = dataManager.getSmoothCamera() / 3;

                // shortMoveAdjust sums what has been drained; for example, a pending -30 gives
                // move -10, adds -10 to shortMoveAdjust and leaves smoothCamera at -20.
                float temp = dataManager.getShortMoveAdjust();
                temp += move;
                dataManager.setShortMoveAdjust(temp);
                temp = dataManager.getSmoothCamera() - move;
                dataManager.setSmoothCamera(temp);

                // Negative moves scroll toward the right limit and positive ones toward the left.
                // When the wall check fails, the hero offset from centre takes the move instead
                // and is clamped to ±200.
                if (move < 0) {
                    if (checkRightWall(dataManager.getBgMapX() + move) && dataManager.getHeroMapFirstEndMoveX() >= 0) {
                        temp = dataManager.getBgMapX() + move;
                        dataManager.setBgMapX(temp);
                    } else if (dataManager.getHeroMapFirstEndMoveX() < 0) { // 화면 중앙을
                        // 기준으로
                        temp = dataManager.getHeroMapFirstEndMoveX() - move;
                        dataManager.setHeroMapFirstEndMoveX(temp);
                    } else if (dataManager.getHeroMapFirstEndMoveX() <= 200) {
                        temp = dataManager.getHeroMapFirstEndMoveX() - move;
                        dataManager.setHeroMapFirstEndMoveX(temp);
                        if (dataManager.getHeroMapFirstEndMoveX() > 200) {
                            dataManager.setHeroMapFirstEndMoveX(200);
                        }
                    }
                } else {
                    if (checkLeftWall(dataManager.getBgMapX() + move) && dataManager.getHeroMapFirstEndMoveX() <= 0) {
                        temp = dataManager.getBgMapX() + move;
                        dataManager.setBgMapX(temp);
                    } else if (dataManager.getHeroMapFirstEndMoveX() > 0) {
                        temp = dataManager.getHeroMapFirstEndMoveX() - move;
                        dataManager.setHeroMapFirstEndMoveX(temp);
                    } else if (dataManager.getHeroMapFirstEndMoveX() >= -200) {
                        temp = dataManager.getHeroMapFirstEndMoveX() - move;
                        dataManager.setHeroMapFirstEndMoveX(temp);
                        if (dataManager.getHeroMapFirstEndMoveX() < -200) {
                            dataManager.setHeroMapFirstEndMoveX(-200);
                        }
                    }
                }
            }
            // moveMap runs after any drain so the clamped bgMapX reaches the layer position in the
            // same frame.
            moveMap();
        } else {
            // Below the threshold both accumulators are zeroed, so leftover fractions do not keep
            // the camera creeping.
            dataManager.setSmoothCamera(0);
            dataManager.setShortMoveAdjust(0);
        }
    }

    private void checkAutoMove() {
        // A nonzero shortMoveAdjust smaller than the pending shift replaces it and is consumed, so
        // the ease-back works on the amount already drained rather than the larger remainder.
        if (Math.abs(dataManager.getShortMoveAdjust()) > 0
                && Math.abs(dataManager.getShortMoveAdjust()) < Math.abs(dataManager.getSmoothCamera())) {
            dataManager.setSmoothCamera(dataManager.getShortMoveAdjust());
            dataManager.setShortMoveAdjust(0);
        }

        // Each call drains one tenth of the pending shift: 20 becomes 18 with move 2. The map then
        // moves by -move, the opposite sign to the one-third drain.
        float move = dataManager.getSmoothCamera() / 10;
        float temp;

        temp = dataManager.getSmoothCamera();
        temp -= move;
        dataManager.setSmoothCamera(temp);

        // A heroScaleX of 1 tests the right limit and any other value tests the left. When
        // blocked, the hero offset takes the move until it passes ±210.
        if (dataManager.getHeroScaleX() == 1) {
            if (checkRightWall(dataManager.getBgMapX() + -move) && dataManager.getHeroMapFirstEndMoveX() >= 0) {
                temp = dataManager.getBgMapX();
                temp += -move;
                dataManager.setBgMapX(temp);
            } else if (dataManager.getHeroMapFirstEndMoveX() < 0) { // 화면 중앙을 기준으로
                temp = dataManager.getHeroMapFirstEndMoveX() + move;
                dataManager.setHeroMapFirstEndMoveX(temp);
            } else if (dataManager.getHeroMapFirstEndMoveX() <= 210) {
                temp = dataManager.getHeroMapFirstEndMoveX() + move;
                dataManager.setHeroMapFirstEndMoveX(temp);
            }
        } else {
            if (checkLeftWall(dataManager.getBgMapX() + -move) && dataManager.getHeroMapFirstEndMoveX() <= 0) {
                temp = dataManager.getBgMapX();
                temp += -move;
                dataManager.setBgMapX(temp);
            } else if (dataManager.getHeroMapFirstEndMoveX() > 0) {
                temp = dataManager.getHeroMapFirstEndMoveX() + move;
                dataManager.setHeroMapFirstEndMoveX(temp);
            } else if (dataManager.getHeroMapFirstEndMoveX() >= -210) {
                temp = dataManager.getHeroMapFirstEndMoveX() + move;
                dataManager.setHeroMapFirstEndMoveX(temp);
            }
        }
    }

    private void moveMap() {
        // Both checks already clamp bgMapX when it is out of range; the explicit sets repeat that
        // clamp to 0 on the left and -mapSize.x + 544 on the right.
        if (!checkLeftWall(dataManager.getBgMapX())) {
            dataManager.setBgMapX(0);
        }

        if (!checkRightWall(dataManager.getBgMapX())) {
            dataManager.setBgMapX(-mapSize.x + 544);
        }

        // Only x follows bgMapX; the layer keeps its own y.
        setPosition(CGPoint.make(dataManager.getBgMapX(), position_.y));
    }

    /**
     * Returns true when x is inside the left limit. For x > 0 it also sets bgMapX to 0, even when
     * x was only a candidate value.
     */
    private boolean checkLeftWall(float x) {
        if (x > 0) {
            dataManager.setBgMapX(0);
            return false;
        }
        return true;
    }

    private boolean checkRightWall(float x) {
        // Recomputes the portal x as mapSize.x - 770 on every call; the right limit is -mapSize.x
        // + 544. For a 2000-wide map these are 1230 and -1456.
        dataManager.setPortalXposition(mapSize.x - 770);
        if (x < -mapSize.x + 544) {

            dataManager.setBgMapX(-mapSize.x + 544);
            return false;
        }
        return true;
    }

    @Override
    public void visit(GL10 gl) {
        // Back-face culling with counter-clockwise front faces is on only while this layer and its
        // children draw, and is turned off afterwards so other nodes draw without it.
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glFrontFace(GL10.GL_CCW);
        gl.glCullFace(GL10.GL_BACK);
        super.visit(gl);
        gl.glDisable(GL10.GL_CULL_FACE);
    }

    @Override
    public void onExit() {
        // The map, obtained from MapCache, leaves the child list before the superclass exit, so
        // that exit pass over the children does not reach it.
        children_.remove(map);
        super.onExit();
    }

}
