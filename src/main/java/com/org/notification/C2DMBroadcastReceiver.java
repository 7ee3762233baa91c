/*
 * Handles push-service broadcasts of two kinds: registration results and incoming messages. When
 * registration succeeds, the id is saved in the "appprefs" preferences under c2dmKey. A background
 * task then fetches all issues and sends a config request with the product id, device id, app
 * version and registration id. For an incoming message, the text is read from the "message" extra,
 * or from "msg" when that is empty, and a notification is shown only when collapse_key is empty or
 * matches PRODUCT_ID. The notification opens the screen DataCacher currently tracks, or Splash.
 */
package com.org.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.galmevel.beachbody.DataCacher;
import com.galmevel.beachbody.R;
import com.galmevel.beachbody.Splash;
import com.org.database.ContentWriter;
import com.org.restclient.RestClient;
import com.org.utils.ActivityConstants;
import com.org.utils.Configurations;
import com.org.utils.MyLocation;
import com.org.utils.UtilFunctions;

public class C2DMBroadcastReceiver extends BroadcastReceiver {
	/**
	 * These are the error codes compared against the "error" extra in handleRegistration. Only
	 * three of them lead to a user-visible notification.
	 */
	public static String SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	public static String ACCOUNT_MISSING = "ACCOUNT_MISSING";
	public static String AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";
	public static String TOO_MANY_REGISTRATIONS = "TOO_MANY_REGISTRATIONS";
	public static String INVALID_SENDER = "INVALID_SENDER";
	public static String PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Only the registration and receive actions are handled. Any other action falls through
		// with no effect.
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			handleRegistration(context, intent);
		} 
		else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			// The payload extra is only logged. handleMessage reads the "message", "msg" and
			// "collapse_key" extras instead.
			String payload = intent.getStringExtra("payload");
			Log.d("C2DM", "dmControl: payload = " + payload);
			handleMessage(context, intent);	
		}
	}
	/**
	 * Builds a single notification titled with the app name and posts it. Tapping it opens the
	 * current screen or Splash.
	 */
	public void showNewFeedNotification(Context context, String message){
	    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    int icon = R.drawable.icon;    // icon from resources
	    CharSequence tickerText = context.getResources().getString(R.string.app_name);              // ticker-text
	    long when = System.currentTimeMillis();         // notification time
	    CharSequence contentTitle = context.getResources().getString(R.string.app_name);  // message title
	    CharSequence contentText = message;      // message text
	    
	    // Splash is used unless DataCacher is initialised and reports a non-null currentScreen.
	    // The null check below covers an initialised cacher whose currentScreen is not yet set.
	    Class<?> defaultActivity = Splash.class;
	    if(DataCacher.isInitted())
    		defaultActivity = DataCacher.getDefaultInstance().currentScreen;
    	if(defaultActivity == null){
    		defaultActivity = Splash.class;
    	}
	    Intent notificationIntent = new Intent(context, defaultActivity);
	    // NEW_TASK is needed to start an activity from a receiver's context. SINGLE_TOP reuses the
	    // target activity if it is already on top instead of stacking a second copy.
	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK) ;
	    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
	    Notification notification = new Notification(icon, tickerText, when);
	    notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
	    // Auto-cancel removes the notification from the bar once the user taps it.
	    notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
	    // Because the id is fixed, each new notification replaces the previous one instead of
	    // adding another entry.
	    mNM.notify(126453, notification);

	}
	private void handleMessage(Context context, Intent intent) {
		String msg = intent.getExtras().getString("message");
		// Falls back to "msg" only when "message" is null or empty. msg can still be null after
		// this and is passed on as is.
		if(msg == null || msg.equals("")){
			msg = intent.getExtras().getString("msg");
		}
		final String collapse_key = intent.getExtras().getString("collapse_key");
		// An empty or missing key shows the notification, and so does a key equal to PRODUCT_ID
		// ignoring case (for example "abc" against "ABC"). Any other key drops the message without
		// notice.
		if(collapse_key == null || collapse_key.equals("")){
			showNewFeedNotification(context, msg);
		}
		else if(Configurations.PRODUCT_ID.equalsIgnoreCase(collapse_key)){
			showNewFeedNotification(context, msg);				
		}
	}
	private void handleRegistration(Context context, Intent intent) {
		// Prefers the device_token extra and falls back to registration_id when that is null or
		// empty.
		String registrationId = intent
				.getStringExtra("device_token");
		if(registrationId == null || "".equals(registrationId)){
			registrationId = intent.getStringExtra("registration_id");
		}
		Log.e("device_token", String.valueOf(registrationId));
		// The error branch is checked first, so a registration id that arrives together with an
		// error is not stored. Errors without a branch of their own are only logged.
		if (intent.getStringExtra("error") != null) {
			String error = intent.getStringExtra("error");
			Log.e("handleRegistration", error);
			if (SERVICE_NOT_AVAILABLE.equals(error)) {
				// do nothing
			} else if (ACCOUNT_MISSING.equals(error)) {
				showNewFeedNotification(context, "There is not google account on your phone.");
			} else if (AUTHENTICATION_FAILED.equals(error)) {
				showNewFeedNotification(context, "You need to re-login your google account.");
			} else if (TOO_MANY_REGISTRATIONS.equals(error)) {
				// do nothing
			} else if (INVALID_SENDER.equals(error)) {
				// do nothing
			} else if (PHONE_REGISTRATION_ERROR.equals(error)) {
				showNewFeedNotification(context, "Your phone does not support push notification from server.");
			}
		} else if (intent.getStringExtra("unregistered") != null) {
			Log.d("unregistration", intent.getStringExtra("unregistered"));
		} else if (registrationId != null) {
			SharedPreferences settings = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("c2dmKey", registrationId);
			editor.commit();
			Log.d("registration", "REGISTRATION OK - " + registrationId);
			new GetConfigTask(context,registrationId).execute();
		}
	}
	/**
	 * Returns the package's versionCode. If the package lookup fails, it falls back to 1.
	 */
	public int getAppVersion(Context context) {
		PackageManager manager = context.getPackageManager();
		int version = 1;
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return version;
	}
	/**
	 * Runs the network and database work of a successful registration on a background thread,
	 * because it must not run in onReceive on the main thread.
	 */
	private class GetConfigTask extends AsyncTask<Void, Void, Void> {
		Context context;
		String registrationId;
		Location currentLocation;
		MyLocation my_location; 
		
		public GetConfigTask(Context context,String registrationId) {
			this.context = context;
			this.registrationId = registrationId;
			this.my_location = new MyLocation();
			this.currentLocation = null;
		}		
		protected Void doInBackground(Void... params) {		
			RestClient client = RestClient.getInstance();
			// The device id is set first, because GetConfig below reads it back through
			// getDEVICE_ID.
			ActivityConstants.setDEVICE_ID(UtilFunctions.getImeiNumber(context));

			ContentWriter writer = ContentWriter.getInstance();
			writer.fetchAllIssues(context);
			// Both coordinates are passed to GetConfig as null.
			String gps_long = null;
			String gps_lat = null;
			client.GetConfig(Configurations.PRODUCT_ID, ActivityConstants.getDEVICE_ID(context),String.valueOf(getAppVersion(context)),registrationId,gps_long,gps_lat);
			return null;
		}
	}
}
