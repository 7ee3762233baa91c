/*
 * Shows the launch screen while packaged content is unpacked, then loads the app configuration and
 * picks the next screen. onCreate starts ContentService and runs RenderDataTask, which waits on
 * the extraction flag behind a progress dialog, calls getConfig on its background thread and
 * initialises DataCacher. Its onPostExecute starts C2DMRegisterService, handles the config
 * response and message, and reaches moveToHome either at once or from a dialog button. moveToHome
 * runs DownloadInternetContent, which waits for any extraction still running and then opens the
 * registration page or Home, finishing this activity.
 */
package com.galmevel.beachbody;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.org.database.ContentWriter;
import com.org.model.Config;
import com.org.notification.C2DMRegisterService;
import com.org.utils.ActivityConstants;
import com.org.utils.Configurations;
import com.org.utils.Constants;
import com.org.utils.UtilFunctions;

import java.util.TimerTask;

public class Splash extends Activity {
	UIController uiController;

	private ProgressDialog progressDialog;
	LayoutInflater inflater;
	Config config;
	boolean flag = false;
	TimerTask switchActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both tasks below poll ContentService.isContentExtracting and ContentService.percentage
		// to decide how long to wait.
		Intent contentServiceIntent = new Intent(Splash.this,
				ContentService.class);
		startService(contentServiceIntent);
		setContentView(R.layout.splash_layout);
		inflater = (LayoutInflater) Splash.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		uiController = UIController.getInstance();
		new RenderDataTask().execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this activity as the current screen in the shared DataCacher each time it comes
		// to the front.
		DataCacher.getDefaultInstance().currentScreen = Splash.class;
	}

	/**
	 * Runs on RenderDataTask's background thread. Fetches Config from UIController with the
	 * product ID, the device ID set here from UtilFunctions.getImeiNumber, and the version code,
	 * then copies each non-null display setting into the appprefs preferences; a setting the
	 * config leaves null keeps its earlier stored value.
	 */
	private void getConfig() {
		// Reset before the config call, so the registration check in
		// DownloadInternetContent.onPostExecute sees only a value set after this point.
		ActivityConstants.REGISTERATION_HTML = null;
		flag = false;

		ActivityConstants.setDEVICE_ID(UtilFunctions
				.getImeiNumber(Splash.this));
		System.out.println("Device ID: "
				+ ActivityConstants.getDEVICE_ID(getApplicationContext()));

		config = uiController.GetConfig(Splash.this,
				Configurations.PRODUCT_ID,
				ActivityConstants.getDEVICE_ID(getApplicationContext()),
				getAppVersion());

		DataCacher.getDefaultInstance().enableFavorites = ContentWriter
				.getInstance().enable_favorite(getApplicationContext());
		// The layout key is written only for "menu"; any other layout leaves the HomePageLayout
		// value stored earlier.
		if (config.getHomepage_layout() != null
				&& config.getHomepage_layout().equalsIgnoreCase("menu")) {
			SharedPreferences settings = getSharedPreferences("appprefs",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("HomePageLayout", "menu");
			editor.commit();
		}
		if (config.getMenu_font_color() != null) {
			SharedPreferences settings = getSharedPreferences("appprefs",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("menu_font_color", config.getMenu_font_color());
			editor.commit();
		}
		if (config.getTop_bar_font_color() != null) {
			SharedPreferences settings = getSharedPreferences("appprefs",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("top_bar_font_color", config.getTop_bar_font_color());
			editor.commit();
		}
		if (config.getTopBarColor() != null) {
			SharedPreferences settings = getSharedPreferences("appprefs",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("top_bar_color", config.getTopBarColor());
			editor.commit();
		}
		if (config.getFavorite_name() != null) {
			SharedPreferences settings = getSharedPreferences("appprefs",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("favorite_name", config.getFavorite_name());
			editor.commit();
		}
		if (config.getBackground_color() != null) {
			SharedPreferences settings = getSharedPreferences("appprefs",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("background_color", config.getBackground_color());
			editor.commit();
		}

		if (config.getIcon_view_background_image() != null) {
			DataCacher.getDefaultInstance().icon_view_background_image = config
					.getIcon_view_background_image();
		}

	}

	/**
	 * Returns the installed package's versionCode, or 1 if the package manager cannot find this
	 * package.
	 */
	public int getAppVersion() {
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 1;
		}

	}

	/**
	 * Goes home by way of DownloadInternetContent, so any extraction still running finishes before
	 * the next screen opens.
	 */
	private void moveToHome() {

		new DownloadInternetContent().execute("0");

	}

	/**
	 * Opens WebContentArticle with the reg flag and Register as parent directory, and finishes the
	 * splash so Back does not return to it.
	 */
	private void moveToWeb() {

		Intent webIntent = new Intent(Splash.this, WebContentArticle.class);
		webIntent.putExtra("reg", true);
		webIntent.putExtra("ParentDir", "Register");
		startActivity(webIntent);
		finish();

	}

	class DownloadInternetContent extends AsyncTask<String, Integer, Boolean> {
		int currentPercentage = 0;
		boolean updateMenu = false;

		@Override
		protected void onPreExecute() {

			 // A dialog is opened only if extraction is running now and none is showing; if
			 // extraction has ended, the task goes straight on to the routing in onPostExecute.
			 if (ContentService.isContentExtracting) {
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = ProgressDialog.show(Splash.this,
							"Installing Content...", "Unpacking... 0%", true,
							false);

				}

			}

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			// Polls once a second; each rise in the reported percentage updates the dialog on the
			// UI thread. For example, a jump from 40 to 55 shows "Unpacking... 55%" and moves the
			// bar one step.
			while (ContentService.isContentExtracting) {

				try {
					Thread.sleep(1000);

					if (ContentService.percentage > currentPercentage) {
						currentPercentage = ContentService.percentage;

						runOnUiThread(new Runnable() {
							public void run() {

								progressDialog.incrementProgressBy(1);
								progressDialog.setMessage("Unpacking... "
										+ ContentService.percentage + "%");

							}

						});
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			return true;
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			if (progressDialog != null) {
				int p = values[0];
				if (p > currentPercentage) {
					currentPercentage = p;

					progressDialog.incrementProgressBy(1);
					progressDialog.setMessage("Unpacking... " + p + "%");

				}

			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (config.getHomepage_layout() != null
					&& config.getHomepage_layout().equalsIgnoreCase("menu")) {
				SharedPreferences settings = getSharedPreferences("appprefs",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("HomePageLayout", "menu");
				editor.commit();

			}

			SharedPreferences settings = getSharedPreferences("appprefs",
					MODE_PRIVATE);
			// Registration opens only when the user has not registered and
			// ActivityConstants.REGISTERATION_HTML is non-empty; in every other case Home opens
			// with IS_REGISTER false.
			boolean hasRegistered = settings.getBoolean("hasRegistered", false);
			if (!hasRegistered && ActivityConstants.REGISTERATION_HTML != null
					&& !ActivityConstants.REGISTERATION_HTML.equals("")) {
				ActivityConstants.IS_REGISTER = true;
				moveToWeb();

			} else {
				ActivityConstants.IS_REGISTER = false;
	
				DataCacher.getDefaultInstance().isMenuLayout = false;
				Intent homeIntent = new Intent(Splash.this, Home.class);
				Splash.this.startActivity(homeIntent);
				Splash.this.finish();
			}

		}
	}

	private class RenderDataTask extends AsyncTask<Void, Void, Void> {
		int currentPercentage = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Blocks the UI thread for half a second before the extraction flag is checked.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}

			 if (ContentService.isContentExtracting) {
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = ProgressDialog.show(Splash.this,
							"Installing Content...", "Unpacking... 0%", true,
							false);

				}
			}

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Waits 1.5 seconds, then loops while extraction runs. The runnable also creates
				// the dialog because extraction may have begun after onPreExecute looked at the
				// flag.
				Thread.sleep(1500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			while (ContentService.isContentExtracting) {

				try {
					if (ContentService.percentage > currentPercentage) {

						currentPercentage = ContentService.percentage;

						runOnUiThread(new Runnable() {
							public void run() {

								if (progressDialog == null
										|| !progressDialog.isShowing()) {
									progressDialog = ProgressDialog.show(
											Splash.this,
											"Installing Content...",
											"Unpacking... 0%", true, false);

								}

								progressDialog.incrementProgressBy(1);
								progressDialog.setMessage("Unpacking... "
										+ ContentService.percentage + "%");

							}

						});

						// The one-second pause follows only an observed rise in percentage.
						Thread.sleep(1000);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// getConfig runs only after extraction stops, and onPostExecute depends on the config
			// it sets.
			getConfig();

			DataCacher.getDefaultInstance().init(Splash.this);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// C2DMRegisterService is started on every pass through here, before any dialog
			// appears.
			Intent sendingIntent = new Intent(Splash.this,
					C2DMRegisterService.class);
			Splash.this.startService(sendingIntent);
			// The last test requires an empty response, so this branch runs only for an empty
			// response, and its dialog offers the config URL. A non-empty response, "ok" included,
			// goes to the else and is stored in Constants.ENCRYPTION_KEY. flag is true while the
			// dialog is open and false after Cancel.
			if (config != null && config.getResponse() != null
					&& !config.getResponse().equalsIgnoreCase("ok")
					&& config.getResponse().equalsIgnoreCase("")) {

				flag = true;
				AlertDialog.Builder alertbox = new AlertDialog.Builder(
						Splash.this);
				alertbox.setMessage(config.getMessage());
				alertbox.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

								Uri url = Uri.parse(config.getUrl());
								Intent internetIntent = new Intent(
										Intent.ACTION_VIEW);
								internetIntent.setData(url);
								startActivity(internetIntent);
							}
						});

				alertbox.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
								flag = false;
							}
						});

				alertbox.show();
			} else {
				Constants.ENCRYPTION_KEY = config.getResponse();
			}

			// A non-blank message shows an update dialog: Cancel goes on to moveToHome, while Ok
			// opens the config URL in a viewer and leaves the splash in place. With no message the
			// app moves on at once.
			if (config.getMessage() != null
					&& !config.getMessage().trim().equals("")) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						Splash.this);
				alert.setTitle(config.getMessage());
				View messageView = inflater.inflate(R.layout.update_message, null);
				alert.setView(messageView);

				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								moveToHome();

							}
						});

				alert.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

								String url = config.getUrl();
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(url));
								startActivity(i);

							}
						});
				alert.show();

			} else {
				moveToHome();
			}

			super.onPostExecute(result);
		}

	}

}
