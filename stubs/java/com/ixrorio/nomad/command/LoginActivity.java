// Stand-in for the platform SDK's login screen that billing starts for a result: it runs the command
// named by the host of its address (memberCheckForBilling or completionForIDPLogin).
package com.ixrorio.nomad.command;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;

public class LoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("gameNo", getIntent().getIntExtra("gameNo", 0));
		HspCommandHandler command = "completionForIDPLogin".equals(getIntent().getData().getHost())
				? new ProcessCompletionForIDPLoginCommand() : new ProcessMemberCheckForBillingCommand();
		try {
			command.process(this, null, null, getIntent().getDataString(), info);
		} catch (Exception e) {
			setResult(0x10000002);
			finish();
		}
	}
}
