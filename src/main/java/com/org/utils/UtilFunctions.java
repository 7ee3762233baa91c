package com.org.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.org.model.EventData;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;

public class UtilFunctions {
	public static boolean isInternet(Context ctx) {
		boolean flag=false;
		ConnectivityManager connec =
                         (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Check for network connections; a device without mobile radio has no TYPE_MOBILE network
            NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // && binds tighter than ||, so the mobile != null guard covers only the two mobile
            // checks. A connecting state counts as online.
            if ( mobile != null && (mobile.getState() == android.net.NetworkInfo.State.CONNECTED ||
                    mobile.getState() == android.net.NetworkInfo.State.CONNECTING) ||
                    connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTING ||
                    connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED ) {
            	flag=true;
            } else if (
                    mobile != null && mobile.getState() == android.net.NetworkInfo.State.DISCONNECTED ||
                     connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED  ) {
            	// flag already starts false, so this branch changes nothing. Any state not listed,
            	// such as SUSPENDED, also returns false.
            	flag=false;
            }
		return flag;
	}
	
	/**
	 * Returns true when the parsed reply contains an Error key, so a true result marks a failed
	 * reply.
	 */
	public static boolean isResponse(HashMap<Object,Object> map) {
		return map.containsKey("Error");
	}	
	public static URL getImageURL(String  imagePath)
	{
	          URL imageurl = null;

		try {

			String serverURL = "http://images.example/";
			// Appends imagePath as it is to the fixed image server base. A MalformedURLException
			// is printed and null is returned.
			imageurl = new URL(serverURL + imagePath);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	          return imageurl;
	}

    /**
     * Downloads the image and decodes it. An IOException is logged and any other exception is
     * swallowed, and both return null, as does a stream BitmapFactory cannot decode.
     */
    public static Bitmap getRemoteImage(final URL aURL) {
        Bitmap bitmap = null;

    	try {

            final URLConnection conn = aURL.openConnection();
            conn.connect();
            final BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (final IOException e) {
            Log.d("Error", String.valueOf(e.getMessage()));
        } catch (Exception e) {
		}
        return bitmap;
    }

	public static String getImeiNumber(Context context) {
		String result=null;
		try {
			
			TelephonyManager tm=((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
			
			// Tries the telephony device ID, then Secure.ANDROID_ID, then the System setting under
			// the same key, then the subscriber ID, and stops at the first non-null value.
			result=tm.getDeviceId();
			if (result==null){
				result=Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 
			}
			if (result==null){
				result=android.provider.Settings.System.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
			}
			
			if (result==null){
				result = tm.getSubscriberId();
			}
			System.out.println("DeviceID "+result);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	public static boolean isInternetAvailable(Context context){
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

	    // Checks availability, not an actual connection. Wi-Fi is checked first, and mobile is
	    // checked only if present, because devices without a mobile radio return null for it.
	    if (wifi.isAvailable()) {
	    	return true;
	    }else if (mobile != null && mobile.isAvailable()) {
	    	return true;
	    }else{
	    	return false;
	    }
		
	}
	
	public static void savePrefs(Boolean Value, String Key, Context ctx){
		try{
		SharedPreferences settings = ctx.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean(Key, Value);
		// commit writes to disk before it returns. A null Value fails on unboxing, and the
		// exception is caught and printed.
		editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static Boolean getPrefs(String Key, Context ctx){
		Boolean value=false;
		try{
		SharedPreferences settings = ctx.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
    	// A missing key or any exception gives false.
    	value = settings.getBoolean(Key, false);
		}catch(Exception e){
			e.printStackTrace();
		}
		return value;
	}
	public static boolean passCheck(String value){
		if (value != null && !value.equals("")){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean IsPresent(String TARGET_STRING)
	{
		// The check matches the prefix anywhere in the string, not only at the start. A null
		// argument throws, and the same holds for the checks below.
		return TARGET_STRING.contains("action:///event?");
	}
	public static boolean IsSetJSVariableAction(String TARGET_STRING)
	{
		return TARGET_STRING.contains("action:///set?var=");
	}
	public static boolean IsContactAction(String TARGET_STRING)
	{
		return TARGET_STRING.contains("action:///contact?");
	}
	public static boolean IsGetJSVariableAction(String TARGET_STRING)
	{
		return TARGET_STRING.contains("action:///get?var=");
	}
	public static boolean isQR_CaptureAction(String TARGET_STRING)
	{
		return TARGET_STRING.contains("action:///qr_capture");
	}
    public static boolean IsGetDeviceIdAction(String TARGET_STRING)
	{
		return TARGET_STRING.contains("action:///get_device_id");
	}
	public static EventData convertEventContent(String TARGET_STRING){
		Log.e("Event", TARGET_STRING);
		EventData eventData = new EventData();
		// A string with no ? makes urlParts[1] throw before the try is entered, so that exception
		// reaches the caller.
		String[] urlParts = TARGET_STRING.split("\\?");
		String query = urlParts[1];
		try {
	        String[] arr = query.split("&");
	        HashMap<String, String> calEntry = new HashMap<String, String>();
	        String[] temp;
	        for (int i = 0; i < arr.length; i++) {
	                // A pair with no = makes temp[1] throw, and the catch returns null. A repeated
	                // key keeps its last value.
	                temp = arr[i].split("=");
	                calEntry.put(temp[0], temp[1]);
	        }
	        if (calEntry != null && calEntry.size() > 0) {
	                // For example, desc=Run&start=1&end=2 gives description Run, start 1 and end
	                // 2. Missing keys leave those fields null, and only location is URL-decoded.
	                eventData.setEventDes(calEntry.get("desc"));
	                eventData.setStartDate(calEntry.get("start"));
	                eventData.setEndDate(calEntry.get("end"));
	                if (calEntry.containsKey("location"))
	                        eventData.setLocation(URLDecoder.decode(calEntry
	                                        .get("location")));
	        } else {
	                return null;
	        }
		} catch (Exception e) {
		        return null;
		}
		return eventData;
	}

}
