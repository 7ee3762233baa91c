/*
 * A single shared instance that drives content sync between RestClient and ContentWriter.
 * insertMagzinesInDatabase resets the progress counters in Constants and stores the subscription.
 * For each magazine it stores the issues, and for each issue the articles. A second pass then
 * downloads article files per issue through insertArticleFilePaths. The static flags
 * INSERTION_STATE and ARTICLE_DOWNLOAD_STATE mark which phase is running, and progress is
 * broadcast to MessageReciever while SYNC_STATUS is set. Other methods delete all stored metadata,
 * update redirect URLs and log a request, reporting failure as false instead of throwing.
 */
package com.org.restclient;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galmevel.beachbody.MessageReciever;
import com.org.database.ContentWriter;
import com.org.model.Issue;
import com.org.model.Issues;
import com.org.model.IssuesElement;
import com.org.model.Subscription;
import com.org.model.SubscriptionElement;
import com.org.utils.ActivityConstants;
import com.org.utils.Constants;

import java.util.ArrayList;
import java.util.Iterator;

public class Processor {

	/**
	 * Both flags are set true for the duration of their phase and reset to false on both the
	 * success and exception paths.
	 */
	public static boolean INSERTION_STATE = false;
	public static boolean ARTICLE_DOWNLOAD_STATE = false;

	private static Processor instance = null;

	private Processor() {

	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static Processor getInstance() {
		if (instance == null)
			instance = new Processor();
		return instance;
	}

	/**
	 * Synchronized on the instance, so two syncs through this Processor cannot interleave.
	 * sync_all is passed straight to GetSubscription.
	 */
	synchronized public boolean insertMagzinesInDatabase(Context context,String product_id,String device_id,String sync_all) {
			Constants.TOTAL_ARTICLES = 0 ;
			Constants.DOWNLOADED_ARTICLES = 0 ;
			Constants.DOWNLOADED_ARTICLES_PERCENTAGE = 0 ;
			ContentWriter writer = ContentWriter.getInstance();
			boolean result = false;
			Log.i("Processor", "insertMagzinesinDatabase IN");
			Subscription subscription;
			ArrayList<Issues> issues_list = new ArrayList<Issues>();
			try{ 
				RestClient client = RestClient.getInstance();
				INSERTION_STATE = true;
				subscription = client.GetSubscription(product_id,device_id,sync_all);
				writer.insertSubscription(context, subscription);
				Log.i("Processor", "insertMagzinesinDatabase, Subscriptions Inserted - " + subscription.getElement().size());
				// The magazine counters are reset only after the subscription is stored, so a
				// failure in GetSubscription leaves the previous values in place.
				Constants.DOWNLOADED_MAGAZINES = 0 ;
				Constants.DOWNLOADED_MAGAZINES_PERCENTAGE = 0 ;
				int total_magazines = subscription.getElement().size();
				Iterator<SubscriptionElement> magazineIterator = subscription.getElement().iterator();
	
				while(magazineIterator.hasNext())
				{
					SubscriptionElement subscriptionElement = magazineIterator.next();
					// The percentage is computed before the counter increments. With 4 magazines
					// the broadcasts read 0, 25, 50 and 75, and 1 of 3 gives 33 by integer
					// division. With one magazine nothing is broadcast.
					if(Constants.DOWNLOADED_MAGAZINES < total_magazines && total_magazines > 1 ){
						Constants.DOWNLOADED_MAGAZINES_PERCENTAGE = (Constants.DOWNLOADED_MAGAZINES * 100 )/ total_magazines;
						if(ActivityConstants.SYNC_STATUS){
							Intent sendIntent = new Intent(context, MessageReciever.class);
							// The file percentage is always reported as 0 in this phase, because
							// files are downloaded only in the second pass.
							sendIntent.putExtra("msg", "Menu " + Constants.DOWNLOADED_MAGAZINES_PERCENTAGE + "% Files " + 0 +"%");
			        		context.sendBroadcast(sendIntent);
						}
						Constants.DOWNLOADED_MAGAZINES++;
					}
					Issues issues = client.GetIssues(product_id,device_id,subscriptionElement.getMag_id());
					writer.insertIssue(context,issues,subscriptionElement.getMag_id());
					// Each magazine's Issues is kept so the second pass can walk the same elements
					// without another network call.
					issues_list.add(issues);
					Log.i("Processor", "insertMagzinesinDatabase, Issues Inserted - " + subscriptionElement.getMag_id());
					 Iterator<IssuesElement> issuesIterator = issues.getElement().iterator();
						 // Fetch and store the articles of every issue
						 while(issuesIterator.hasNext())
						 {
							 IssuesElement issuesElement = issuesIterator.next();
							 // Fetches and stores one issue's articles before moving on. One
							 // failing request aborts the whole sync through the outer catch.
							 Issue articles = client.GetIssue(product_id,device_id,issuesElement.getIssue_id());
							 writer.insertArticles(context, articles, issuesElement.getIssue_id());
							 Log.i("Processor", "insertMagzinesinDatabase, Article Inserted - " + issuesElement.getIssue_id());
					}
				}
					Log.i("Processor", "insertMagzinesinDatabase, Total Articles - " + Constants.TOTAL_ARTICLES);
					// File downloads start only after every magazine's issues and articles are
					// stored. insertArticleFilePaths returns false instead of throwing, so one
					// failed download does not stop this loop or change the result.
					Iterator<Issues> issuesListIterator = issues_list.iterator();
					while(issuesListIterator.hasNext()){
						Issues issues = issuesListIterator.next();
						Iterator<IssuesElement> issuesIterator = issues.getElement().iterator();
						while(issuesIterator.hasNext()){
							IssuesElement issuesElement = issuesIterator.next();
							insertArticleFilePaths(context,device_id, issuesElement.getIssue_id());
							Log.i("Processor", "insertMagzinesinDatabase, Article file Path Inserted - " + issuesElement.getIssue_id());
						}
					}
					INSERTION_STATE = false;
					result = true;
			} catch (Exception e) {
				Log.e("Processor",
						"insertMagzinesinDatabase: " + e.getMessage());
				INSERTION_STATE = false;
				result = false;
			}
			Log.i("Processor", "insertMagzinesinDatabase OUT");
			return result;
	}

	/**
	 * Downloads the files of one issue through ArticleFilesLoader and returns true only if
	 * downloadArticleFiles finishes without an exception.
	 */
	public boolean insertArticleFilePaths(Context context,String device_id,String issue_id) {
		ContentWriter.getInstance();
		ArticleFilesLoader loader = new ArticleFilesLoader();
		boolean result = false;
		Log.i("Processor", "insertArticleFilePaths IN");
		
		try {
			// True only while the download runs.
			ARTICLE_DOWNLOAD_STATE = true;
			loader.downloadArticleFiles(context,device_id,issue_id,0);
			Log.i("Processor", "insertArticleFilePaths, Article File Paths Inserted");
			ARTICLE_DOWNLOAD_STATE = false;
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Processor",
					"insertMagzinesinDatabase: " + e.getMessage());
			ARTICLE_DOWNLOAD_STATE = false;
			result = false;
		}
		Log.i("Processor", "insertArticleFilePaths OUT");
		return result;
	}

