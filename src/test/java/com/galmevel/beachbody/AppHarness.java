/*
 * Test helpers built on Robolectric. newProcess resets the statics the app keeps and gives the
 * shadow TelephonyManager a device id, so each test starts as a fresh install. waitUntil pumps the
 * main looper while background threads finish their work. next, start and startNextService turn
 * the intents that an activity or the application recorded into running components, and they fail
 * the test when the expected one was not started. newProcess should run before any component is
 * built, so that the components see the reset state.
 */
package com.galmevel.beachbody;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.org.restclient.Processor;
import com.org.utils.ActivityConstants;
import com.org.utils.Configurations;
import com.org.utils.Constants;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the phone's part for tests and the launcher: a device id, the app's process-wide state
 * reset, started activities and services brought up, and waits for the app's background work.
 */
public final class AppHarness {

	private AppHarness() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A fresh process: the app keeps this state in statics. */
	public static void newProcess(String deviceId) throws Exception {
		// DataCacher keeps its instance in a private static field. Setting that field to null by
		// reflection drops the previous test's instance.
		Field instance = DataCacher.class.getDeclaredField("s_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		ActivityConstants.setDEVICE_ID(null);
		ActivityConstants.IS_REGISTER = false;
		ActivityConstants.REGISTERATION_HTML = null;
		ActivityConstants.CONFIG_ISSUES = "";
		ActivityConstants.CONFIG_PUBLISH_TIMES = "";
		ActivityConstants.SYNC_STATUS = false;
		ActivityConstants.SYNC_FULL = false;
		Configurations.SEARCH_SUBSCRIPTION_ENABLED = false;
		Configurations.SEARCH_ISSUES_ENABLED = false;
		Configurations.SEARCH_ARTICLES_ENABLED = false;
		Constants.TOTAL_ARTICLES = 0;
		Constants.DOWNLOADED_ARTICLES = 0;
		Constants.DOWNLOADED_ARTICLES_PERCENTAGE = 0;
		Constants.FIRST_TIME_INSTALL = false;
		ContentService.isContentExtracting = false;
		ContentService.isRunning = false;
		ContentService.percentage = 0;
		UIController.isDownloadingContent = false;
		Processor.INSERTION_STATE = false;
		ScheduleService.listener = null;
		// TelephonyManager.getDeviceId needs READ_PHONE_STATE. Granting it lets the shadow hand
		// back deviceId instead of refusing.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(deviceId);
	}

	/** Runs the main looper and sleeps until the condition holds. */
	public static void waitUntil(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// Each round idles the main looper so that posted callbacks from background threads
			// run, then sleeps 50 ms to give those threads time. The condition is checked only
			// between rounds, and the test fails once timeoutMs has passed.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	/** The next activity the given one started, brought up as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A null intent and an intent for another class both fail the test. getNextStartedActivity
		// consumes the intent, so each call examines the next recorded one.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return start(type, intent);
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup runs create, start, postCreate, resume and visible, as a real launch would.
		return controller.setup().get();
	}

	/** The next service the context started, created and started as the system would. */
	public static Intent startNextService(Class<? extends android.app.Service> type) {
		Intent intent = shadowOf(app()).getNextStartedService();
		// Intents for other services are consumed and dropped during the search, so they cannot be
		// fetched afterwards.
		while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(app()).getNextStartedService();
		}
		if (intent == null) {
			fail("expected " + type.getSimpleName() + " to be started");
		}
		ServiceController<? extends android.app.Service> controller = Robolectric.buildService(type, intent);
		// Passes no flags and start id 1, so onStartCommand runs once.
		controller.create().startCommand(0, 1);
		return intent;
	}

	/** Home once its first download has filled the menu. */
	public static Home loaded(final Home home) throws Exception {
		// Both the adapter and the list must be non-empty, and the 60 s limit leaves time for the
		// first download. The extra idle afterwards runs any work still posted.
		waitUntil("Home's menu", 60000, () -> home.menuAdapter.getCount() > 0 && !home.list.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** The names a list's rows show. */
	public static List<String> rowNames(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> names = new ArrayList<String>();
		// Builds each row with getView instead of reading attached child views, so rows off screen
		// are included. A missing adapter gives an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.txtname)).getText().toString());
		}
		return names;
	}

	public static String read(File file) throws Exception {
		// A missing file reads as "", which lets waitUntil poll a log file before it exists.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
	}
}
