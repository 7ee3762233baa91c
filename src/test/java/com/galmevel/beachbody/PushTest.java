/*
 * Robolectric tests of push messaging. C2DMRegisterService asks the Google push service to
 * register, and the push object answers or refuses that request. On an answer the app stores the
 * token under c2dmKey in appprefs and sends it to the server, which records it in
 * target/stub/device_tokens.txt. Delivered messages are notified only when their product key
 * matches Configurations.PRODUCT_ID or is absent, and the notification opens the screen held in
 * DataCacher's currentScreen. Each refused registration posts its own notice and leaves no key
 * stored.
 */
package com.galmevel.beachbody;

import static com.galmevel.beachbody.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.org.notification.C2DMRegisterService;
import com.org.utils.Configurations;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Answers, refuses and delivers for the push service; setUp rebuilds it for each new process's
	 * application.
	 */
	private PushServiceStandIn push;

	@Before
	public void setUp() throws Exception {
		newProcess("push-device");
		push = new PushServiceStandIn(app());
	}

	@Test
	public void registrationIdIsStoredAndSentWithTheConfigRequest() throws Exception {
		Intent register = requestRegistration();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals(Configurations.C2DM_SENDER_EMAIL, register.getStringExtra("sender"));
		// The app extra is a PendingIntent, so its creator package tells the push service which
		// app is registering.
		assertEquals(app().getPackageName(), ((PendingIntent) register.getParcelableExtra("app")).getCreatorPackage());

		final String token = push.answer(register);
		// Idling the main looper runs the app's handling of the answer before the preference is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(token, app().getSharedPreferences("appprefs", 0).getString("c2dmKey", null));
		// The server writes one line per token: the device name, a tab, then the token.
		waitUntil("the token at the server", 20000,
				() -> read(new File("target/stub/device_tokens.txt")).contains("push-device\t" + token + "\n"));
	}

	@Test
	public void messageForThisProductOrWithoutKeyIsNotifiedOpeningTheCurrentScreen() throws Exception {
		// Set before delivery so that the notification's content intent is built for Issues.
		DataCacher.getDefaultInstance().currentScreen = Issues.class;
		push.deliver("For another product", "otherproduct");
		// A key naming another product posts nothing.
		assertTrue(notifications().isEmpty());

		push.deliver("New issue out", Configurations.PRODUCT_ID);
		Notification shown = notifications().get(0);
		assertEquals("New issue out", shadowOf(shown).getContentText());
		assertEquals(Issues.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		push.deliver("Without a key", null);
		assertEquals("Without a key", shadowOf(notifications().get(0)).getContentText());
	}

	@Test
	public void registrationErrorsPostTheirNotices() throws Exception {
		Intent register = requestRegistration();
		// Each pair is an error code the push service returns and the notice the app posts for it;
		// the latest notification is checked after each refusal.
		String[][] notices = { { "ACCOUNT_MISSING", "There is not google account on your phone." },
				{ "AUTHENTICATION_FAILED", "You need to re-login your google account." },
				{ "PHONE_REGISTRATION_ERROR", "Your phone does not support push notification from server." } };
		for (String[] notice : notices) {
			push.refuse(register, notice[0]);
			assertEquals(notice[1], shadowOf(notifications().get(0)).getContentText());
		}
		assertFalse(app().getSharedPreferences("appprefs", 0).contains("c2dmKey"));
	}

	/** C2DMRegisterService started as Splash starts it; returns the intent it sent the push service. */
	private static Intent requestRegistration() {
		// Creating the service and starting it once makes it send its REGISTER request, which the
		// application records as its next started service.
		Robolectric.buildService(C2DMRegisterService.class).create().startCommand(0, 1);
		return shadowOf(app()).getNextStartedService();
	}

	private static List<Notification> notifications() {
		// Idling first lets notifications posted through the main looper reach the manager before
		// they are listed.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}
}
