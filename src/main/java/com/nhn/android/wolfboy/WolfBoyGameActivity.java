/*
 * Hosts the cocos2d game in a full-screen landscape Activity and links its lifecycle to the
 * director, sound engine, DataManager and HspController. onCreate sets up the window, preloads the
 * button sound, sets up the director on a GL view at a fixed 480x320 size, builds the exit dialog
 * and starts DefaultScene. The start/stop and resume/pause callbacks run or halt the director and
 * sound according to DataManager's paused flag. The back key is consumed on key down and handled
 * on key up, where it opens the exit dialog unless a long press came first.
 */
package com.nhn.android.wolfboy;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.nhn.android.wolfboy.LoadingScene.DefaultScene;
import com.nhn.android.wolfboy.hspConnection.HspController;
import com.nhn.android.wolfboy.scenebases.SceneBase;

import dalvik.system.VMRuntime;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;

public class WolfBoyGameActivity extends Activity {
	public Handler mHandler;
	public static final String APP_ID = "YOUR_APP_ID";

	private CCGLSurfaceView mGLSurfaceView;
	/**
	 * Handed out through getUiHandler; this class never sets its context field.
	 */
	private HSPUINiticeHandler uiHandler = new HSPUINiticeHandler();
	private WolfboyExitUI exitUIDialog;
	/**
	 * Set by onKeyLongPress and cleared by the next onKeyUp, so releasing a long press does not
	 * open the exit dialog.
	 */
	private boolean isLongKeyPressed = false;
	
	public HSPUINiticeHandler getUiHandler() {
		return uiHandler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

			
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);		//Wolfboy는 기본적으로 가로모드만 사용됨

		// Window features must be requested before setContentView. Here they and the full-screen
		// flag come before super.onCreate and before the GL view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//타이틀바 사용안함
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 풀스크린 모드로 보기
															// 위해 표시 막음.
		super.onCreate(savedInstanceState);
		
		// Loaded once so the exit buttons and the back key can play it later with playEffect.
		SoundEngine.sharedEngine().preloadEffect(this, R.raw.button_snd);
		
			 // Asks the Dalvik runtime to let the heap grow to 95% used before expanding, with a
			 // floor of 8*1024*1024 = 8,388,608 bytes.
			 VMRuntime.getRuntime().setTargetHeapUtilization(0.95f);
			 VMRuntime.getRuntime().setMinimumHeapSize(8*1024*1024); // 8M~
			
			CCDirector director = CCDirector.sharedDirector();
			director.setDisplayFPS(false);		//FPS값 ON/OFF
			// 1.0f / 80 = 0.0125 s per frame, a target of 80 frames per second.
			director.setAnimationInterval(1.0f / 80);

			mGLSurfaceView = new CCGLSurfaceView(this);

			
			
			setContentView(mGLSurfaceView);
	
			// attach the OpenGL view to a window
			director.attachInView(mGLSurfaceView);

			// set landscape mode
			director.setDeviceOrientation(2);

			// default texture: kCCTexture2DPixelFormat_RGBA8888 (32-bit)
			// RGBA8888로 pixel format 변경
			CCTexture2D.setDefaultAlphaPixelFormat(Bitmap.Config.ARGB_8888);

			// The director's screen size is fixed at 480 by 320, whatever pixel size the device
			// has.
			director.setScreenSize(480.0f, 320.0f);
		
			// The result is unused; the call makes the shared manager exist before the first scene
			// and before the lifecycle checks read it.
			DataManager.sharedManager();
		
	
		// Builds the dialog once; the back key later only shows it.
		setupExitUILayout();
		
