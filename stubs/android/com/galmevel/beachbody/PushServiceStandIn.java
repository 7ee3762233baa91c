package com.galmevel.beachbody;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the push (C2DM) service, which is Google's and can't be had here. It answers the
 * app's com.google.android.c2dm.intent.REGISTER service intent with a REGISTRATION broadcast
 * (a registration_id it makes, or an error) and delivers RECEIVE broadcasts, both to the app's
 * package in its category. Robolectric does not check the SEND permission the app's receiver
 * asks of its sender, so the broadcasts go out as plain ones.
 */
public class PushServiceStandIn {
	private final Context context;

	public PushServiceStandIn(Context context) {
		this.context = context;
	}

	/** Registers the app that sent registerIntent; returns the registration_id it was given. */
	public String answer(Intent registerIntent) {
		String registrationId = "stand-in-" + UUID.randomUUID();
		reply(registerIntent, "registration_id", registrationId);
		return registrationId;
	}

	/** Refuses the registration with an error such as ACCOUNT_MISSING. */
	public void refuse(Intent registerIntent, String error) {
		reply(registerIntent, "error", error);
	}

	/** Delivers a push message; a null collapseKey is left out. */
	public void deliver(String message, String collapseKey) {
		Intent receive = toApp("com.google.android.c2dm.intent.RECEIVE", context.getPackageName());
		receive.putExtra("message", message);
		if (collapseKey != null) {
			receive.putExtra("collapse_key", collapseKey);
		}
		context.sendBroadcast(receive);
	}

	private void reply(Intent registerIntent, String key, String value) {
		PendingIntent app = registerIntent.getParcelableExtra("app");
		Intent registration = toApp("com.google.android.c2dm.intent.REGISTRATION", app.getCreatorPackage());
		registration.putExtra(key, value);
		context.sendBroadcast(registration);
	}

	private static Intent toApp(String action, String appPackage) {
		Intent intent = new Intent(action);
		intent.addCategory(appPackage);
		intent.setPackage(appPackage);
		return intent;
	}
}
