/*
 * Robolectric tests of the app's start. Splash shows the app name, finishes and hands over to
 * Home, and Home's magazine pager and search box are checked against the catalog stored on the
 * first run. A process whose config carries an update message shows an update prompt before Splash
 * moves on to Home. Each test starts from newProcess with a device name; the second test calls it
 * again after setUp, so its own name is the one set last.
 */
package com.galmevel.beachbody;

import static com.galmevel.beachbody.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.org.database.ContentWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		newProcess("launch-device");
	}

	@Test
	public void launchReachesHomeWithTheCatalogsMagazines() throws Exception {
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// The content view's first child is the splash layout, and that layout's first child is
		// the TextView holding the app name.
		ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(splash.getString(R.string.app_name), ((TextView) layout.getChildAt(0)).getText().toString());
		waitUntil("Splash to finish", 20000, () -> splash.isFinishing());
		final Home home = loaded(next(splash, Home.class));
		TextView first = (TextView) home.menuPager.findViewById(R.id.nameTextView);
		assertEquals("Daily Tip", first.getText().toString());
		// the first online run stored the catalog
		assertEquals(5, ContentWriter.getInstance().fetchAllSubscriptions(home).getElement().size());
		// the server enables search: the box filters the magazines
		EditText search = (EditText) home.findViewById(R.id.EditText01);
		assertEquals(View.VISIBLE, search.getVisibility());
		search.setText("work");
		// The list is checked right after setText, without idling the looper, so filtering happens
		// within the text change; of the stored magazines only Workouts matches "work".
		assertEquals(1, home.list.size());
		assertEquals("Workouts", home.list.get(0).get("name"));
		// the page shown is rebuilt from the filtered list
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Workouts", ((TextView) home.menuPager.findViewById(R.id.nameTextView)).getText().toString());
		// With one magazine left, the page's second menu button is set invisible rather than gone.
		assertEquals(View.INVISIBLE, home.menuPager.findViewById(R.id.menuButton2).getVisibility());
	}

	@Test
	public void aConfigWithAnUpdateMessageShowsThePrompt() throws Exception {
		newProcess("update-device");
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		waitUntil("the update prompt", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("A new version of the app is available", String.valueOf(shadowOf(prompt).getTitle()));
		// Choosing the negative button closes the prompt, and Splash then finishes and goes on to
		// Home.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitUntil("Splash to go on to Home", 20000, () -> splash.isFinishing());
		assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
