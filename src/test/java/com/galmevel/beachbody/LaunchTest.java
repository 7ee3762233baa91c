package com.galmevel.beachbody;

import static com.galmevel.beachbody.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		newProcess("launch-device");
	}

	@Test
	public void launchReachesHomeWithTheCatalogsMagazines() throws Exception {
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		waitUntil("Splash to finish", 20000, () -> splash.isFinishing());
		final Home home = next(splash, Home.class);
		waitUntil("Home's menu", 60000, () -> home.menuAdapter.getCount() > 0 && !home.list.isEmpty());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		TextView first = (TextView) home.menuPager.findViewById(R.id.nameTextView);
		assertEquals("Daily Tip", first.getText().toString());
	}
}
