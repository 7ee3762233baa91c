package com.galmevel.beachbody;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Stand-in for the barcode scanner app, which is another maker's app and can't be had here. Once
 * made, the phone's package manager knows it as the activity that takes the
 * com.google.zxing.client.android.SCAN request; scan() answers an activity's pending request with
 * a SCAN_RESULT, as the scanner returns what it reads: here, the contents its caller hands it.
 */
public class ScannerAppStandIn {
	private static final String SCAN = "com.google.zxing.client.android.SCAN";

	public ScannerAppStandIn(Context context) {
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(SCAN).addCategory(Intent.CATEGORY_DEFAULT), scanner);
	}

	/** Reads contents as a QR code for the scan that activity asked for, and hands them back to it. */
	public void scan(Activity activity, String contents) {
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		if (request == null || !SCAN.equals(request.intent.getAction())) {
			throw new IllegalStateException(activity.getClass().getSimpleName() + " asked for no scan");
		}
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent(SCAN).putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
	}
}
