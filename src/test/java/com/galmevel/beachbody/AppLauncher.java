package com.galmevel.beachbody;

import static com.galmevel.beachbody.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.org.notification.C2DMRegisterService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, and plays the phone's part: it gives the device an id,
 * launches Splash, creates the services the app starts (the push service's part played by
 * stubs/android/.../PushServiceStandIn), follows the screens the app opens until
 * Home shows, and prints what each screen shows, with a PNG of each under target/screens/.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void run() throws Exception {
		newProcess("launcher-device");
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		show(splash);
		startNextService(ContentService.class);
		waitUntil("Splash to open the next screen", 120000, () -> splash.isFinishing());
		startNextService(C2DMRegisterService.class);
		Intent register = shadowOf(app()).getNextStartedService();
		System.out.println("push registration: " + new PushServiceStandIn(app()).answer(register));
		show(loaded(next(splash, Home.class)));
	}

	private static void show(Activity screen) throws Exception {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		print(root);
		if (screen.getActionBar() != null) {
			System.out.println("  title: " + screen.getActionBar().getTitle());
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  screenshot: " + png.getPath());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
