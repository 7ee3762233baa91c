package com.galmevel.beachbody;

import static com.galmevel.beachbody.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.org.database.ContentWriter;
import com.org.restclient.Processor;
import com.org.utils.Configurations;
import com.org.utils.Constants;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@Before
	public void setUp() throws Exception {
		newProcess("services-device");
	}

	@Test
	public void newVersionUnpacksBundledContentOnceWhileSplashShowsProgress() throws Exception {
		File held = holdUnpackingAt("bundled/page0675.html");
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		startNextService(ContentService.class);
		waitUntil("Splash's wait to show the progress", 10000, () -> "Unpacking... 50%".equals(dialogMessage()));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification ongoing = shadowOf(nm).getNotification(ContentService.EXTRACT_CONTENT_ID);
		assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		Files.readAllBytes(held.toPath());
		waitUntil("Splash and the unpacking to finish", 20000, () -> splash.isFinishing() && !ContentService.isRunning);
		File marker = new File(webroot(), "com.galmevel.beachbody_notreadme");
		assertTrue(marker.exists() && new File(webroot(), "bundled/page1348.html").exists());
		assertEquals(100, ContentService.percentage);
		assertNull(shadowOf(nm).getNotification(ContentService.EXTRACT_CONTENT_ID));
		assertEquals(1, app().getSharedPreferences("appprefs", 0).getInt("CurentCodeVersion", -100));
		// no prebuilt database is shipped, so the copy writes nothing
		assertFalse(new File(Configurations.DB_PATH).exists());
		ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(10 * 60 * 1000L, alarm.interval);
		assertEquals(15 * 60 * 1000L, alarm.triggerAtTime - System.currentTimeMillis(), 60 * 1000L);
		assertEquals(ScheduleService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		marker.delete();
		Robolectric.buildService(ContentService.class).create().startCommand(0, 1);
		waitUntil("the second start's check", 10000, () -> !ContentService.isRunning);
		assertFalse(marker.exists());
	}

	@Test
	public void homesWaitShowsUnpackingProgress() throws Exception {
		File held = holdUnpackingAt("bundled/page0675.html");
		Robolectric.buildService(ContentService.class).create().startCommand(0, 1);
		waitUntil("unpacking to reach the held file", 10000, () -> ContentService.percentage == 50);
		final Home home = Robolectric.buildActivity(Home.class).setup().get();
		assertEquals("Unpacking... 0%", dialogMessage());
		waitUntil("Home's wait to show the progress", 10000, () -> "Unpacking... 50%".equals(dialogMessage()));
		Files.readAllBytes(held.toPath());
		waitUntil("Home's download", 60000, () -> home.menuAdapter.getCount() > 0);
	}

	@Test
	public void scheduledSyncNeedsTheMarkerAndWorksThroughRequestsThatCameWhileItRan() throws Exception {
		final ServiceController<ScheduleService> controller = Robolectric.buildService(ScheduleService.class).create();
		controller.startCommand(0, 1);
		assertEquals(0, (int) controller.get().nrOfRequest);

		File marker = new File(webroot(), "com.galmevel.beachbody_notreadme");
		marker.getParentFile().mkdirs();
		marker.createNewFile();
		int first, requests;
		synchronized (Processor.getInstance()) { // holds the first sync so the second request comes while it runs
			controller.startCommand(0, 2);
			first = controller.get().nrOfRequest;
			controller.startCommand(0, 3);
			requests = controller.get().nrOfRequest;
		}
		// each start request is counted once
		assertEquals(1, first);
		assertEquals(2, requests);
		waitUntil("the requests to be worked through", 60000, () -> controller.get().nrOfRequest == 0);
		assertEquals(5, ContentWriter.getInstance().fetchAllSubscriptions(app()).getElement().size());
		// each sync fetches the 4 index pages the catalog has files for: one sync per counted request
		long indexPages = ShadowLog.getLogsForTag(Constants.LOG_ARTICLE_FILE_LOADER).stream()
				.filter(log -> log.msg.endsWith("index.html")).count();
		assertEquals(4 * requests, indexPages);
	}

	@Test
	public void messageServiceSetsTheTextOfHomesShowingDialog() throws Exception {
		final ProgressDialog dialog;
		synchronized (Processor.getInstance()) { // Home's first download waits here, its dialog showing
			Robolectric.buildActivity(Home.class).setup();
			dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
			Robolectric.buildService(MessageService.class).create();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("From Service!", shadowOf(dialog).getMessage());
		}
		waitUntil("Home's download", 60000, () -> !dialog.isShowing());
	}

	private static File webroot() {
		return new File(Environment.getExternalStorageDirectory(), "galmevel/webroot");
	}

	/** A pipe in place of one of the zip's files: unpacking stops there until the test reads it. */
	private static File holdUnpackingAt(String entry) throws Exception {
		File pipe = new File(webroot(), entry);
		pipe.getParentFile().mkdirs();
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		return pipe;
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf((ProgressDialog) dialog).getMessage()) : null;
	}
}
