/*
 * Runs UI actions on the handler's thread, chosen by message code. what 1 shows the update alert
 * and 2 the connection alert. what 3 picks by arg1: 0 offers via AppConnect, 1 messages, 2
 * ranking, 3 achievements, any other value nothing. After each code it removes pending messages
 * with the same code, so queued duplicates act once.
 */
package com.nhn.android.wolfboy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nhn.android.wolfboy.hspConnection.HspController;
import com.wannimei.AppConnect;

public class HSPUINiticeHandler  extends Handler {
	/**
	 * Public and not set by the constructor; only the arg1 0 branch reads it.
	 */
	public Context context;
	public HSPUINiticeHandler()
	{
	}
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 1)
		{
			HspController.showUpdateAlert();
			removeMessages(1);
		}
		else if(msg.what == 2)
		{
			HspController.showConnectionAlert();
			removeMessages(2);
		}
		else if(msg.what == 3)
		{
		    	int actiontype = msg.arg1;
		    	switch (actiontype)
		    	{
		    		case 1:
		    		    HspController.gotoMyMessagePageWhenLogon();
		    		    break; 
			    	case 0:
			    		// context must be set before sending what 3 with arg1 0.
			    		AppConnect.getInstance(context).showOffers(context);
			    		break;
		    		case 2:
	   				HspController.gotoRankingPageWhenLogon();
	   				break;
		    		case 3:
	   				HspController.gotoAchiPageWhenLogon();
	   				break;
		    		default:	
		    	}
		    	removeMessages(3);
		}

		super.handleMessage(msg);
	}
}
