/*
 * Creates one shared DeviceInfo on first use and caches the screen width and height in pixels from
 * the cocos2d director's Activity display at that moment. Later calls return the same numbers even
 * if the display changes.
 */
package com.nhn.android.wolfboy;

import android.util.DisplayMetrics;

import org.cocos2d.nodes.CCDirector;

public class DeviceInfo {
    private static DeviceInfo shareDeviceInfo = null;
    /**
     * Static, so every instance reads the same values; only shareDeviceInfo sets them.
     */
    private static int screenWidth;
    private static int screenHeight;
    
    public static DeviceInfo shareDeviceInfo()
    {
        if(shareDeviceInfo == null)
        {
            DisplayMetrics dm= new DisplayMetrics();
            CCDirector.sharedDirector().getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            
            shareDeviceInfo = new DeviceInfo();
        }
        
        return shareDeviceInfo;
    }
    
    public int getScreenWidth()
    {
        return screenWidth;
    }
    
    public int getScreenHeight()
    {
        return screenHeight;
    }

}