	/**
	 * Deletes subscriptions, issues, articles and article paths in that order. An exception stops
	 * at the failing step, and earlier deletions stay in effect.
	 */
	public boolean DeleteMagazinesMetaData(Context context) {
		boolean result = false;
		Log.i("Processor", "DeleteMagazinesMataData IN");
		ContentWriter writer = ContentWriter.getInstance();
		try {
			Log.i("Processor", "DeleteMagazinesMataData, Deleting Subscriptions");
			writer.deleteAllSubscriptions(context);
			Log.i("Processor", "DeleteMagazinesMataData, Deleting Issues");
			writer.deleteAllIssues(context);
			Log.i("Processor", "DeleteMagazinesMataData, Deleting Articles");
			writer.deleteAllArticles(context);
			Log.i("Processor", "DeleteMagazinesMataData, Deleting Article Paths");
			writer.deleteAllArticlePath(context);
			result = true;
		} catch (Exception e) {
			Log.i("Processor", "insertArticleFilePaths: " + e.getMessage());
			result = false;
		}
		Log.i("Processor", "DeleteMagazinesMataData OUT");
		return result;
	}
	
	/**
	 * Shares the instance lock with insertMagzinesInDatabase, so it waits for a running sync on
	 * this Processor. The result comes straight from ContentWriter.
	 */
	synchronized public boolean UpdateRedirectURL(Context context){
		ContentWriter writer = ContentWriter.getInstance();
		return writer.updateDeviceIDInRedirectURL(context);
	}

	/**
	 * Returns true when the remote call completes and false on any exception. String.valueOf keeps
	 * a null exception message from breaking the log call.
	 */
	public boolean LogRequest(String device_id,String article_id)
	{
		Log.i("Processor", "LogRequest IN");
		RestClient client = RestClient.getInstance();

		try{ 
		client.LogRequest(device_id, article_id);
	}catch(Exception e){
		Log.e(Constants.EXCEPTION, String.valueOf(e.getMessage()));
		return false;
	}
	Log.i("Processor", "LogRequest OUT");
	return true;}
}
