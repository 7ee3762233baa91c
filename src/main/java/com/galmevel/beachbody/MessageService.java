/*
 * When created, stores itself in serviceContext and broadcasts "From Service!" to MessageReciever
 * through an explicit intent. MessageReciever hands that text to Home.updateMessage. Binding is
 * not supported, because onBind returns null.
 */
package com.galmevel.beachbody;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class MessageService extends Service {
	
	static Context serviceContext;
	  @Override
	  public IBinder onBind(Intent intent) {
	    return null;
	  }
	  
	  /**
	   * Relies on serviceContext already being set, which onCreate does before its own call.
	   * Failures are printed rather than thrown.
	   */
	  public void updateMessage(String msg)
	  {
		  try {
			  Intent messageUpdateIntent  = new Intent(serviceContext,MessageReciever.class);
			  messageUpdateIntent.putExtra("msg", msg);
			  sendBroadcast(messageUpdateIntent);
		  }catch(Exception exception)
		  {
			  System.out.println(exception.getLocalizedMessage());
		  }
		 
		  
	  }
 @Override
public void onCreate() {

	super.onCreate();
	serviceContext = this;
	updateMessage("From Service!");
}
	  


	
}