		DefaultScene scene = new DefaultScene();
		director.runWithSceneForOnlyOne(scene);
	}
	
	/**
	 * Any exception while building is printed and dropped, and exitUIDialog may then stay
	 * unassigned.
	 */
	private void setupExitUILayout()
	{
		
		try {
			exitUIDialog = new WolfboyExitUI(this, R.style.CSDialog);
			exitUIDialog.setContentView(R.layout.exit_warning_ui);
			
			final ImageButton btn_ok = (ImageButton)exitUIDialog.findViewById(R.id.btn_OK);
			final ImageButton btn_no = (ImageButton)exitUIDialog.findViewById(R.id.btn_NO);
			
			
			// Swaps the pressed and default images and plays the click. Returning false lets the
			// same touch reach the click listener.
			btn_ok.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.button_snd);
						btn_ok.setBackgroundResource(R.drawable.upgrade_yes_btn_press);
					}
					else if(event.getAction() == MotionEvent.ACTION_UP)
					{
						btn_ok.setBackgroundResource(R.drawable.upgrade_yes_btn_default);
					}
					
					return false;
				}
			});
			
			
			btn_ok.setOnClickListener(new View.OnClickListener() {
		    	
		    	@Override
				public void onClick(View arg0) {
		    		// Ends the process at once. No lifecycle callback runs, so achievement data is
		    		// committed here first.
		    		DataManager.sharedManager().commitAchievementData();
		    		android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			
			btn_no.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.button_snd);
						// Resumes sound on press only if the game is not paused, which undoes the
						// pause done in showExitUIDialog.
						if(DataManager.sharedManager().isPaused() == false)
						{
							SoundEngine.sharedEngine().resumeSound();
						}	
						btn_no.setBackgroundResource(R.drawable.upgrade_no_btn_press);
					}
					else if(event.getAction() == MotionEvent.ACTION_UP)
					{
						btn_no.setBackgroundResource(R.drawable.upgrade_no_btn_default);
					}
					
					return false;
				}
			});
			
			
			btn_no.setOnClickListener(new View.OnClickListener() {
		    	
		    	@Override
				public void onClick(View arg0) {
		    		// Cancels the dialog; the game keeps running.
		    		exitUIDialog.cancel();
				}
			});
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
		
	@Override
	public void onStart() {
		// A player-paused game stays paused when the Activity becomes visible again.
		if (DataManager.sharedManager().isPaused() == false)
		{
			CCDirector.sharedDirector().resume();
			SoundEngine.sharedEngine().resumeSound();
		}
		
		super.onStart();
	}

	@Override
	public void onStop() {
		if (DataManager.sharedManager().isPaused() == false)
		{
			CCDirector.sharedDirector().pause();
			SoundEngine.sharedEngine().pauseSound();
		}
		
		super.onStop();
	}

	@Override
	public void onResume() {

		// HSP is initialized on the first resume where it is not yet ready.
		if (HspController.getMHGInitialize() == false)
		{
			HspController.init();
		}
		
		// Keeps director and sound halted while the game is paused, and resumes both otherwise.
		if (DataManager.sharedManager().isPaused() == true)
		{
			CCDirector.sharedDirector().pause();
			SoundEngine.sharedEngine().pauseSound();
		}
		else
		{
			SoundEngine.sharedEngine().resumeSound();
			CCDirector.sharedDirector().resume();
		}	
		
		if (HspController.isOldversion())
		{
			HspController.showUpdateAlert();
		}
		
		if(HspController.resume() == false)
		{
			HspController.handleUserInteractionTimeOut(); //hsp interaction을 수행할수 없는 timeout상황에 대해서는 사용자에게 alert를 보여주어야 한다.
		}
		else
		{
			//모든 Timer Stop
			HspController.stopTimer();
			HspController.setSupend(false);
		}

		HspController.handleConnectionInfoChecking();
		super.onResume();
	}

	@Override
	public void onPause() {
		// Achievement data is committed on every pause, before sound and director stop.
		DataManager.sharedManager().commitAchievementData();
		SoundEngine.sharedEngine().pauseSound();
		CCDirector.sharedDirector().pause();

		HspController.stopConnectionInfoReportTimer();
	
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//KeyUp에서만 처리하도록 구성
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// startTracking is what lets onKeyLongPress fire for this key. Returning true consumes
			// the press so the platform does not act on it.
			event.startTracking();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		//롱프레스 뒤의 KeyUp은 처리하지 않고 플래그만 해제한다
		if(isLongKeyPressed == false)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				try {
					// Returns true when the key was handled; an exception falls through to return
					// false.
					return showExitUIDialog();
				} catch (Exception ex) {
					
				}
			}
		}
		else
		{
			isLongKeyPressed = false;
		}
		
		return false;
	}
	
	private boolean showExitUIDialog()
	{
		// The cast assumes the running scene is a SceneBase. When its get_hanler() is null the
		// back key is consumed without showing the dialog.
		SceneBase s = (SceneBase)CCDirector.sharedDirector().getRunningScene();
		
		if(s.get_hanler() == null)
			return true;
		
		SoundEngine.sharedEngine().playEffect(CCDirector.theApp, R.raw.button_snd);
		// Sound is paused only when the game is not already paused, so the No button resumes only
		// what was paused here.
		if(DataManager.sharedManager().isPaused() == false)
		{
			SoundEngine.sharedEngine().pauseSound();
		}
		exitUIDialog.show();
		
		
		
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The next frame's elapsed time is treated as zero, so time spent during the change does
		// not jump the game forward.
		CCDirector.sharedDirector().setNextDeltaTimeZero(true);
		super.onConfigurationChanged(newConfig);
		
		
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Returning false leaves the event otherwise unhandled; only the flag matters, for the
		// following onKeyUp.
		isLongKeyPressed = true;
		return false;
	}
	
	@Override
	public void onLowMemory() {
		System.gc();
		
	}
	
	
}
