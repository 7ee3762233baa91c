package com.org.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.org.utils.Configurations;

/**
 * Asks the push service for a registration id. The reply comes to C2DMBroadcastReceiver as a
 * com.google.android.c2dm.intent.REGISTRATION broadcast.
 */
public class C2DMRegisterService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.setPackage("com.google.android.gsf");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", Configurations.C2DM_SENDER_EMAIL);
		startService(registrationIntent);
		stopSelf();
		return START_NOT_STICKY;
	}
}
