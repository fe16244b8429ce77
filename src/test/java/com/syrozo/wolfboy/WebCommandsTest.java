package com.syrozo.wolfboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.command.LoginActivity;
import com.nhncorp.ixrorio.android.util.DeviceInfoUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The platform's page commands, answered through the page's JS callbacks as the SDK's web view
 * dispatches them, and the device id the platform uses.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCommandsTest {
	private Game g;

	/** What a page of the SDK's login web view is sent back when it loads the request. */
	private String ask(String request) {
		Intent i = new Intent(g.activity, LoginActivity.class).setData(Uri.parse("nomad://memberCheckForBilling"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i.putExtra("gameNo", 1)).setup().get();
		WebView page = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request));
		return shadowOf(page).getLastLoadedUrl();
	}

	@Test
	public void webCommands() throws Exception {
		g = new Game(); // the platform is up; the menu signs in
		String userNo = "nomad://getUserNo?callback=onUser&errorcallback=onError";
		String auth = "nomad://getSessionAuthData?callback=onAuth&errorCallback=onFail";
		assertEquals("javascript:onError('0001', 'Not Login')", ask(userNo));
		assertEquals("javascript:onFail('0001', 'Not Login')", ask(auth));
		g.toMenu();
		String data = "(1, '1:" + MHGContainer.getInstance().getUdid() + "')";
		assertEquals("javascript:onUser" + data, ask(userNo));
		assertEquals("javascript:onAuth" + data, ask(auth));
		assertNull(ask("nomad://getUserNo?callback=alert(1)")); // not a function name
	}

	@Test
	public void deviceId() throws Exception {
		g = new Game();
		String id = MHGContainer.getInstance().getUdid();
		assertTrue(id.matches("[0-9a-f]{20}"));
		File cache = new File(Environment.getExternalStorageDirectory(), "Ixrorio/device_info.mhg");
		Files.writeString(cache.toPath(), "not a MAC"); // a spoilt cache is read again from Wi-Fi
		assertEquals(id, DeviceInfoUtil.getDeviceId(g.activity));
		assertTrue(Files.readString(cache.toPath()).matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
	}
}
