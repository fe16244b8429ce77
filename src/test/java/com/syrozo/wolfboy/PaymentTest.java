package com.syrozo.wolfboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.payment.nhnbilling.ui.activity.PaymentWebViewActivity;
import com.ixrorio.nomad.command.LoginActivity;
import com.nhn.android.wolfboy.DataManager;
import com.nhn.android.wolfboy.hspConnection.HspController;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The payment SDK's purchase page and the SDK's login screen (the stand-in LoginActivity) that it
 * starts, with the game running. billingCheck runs first: its game starts offline, before the
 * platform object exists in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PaymentTest {
	private Game g;
	private Intent loginRequest;

	/** The purchase page as the payment SDK starts it; without hid it asks for a login, with hid for the password. */
	private PaymentWebViewActivity pay(String hid) {
		Intent i = new Intent(g.activity, PaymentWebViewActivity.class).putExtra("processSequence", 7)
				.putExtra("prodId", "coins100").putExtra("storeId", "store").putExtra("gameNo", 1).putExtra("hid", hid);
		return Robolectric.buildActivity(PaymentWebViewActivity.class, i).setup().get();
	}

	/** Runs the login screen that the page started for a result. */
	private Activity login(Activity page) {
		loginRequest = shadowOf(page).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(LoginActivity.class, loginRequest).setup().get();
	}

	/** Hands the login screen's result back to the page. */
	private static void back(Activity page, Activity login, Intent request) {
		shadowOf(page).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String lastLog(String tag) {
		java.util.List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag(tag);
		return l.isEmpty() ? null : l.get(l.size() - 1).msg;
	}

	@Test
	public void billingCheck() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		g = new Game(); // offline: the platform is not up, so the device login cannot be reset
		PaymentWebViewActivity page = pay(null);
		Activity login = login(page);
		click(AlertDialog.BUTTON_POSITIVE);
		click(AlertDialog.BUTTON_POSITIVE); // OK on the reset question
		assertTrue(login.isFinishing());
		assertEquals(0x10000002, shadowOf(login).getResultCode());
		back(page, login, loginRequest);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("purchase 7 failed 50002002: Purchase failed: sign-in check failed", lastLog("PaymentUtil"));
		assertTrue(page.isFinishing());

		shadowOf(cm).setActiveNetworkInfo(net);
		g.controller.pause().resume(); // back online: the platform starts
		for (String hid : new String[] {null, "local"}) { // the login, then a signed-in player's password check
			page = pay(hid);
			login = login(page);
			click(AlertDialog.BUTTON_POSITIVE);
			click(AlertDialog.BUTTON_POSITIVE);
			assertTrue(login.isFinishing());
			assertEquals(0x10000001, shadowOf(login).getResultCode());
			Intent data = shadowOf(login).getResultIntent();
			assertEquals("1:" + MHGContainer.getInstance().getUdid(), data.getStringExtra("cpCookieString"));
			assertNotNull(data.getStringExtra("title"));
			assertTrue(HspController.getUserLogonState());
			back(page, login, loginRequest); // signed in, but the shop sells nothing unpaid
			assertEquals("No purchase here.[1]", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			click(AlertDialog.BUTTON_POSITIVE);
			assertEquals("purchase 7 failed 50003001: Purchase failed: shop server error", lastLog("PaymentUtil"));
			assertTrue(page.isFinishing());
		}
	}

	/** The platform's login page completing an ID-provider login on this device. */
	@Test
	public void resetDeviceLogin() {
		g = new Game();
		g.toMenu(); // signed in
		Intent i = new Intent(g.activity, LoginActivity.class).putExtra("gameNo", 1)
				.setData(Uri.parse("nomad://completionForIDPLogin?userId=local"));
		Activity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		click(AlertDialog.BUTTON_POSITIVE);
		click(AlertDialog.BUTTON_NEGATIVE); // Cancel on the reset question: signed out
		assertTrue(login.isFinishing());
		assertFalse(DataManager.sharedManager().isLogin());
		assertTrue(HspController.isFirstLogin());
		assertFalse(HspController.getUserLogonState());
		g.prefs().edit().putInt("sLevel", 5).putInt("coinCount", 300).commit();
		login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		click(AlertDialog.BUTTON_POSITIVE);
		click(AlertDialog.BUTTON_POSITIVE); // OK: the saved game is wiped, signed in, the bridge view names the device
		assertTrue(login.isFinishing());
		assertEquals(0, g.prefs().getInt("sLevel", -1));
		assertFalse(g.prefs().contains("coinCount"));
		assertTrue(HspController.getUserLogonState());
		AlertDialog bridge = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(MHGContainer.getInstance().getUdid(), shadowOf(bridge).getMessage());
	}
}
