/*
 * Holds the intent and bundle key strings, the navigation type names and the mutable global state
 * that screens share, such as the registration flag and page, the issue and publish-time lists
 * from the config reply, and the sync and progress flags. It also caches a device identifier,
 * which it fills lazily on first request.
 */
package com.org.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;

public class ActivityConstants {
    
	public static final String Enable_Favorite 			=		"Enable_Favorite";
	public static final String ParentDir 			=		"ParentDir";
	public static final String Issue_ID 			=		"Issue_ID";
	public static final String Article_ID 			=		"Article_ID";
	public static final String CONFIG_URL 			=		"config_url";
	public static final String SYNC_ALL_1 			=		"1";
	public static final String SYNC_ALL_0 			=		"0";
	
	
	public static boolean IS_REGISTER = false;

	private static String DEVICE_ID = null;
	
	public static String REGISTERATION_HTML = null;
	
	public static String CONFIG_ISSUES = "";
	public static String CONFIG_PUBLISH_TIMES = "";
	public static boolean SYNC_STATUS = false;
	public static boolean SYNC_FULL   = false;
	public static boolean SHOW_PROGRESS   = false;
	
	/**
	 * Resolves the ID through UtilFunctions.getImeiNumber and then asks TelephonyManager directly.
	 * The cache is set only when a value is found, so every call retries while the ID is still
	 * null.
	 */
	public static String getDEVICE_ID(Context context) {
		if (DEVICE_ID==null){
			DEVICE_ID = UtilFunctions.getImeiNumber(context);
		}
		if (DEVICE_ID==null){
			TelephonyManager telemngr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			DEVICE_ID = telemngr.getDeviceId();
		}
		return DEVICE_ID;
	}

	/**
	 * Overrides the cached ID. Passing null makes the next getDEVICE_ID call resolve it again.
	 */
	public static void setDEVICE_ID(String dEVICE_ID) {
		DEVICE_ID = dEVICE_ID;
	}
	

	
	public static HashMap<String, String> SEARCH_ENABLED_ISSUES = new HashMap<String, String>();
	
	public static final String NAV_TYPE_RECENT_ISSUE 		 =  "recent_issue";
	public static final String NAV_TYPE_RECENT_ARTICLE 		 =  "one_article";
	public static final String NAV_TYPE_MORE_ISSUES 		 =  "more_issues";
	


}
