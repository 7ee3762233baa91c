/*
 * Inserts magazine records through Processor in the background once a marker file exists under the
 * external webroot directory. Each start reads an optional SyncStatus extra and raises
 * nrOfRequest, and only a start that finds no outstanding request launches a BackgroundTask. That
 * task serves all counted requests, and onPostExecute clears the state for the next round.
 */
package com.galmevel.beachbody;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.org.restclient.Processor;
import com.org.utils.ActivityConstants;
import com.org.utils.Configurations;

import java.io.File;

public class ScheduleService extends Service {
	 /**
	  * Starts not yet served by the task; it is read and written on both the main and task
	  * threads, and increments and decrements are done under a lock on the service.
	  */
	 Integer nrOfRequest = 0;
	public static ScheduleListerner listener;
	String syncStatus;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		String dirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/galmevel/"+"webroot/";
		File f = new File(dirPath + this.getApplicationContext().getPackageName() + "_"
				+ "notreadme");
		// syncing only runs once the marker file is present
		if (f.exists()) {
			Log.d("ScheduleService-onStart","call schedule service");
			if(intent!=null){
				syncStatus = intent.getStringExtra("SyncStatus");
			}
		if (nrOfRequest <= 0) {
			BackgroundTask backgroundTask = new BackgroundTask();
			backgroundTask.execute();
		}
		synchronized (this) {
			nrOfRequest++;
		}
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		String dirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/galmevel/"+"webroot/";
		File f = new File(dirPath + this.getApplicationContext().getPackageName() + "_"
				+ "notreadme");
		if (f.exists()) {
			Log.d("ScheduleService-onStartCommand","call schedule service");
			if(intent!=null){
				syncStatus = intent.getStringExtra("SyncStatus");
			}
		boolean firstRequest;
		synchronized (this) {
			// The increment and the first-request test share one lock, so of several starts only
			// the one moving the counter from 0 to 1 launches a task.
			firstRequest = ++nrOfRequest == 1;
		}
		if (firstRequest) {
			BackgroundTask backgroundTask = new BackgroundTask();
			backgroundTask.execute();
		}
		}
		// START_STICKY lets the system restart the service after it is killed, and such a restart
		// can deliver a null intent, which is why the intent is checked above.
		return START_STICKY;
	}
	
	private class BackgroundTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			while(UIController.isDownloadingContent || ContentService.isContentExtracting){
			   try {
				Thread.sleep(5000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			Processor processor = Processor.getInstance();

			// Example: three starts arrive before the loop begins, so the counter is 3 and the
			// insert runs three times down to 0; starts that arrive meanwhile raise it and extend
			// the loop.
			while (nrOfRequest > 0) {
				// A missing or empty status is sent as "0".
				if (syncStatus == null|| syncStatus.equals("")) {
				

					processor.insertMagzinesInDatabase(getApplicationContext(),
							Configurations.PRODUCT_ID,
							ActivityConstants.getDEVICE_ID(getApplicationContext()),"0");
				} else {

					processor.insertMagzinesInDatabase(getApplicationContext(),
							Configurations.PRODUCT_ID,
							ActivityConstants.getDEVICE_ID(getApplicationContext()),
							syncStatus);
				}
				synchronized (ScheduleService.this) {
					nrOfRequest--;
				}
			}

			if (listener != null) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Clears the counter and status so the next start launches a fresh task. A request that
			// came after the loop ended has started its own task, so it is left to that task.
			synchronized (ScheduleService.this) {
				if (nrOfRequest <= 0) {
					nrOfRequest = 0;
					syncStatus =  null;
				}
			}

		}

	}

}
