/*
 * Copies the app database on each start request and runs, at most one at a time, a background task
 * that unpacks bundled content when the installed versionCode differs from the one last recorded
 * in preferences. The static isRunning flag is set before the task starts and cleared in
 * onPostExecute, so repeated start requests do not launch parallel tasks. Other classes can read
 * isContentExtracting while an extraction is under way. The task records the new versionCode only
 * after the steps before it finish without an exception, so a failed run is retried on the next
 * start. It ends by scheduling ScheduleService through AlarmManager.
 */
package com.galmevel.beachbody;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.org.restclient.Processor;
import com.org.utils.Configurations;
import com.org.utils.Constants;
import com.org.utils.IScopesDBAdapter;
import com.org.utils.UtilFunctions;
import com.org.utils.ZipUltils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class ContentService extends Service {
    
    /**
     * Notification id shared by notify and cancel, so the ongoing notification posted during
     * extraction is the one removed afterwards.
     */
    public static final int EXTRACT_CONTENT_ID = 4232;
    
    /**
     * Static so other classes can see an extraction in progress; it is set true only when the
     * stored and installed version codes differ, and reset to false after extraction or when the
     * task catches an exception.
     */
    public static boolean isContentExtracting = false;
    
    public static int percentage = 0;
    
    /**
     * Static guard so only one CheckAndExtractPreloadContent runs in the process; it is set on the
     * main thread before the task starts and cleared in onPostExecute.
     */
    public static boolean isRunning = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start requests.
        return null;
    }
    
    /**
     * Same steps as onStartCommand, but it starts the task with execute(), whose executor depends
     * on the API level, while onStartCommand asks for the thread pool explicitly.
     */
    @Override
    public void onStart(Intent intent, int startId) {    
        IScopesDBAdapter dbAdapter = new IScopesDBAdapter(getApplicationContext());
        try {
            dbAdapter.copyDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!isRunning) {
            isRunning = true;
            new CheckAndExtractPreloadContent().execute();
        }
        super.onStart(intent, startId);
    }
    
    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        IScopesDBAdapter dbAdapter = new IScopesDBAdapter(getApplicationContext());
        try {
            dbAdapter.copyDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!isRunning){
            isRunning = true;
            new CheckAndExtractPreloadContent().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);    
        }
            
        // Not the default onStartCommand, which would call onStart and copy the database a second
        // time; isRunning keeps the task single.
        return START_STICKY;
    }
    
    /**
     * Runs the version check, an optional database refresh and the content extraction off the main
     * thread, then schedules the periodic ScheduleService alarm.
     */
    private class CheckAndExtractPreloadContent extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            NotificationManager nm = (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            
            try {
                String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/galmevel/webroot/"; 
                //Create to not shows this application icon on image gallery
                File nomediaFile = new File(dirPath + ".nomedia");
                // mkdirs creates webroot and its parents first; createNewFile simply returns false
                // if the marker already exists.
                nomediaFile.getParentFile().mkdirs();
                nomediaFile.createNewFile();
                
                SharedPreferences settings = getApplicationContext().getSharedPreferences("appprefs", MODE_PRIVATE);

                // -100 is the default when the key is absent, as on first launch; for example, a
                // stored -100 against an installed versionCode of 5 differs, so extraction runs.
                int currentCodeVersion = settings.getInt("CurentCodeVersion", -100);
                int manifestCodeVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                
                isContentExtracting = !(currentCodeVersion == manifestCodeVersion);
                // The database is copied again when the version changed or the database file is
                // missing, even if no extraction follows.
                if(isContentExtracting || !isDbFileExist()){
                    IScopesDBAdapter dbAdapter = new IScopesDBAdapter(getApplicationContext());
                    try {
                        dbAdapter.copyDataBase();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //Set FIRST_TIME_INSTALL is true to update database again
                    Constants.FIRST_TIME_INSTALL = true;
                    //update the standing of database if device has been upgraded
                    Processor processor = Processor.getInstance();        
                    processor.UpdateRedirectURL(getApplicationContext());
                }

                if(isContentExtracting){
                    Intent notificationIntent = new Intent();
                    
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);        
                    
                    Notification notification = new Notification(R.drawable.icon, "Extracting content", System.currentTimeMillis());    
                    notification.flags |= Notification.FLAG_ONGOING_EVENT; 
                    
                    notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.extracting_content_notification);
                                
                    notification.contentIntent = pendingIntent;
                    nm.notify(EXTRACT_CONTENT_ID, notification);
                                               
                    //get asset manager
                    AssetManager am = getApplicationContext().getAssets();  

                    String baseName = "htmlData";
                    String extension = ".zip";
                    // Counts asset entries at the assets root whose names contain htmlData; for
                    // example, htmlData1.zip and htmlData2.zip give 2, which unpackZip receives as
                    // the number of chunks.
                    int numberOfChunk = countChunk(am,"",baseName);
                    Log.d("numberOfChunk", "nr:"+numberOfChunk);
                    // With no matching assets nothing is unpacked and the preference is not saved,
                    // yet the version below is still recorded, so extraction is not retried on the
                    // next start.
                    if(numberOfChunk > 0){
                        ZipUltils.unpackZip(getApplicationContext(),baseName,extension,dirPath,numberOfChunk);
                        UtilFunctions.savePrefs(true, Configurations.PREFERENCES_KEY, getApplicationContext());
                        Log.d("Contentservice", "finish extracting");
                    }
                    nm.cancel(EXTRACT_CONTENT_ID);
                    isContentExtracting = false;
                }
                
                // Reached only if nothing above threw, so after a failure the old version stays
                // stored and the next start repeats the whole check.
                SharedPreferences.Editor editor = settings.edit();                
                editor.putInt("CurentCodeVersion", manifestCodeVersion);                
                editor.commit();
                
            } catch (Exception e) {
                e.printStackTrace();
                // The ongoing notification is cancelled here too, since an exception skips the
                // cancel inside the try.
                isContentExtracting = false;
                nm.cancel(EXTRACT_CONTENT_ID);                    
            }
            
            //Schedule the background service to auto load magazines
            Intent service_intent = new Intent(getApplicationContext(), ScheduleService.class);
            // Outside the try, so the alarm is set whether or not extraction succeeded. Request
            // code 0 with an identical intent gives the same PendingIntent, so each run replaces
            // the earlier alarm rather than adding another.
            PendingIntent scheduleService_intent = PendingIntent.getService(getApplicationContext(), 0, service_intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The first run is 15 minutes from now (15 * 60 * 1000 = 900000 ms), then one every 10
            // minutes (600000 ms); RTC_WAKEUP wakes the device if it is asleep.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis() + 15 * 60 * 1000L,
                    10 * 60 * 1000L, scheduleService_intent);
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground returns; clearing the flag lets the
            // next start request launch a new task.
            isRunning = false;
        }
    }
    
    /**
     * Returns how many names in the asset directory path contain substr anywhere in the name; a
     * null listing gives 0, and an IOException from list is logged and gives 0.
     */
    int countChunk(AssetManager mgr, String path,String substr) {
        int result = 0;
        try {
            String[]list = mgr.list(path);
            if (list != null) {
                for (int i = 0; i < list.length; ++i) {
                    if(list[i].contains(substr)){
                        result++;
                    }
                }
            }          
        } 
        catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Checks whether the GalmeVel database file exists on the device.
     * @return true if the database file exists, false otherwise
     */
    public boolean isDbFileExist() {
        boolean exist = false;
        try {         
            // Checks a fixed absolute path under the package's data directory; any exception
            // leaves the result false.
            String outFileName = "/data/data/com.galmevel.beachbody/databases/GalmeVel";
            File dbFile = new File(outFileName);
            if(dbFile.exists())
                exist =  true;
        } catch (Exception ex) {
            exist =  false;
            ex.printStackTrace();
        }

        return exist;
        
    }
}
