/*
 * Takes the "msg" string extra from each received broadcast and passes it to Home.updateMessage;
 * exceptions are printed, not rethrown.
 */
package com.galmevel.beachbody;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		try {
			
			String message = intent.getStringExtra("msg");
			Home.updateMessage(message);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		  
		
	}

	
}
