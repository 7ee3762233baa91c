package com.galmevel.beachbody;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashSmokeTest {
	@Test
	public void splashOpensWithItsLayout() {
		Splash splash = Robolectric.buildActivity(Splash.class).create().get();
		assertNotNull(splash.findViewById(android.R.id.content));
	}
}
