package com.syrozo.wolfboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.WebView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.command.GetSessionAuthDataCommand;
import com.ixrorio.nomad.command.GetUserNoCommand;
import com.ixrorio.nomad.command.HspCommandHandler;
import com.nhncorp.ixrorio.android.util.DeviceInfoUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The platform's page commands, answered through the page's JS callbacks as the SDK's web view
 * dispatches them, and the device id the platform uses.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCommandsTest {
	private Game g;

	/** What the page is sent back for its request. */
	private String ask(HspCommandHandler command, String request) throws Exception {
		WebView page = new WebView(g.activity);
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("gameNo", 1);
		assertTrue(command.process(g.activity, page, null, request, info));
		return shadowOf(page).getLastLoadedUrl();
	}

	@Test
	public void webCommands() throws Exception {
		g = new Game(); // the platform is up; the menu signs in
		String userNo = "nomad://getUserNo?callback=onUser&errorcallback=onError";
		String auth = "nomad://getSessionAuthData?callback=onAuth&errorCallback=onFail";
		assertEquals("javascript:onError('0001', 'Not Login')", ask(new GetUserNoCommand(), userNo));
		assertEquals("javascript:onFail('0001', 'Not Login')", ask(new GetSessionAuthDataCommand(), auth));
		g.toMenu();
		String data = "(1, '1:" + MHGContainer.getInstance().getUdid() + "')";
		assertEquals("javascript:onUser" + data, ask(new GetUserNoCommand(), userNo));
		assertEquals("javascript:onAuth" + data, ask(new GetSessionAuthDataCommand(), auth));
		assertNull(ask(new GetUserNoCommand(), "nomad://getUserNo?callback=alert(1)")); // not a function name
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
