/*
 * Serves the screens with lists of string-keyed maps built from the local content database, and
 * adds events to the device calendar. Most public methods first store the caller's Context in a
 * static field, then read through ContentWriter, and in some cases sync through Processor or
 * RestClient when the device is online. Each model element becomes a HashMap with keys such as
 * image, banner, name and is_banner, and optional keys are present only when their value is
 * non-null. Global flags in ActivityConstants, Configurations, DataCacher and isDownloadingContent
 * carry state between calls and to other screens. Most methods catch exceptions and log them, then
 * return an empty, default or partly filled result instead of throwing.
 */
package com.galmevel.beachbody;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.widget.Toast;

import com.org.database.ContentWriter;
import com.org.model.ArticleFilePath;
import com.org.model.Config;
import com.org.model.EventData;
import com.org.model.Issue;
import com.org.model.IssueElement;
import com.org.model.Issues;
import com.org.model.IssuesElement;
import com.org.model.Subscription;
import com.org.model.SubscriptionElement;
import com.org.restclient.Processor;
import com.org.restclient.RestClient;
import com.org.utils.ActivityConstants;
import com.org.utils.Configurations;
import com.org.utils.Constants;
import com.org.utils.UtilFunctions;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

public class UIController {
	
	Location currentLocation;
	
	/**
	 * Created by getInstance on its first call; every later call returns that same object.
	 */
	private static UIController instance = null;
	/**
	 * Many public methods overwrite this with the latest Context. GetConfig reads preferences
	 * through it, and the sync calls and UpdateRedirectURLs pass it on, so they all use whichever
	 * context was stored last.
	 */
	private static Context referanceContext = null;
	// Set while subscription content is being fetched
	public static boolean isDownloadingContent=false;
	
	/**
	 * Private so that instances come only through getInstance.
	 */
	private UIController(){
		
	}
	
	public static UIController getInstance(){
		if(instance == null)	
			instance = new UIController();
		return instance;
	}
	
	/**
	 * Loads issues and articles from the database and, when online, fetches the
	 * configuration for the current application from the REST server.
	 */
	public Config GetConfig(Context context, String product_id, String device_id, int client_version) {
		// Stored first so that the preference read further down goes through this same context.
		referanceContext = context;
		// Still this empty Config if the device is offline or any step throws, since it is
		// replaced only by the REST call's return value.
		Config gettingConfig = new Config();
		
		RestClient client = RestClient.getInstance();
		ContentWriter writer = ContentWriter.getInstance();
		try {
			// Both local loads run whether or not the device is online, and the loop's condition
			// reads ActivityConstants.CONFIG_ISSUES after each pair of loads.
			writer.fetchAllIssues(context);
			writer.fetchAllArticlesWithNoRedirectURL(context);

			// Retry a few times while no issues have been loaded
			for (int j = 0; j < 5 && "".equals(ActivityConstants.CONFIG_ISSUES); j++) {
				// With the bound of five this means at most six rounds of loading in all. The code
				// then carries on even if CONFIG_ISSUES is still empty.
				writer.fetchAllIssues(context);
				writer.fetchAllArticlesWithNoRedirectURL(context);
			}

			if(UtilFunctions.isInternetAvailable(context))
			{
				// No location lookup happens here, so both coordinates are sent as null.
				String lat = null;
				String lng = null;
				SharedPreferences your_prefs = null;
				String REGISTRATION_ID = null;
				your_prefs = referanceContext.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
				// The key saved under c2dmKey in the private appprefs file, or null if it was
				// never stored.
				REGISTRATION_ID = your_prefs.getString("c2dmKey", null);

				Log.i("UI Controller", "GetConfig, Getting Configuration from REST Server");

				// Coordinates are passed in the order lng, then lat.
				gettingConfig = client.GetConfig(product_id, device_id, String.valueOf(client_version), REGISTRATION_ID,lng,lat);
			}
		} catch (Exception ex) {
			// String.valueOf turns a null message into the text null so Log.e gets a string. The
			// initial empty Config is returned, because the only reassignment is the final REST
			// call.
			Log.e(Constants.EXCEPTION,String.valueOf(ex.getMessage())); 
		}
		return gettingConfig;
	}
	
	/**
	 * Returns the visible subscriptions as a list of maps. Unless the menu layout is used,
	 * banner entries are put in the banner list instead.
	 */
	public ArrayList<HashMap<String, Object>> GetSubscriptionMapList(Context context,
			String product_id, String device_id, String subscription_status) {
		
		// Raised for the whole call and lowered just before return. Because the catch swallows any
		// Exception, the reset is also reached after a failure.
		isDownloadingContent=true;
		referanceContext = context;
		
		// A pending sync request is announced to MessageReciever by broadcast before any fetching
		// starts.
		if(ActivityConstants.SYNC_STATUS)
		{
			Intent intent_sync = new Intent(context,MessageReciever.class);
			intent_sync.putExtra("msg", "Fetching Content");
			context.sendBroadcast(intent_sync);
		}
		
		Log.i("UI Controller", "GetSubscriptionMapList IN");
		Subscription gettingSubscriptions = new Subscription();
		Subscription response = null;
		ContentWriter writer = ContentWriter.getInstance();
		ArrayList<HashMap<String, Object>> SubscriptionListt = new ArrayList<HashMap<String, Object>>();
		try {
			
				Processor process = Processor.getInstance();
				if(UtilFunctions.isInternetAvailable(context))
				{
					Log.i("UI Controller", "GetSubscriptionMapList, Fetching Data from REST Server");
					// On the first online call, with the preference unset and ContentService not
					// extracting, the preference is saved and the first-install and sync flags are
					// cleared. No sync runs in this branch, and on later calls this branch is
					// skipped.
					if(!UtilFunctions.getPrefs(Configurations.PREFERENCES_KEY,referanceContext) && !ContentService.isContentExtracting){
						UtilFunctions.savePrefs(true,Configurations.PREFERENCES_KEY,referanceContext);
						Constants.FIRST_TIME_INSTALL = false;
						ActivityConstants.SYNC_STATUS = false;
					}
					else if(ActivityConstants.SYNC_STATUS)
					{
						Log.e("UI Controller", "Sync Request from Menu");
						// A sync requested from the menu inserts magazines with the caller's
						// subscription_status. Background requests only log and use the database
						// as it stands.
						process.insertMagzinesInDatabase(referanceContext,product_id,device_id,subscription_status);
					}
					else{
						Log.e("UI Controller", "Background Sync request"); 
					}
				}
				else
				{
					Log.i("UI Controller", "GetSubscriptionMapList, Internet Connection not Available");
				}
				// Read after any sync above, so the size check sees newly inserted rows.
				response = writer.fetchAllSubscriptions(context);

				// If the table is empty and the device is online, a full resync runs: metadata is
				// deleted, magazines are inserted with status 1, then read back. Offline, the
				// empty result passes through and the returned list stays empty.
				if(response.getElement().size()<=0)		
				{
					if(UtilFunctions.isInternetAvailable(context))
					{
						Log.i("UI Controller", "GetSubscriptionMapList, Deleting matadata from DB");
						GetMagazinesSYNC(referanceContext);
						
						Log.e("UI Controller", "GetSubscriptionMapList, No Subscription Found in Database, Fetching Data from REST Server with Sync_All 1");
						process.insertMagzinesInDatabase(referanceContext,product_id,device_id,"1");
						writer.fetchAllSubscriptions(context);
					}else
					{
						Log.i("UI Controller", "GetSubscriptionMapList, Internet Connection not Available");
					}
				}
				
				// Read again so that the mapping below uses the final database state, whichever
				// branch ran.
				gettingSubscriptions = writer.fetchAllSubscriptions(context);
				// Cleared before the loop so that banners from an earlier call do not pile up. It
				// is refilled only when the menu layout is off.
				DataCacher.getDefaultInstance().BannerList.clear();
				for(final Iterator<SubscriptionElement> i = gettingSubscriptions.getElement().iterator(); i.hasNext(); ){
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
			          final SubscriptionElement mag = i.next();
	
			          // enable_favorite is stored as the string 1 or 0. Optional fields are added
			          // only when non-null, so readers must use containsKey or expect null.
			          hashMap.put("mag_id", mag.getMag_id());
			          hashMap.put("enable_favorite",(mag.isEnable_favorite()?"1":"0"));
			          hashMap.put("name", mag.getName());
			          
			          if(mag.getBackground()!=null){
			        	  hashMap.put("background", mag.getBackground());
			          }
			          if(mag.getText_color()!=null){
			        	  hashMap.put("text_color", mag.getText_color());
			          }
			          if(mag.getDescription()!=null){
			        	  hashMap.put("description", mag.getDescription());
			          }
			          if(mag.getName_2()!=null){
			        	  hashMap.put("name_2", mag.getName_2());
			          }
			          // A banner entry overwrites name with an empty string and uses the banner as
			          // both image and banner. For example, banner b.png gives image=b.png,
			          // banner=b.png, empty name and is_banner true, while a non-banner keeps its
			          // icon as image and has a null banner.
			          if(mag.getBanner()!=null){
			        	  
			        	  hashMap.put("image", mag.getBanner());
			        	  hashMap.put("banner", mag.getBanner());
			        	  hashMap.put("name", "");
			        	  hashMap.put("is_banner", "true");
			        	  
			          }
			          else{
			        	  
			        	  hashMap.put("image", mag.getIcon());
			        	  hashMap.put("banner", null);
			        	  hashMap.put("name", mag.getName());
			        	  hashMap.put("is_banner", "false");
			          }
			          hashMap.put("nav_type", mag.getNav_type());
			          // Elements whose hidden value is the string 1 are dropped. Any other value,
			          // null included, is kept, because equals is called on the literal.
			          if (!"1".equals(mag.getHidden())) {
					      // With the menu layout, every visible entry, banners included, goes into
					      // the returned list. Otherwise banners go to DataCacher's BannerList and
					      // only the rest are returned.
					      if(DataCacher.getDefaultInstance().isMenuLayout){
					       SubscriptionListt.add(hashMap);
			    		  }
			    		  else{
			    			  if(hashMap.containsKey("is_banner") && hashMap.get("is_banner").equals("true")){
			    				  DataCacher.getDefaultInstance().BannerList.add(hashMap);
			    			  }
			    			  else{
			    				  SubscriptionListt.add(hashMap);
			    			  }
			    		  }
					   }
		          }
			
		} catch (Exception ex) {
			// A failure partway through the loop keeps the maps already added, so the returned
			// list may be partial.
			Log.e(Constants.EXCEPTION,String.valueOf(ex.getMessage()));
		}
		Log.i("UI Controller", "GetSubscriptionMapList OUT");
		isDownloadingContent=false;
		return SubscriptionListt;
	}
	
	/**
	 * Returns the issues of a magazine from the database as a list of maps.
	 */
	public ArrayList<HashMap<String, Object>> GetIssuesMapList(Context context,
			String product_id, String device_id, String mag_id) {
		
		
		Log.i("UI Controller", "GetIssuesMapList IN");
		referanceContext = context;
		// Reads only from the database with no network call, so the result reflects the last sync.
		Issues gettingIssues = new Issues();
		ContentWriter writer = ContentWriter.getInstance();
		ArrayList<HashMap<String, Object>> Issues = new ArrayList<HashMap<String, Object>>();
		try {
			
				gettingIssues = writer.fetchIssues(context,mag_id);
			{
					for(final Iterator<IssuesElement> i = gettingIssues.getElement().iterator(); i.hasNext(); ){
				          HashMap<String, Object> hashMap = new HashMap<String, Object>();
				          final IssuesElement issue = i.next();
	
				          // Same shape as the subscription maps: banner issues get an empty name
				          // and the banner as image, and the rest get their name and icon with a
				          // null banner.
				          hashMap.put("issue_id", issue.getIssue_id());
				          if(issue.getDescription()!=null){
					          hashMap.put("description", issue.getDescription());
				          }
				          if(issue.getMenu_type()!=null){
					          hashMap.put("menu_type", issue.getMenu_type());
				          }
				          if(issue.getName_2()!=null){
					          hashMap.put("name_2", issue.getName_2());
				          }
				          if(issue.getBanner()!=null){
				        	  
				        	  hashMap.put("name", "");
				        	  hashMap.put("image", issue.getBanner());
				        	  hashMap.put("banner", issue.getBanner());
							  hashMap.put("is_banner", "true");

				          }
				          else{
				        	  
				        	  hashMap.put("name", issue.getName());
				        	  hashMap.put("image", issue.getIcon());
				        	  hashMap.put("banner", null);
				        	  hashMap.put("is_banner", "false");
				          }
				          
							Issues.add(hashMap);
					}
			}
	
			
		} catch (Exception ex) {
			// Any exception in the fetch or the mapping ends the loop, and the maps built up to
			// that point are returned.
			Log.e(Constants.EXCEPTION,String.valueOf(ex.getMessage()));
		}
		Log.i("UI Controller", "GetIssuesMapList OUT");
		return Issues;
	}
	
	/**
	 * This method return Array list for Favorites.
	 */
	public ArrayList<HashMap<String, Object>> GetFavoritesMapList(Context context) {
		
		
		Log.i("UI Controller", "GetFavoritesMapList IN");
		referanceContext = context;
		
		// Delegates fully to DataCacher. The context is only stored and plays no part in the
		// lookup.
		ArrayList<HashMap<String, Object>> Favorites = DataCacher.getDefaultInstance().GetFavoritesMapList();
		
		Log.i("UI Controller", "GetFavoritesMapList OUT");
		return Favorites;
	}

	public ArrayList<HashMap<String, Object>> GetArticlesMapList(Context context, 
			String product_id, String device_id, String issue_id,String enableFavorite,String background,String text_color) {
		
		Log.i("UI Controller", "GetArticlesMapList IN");
		referanceContext = context;
		// Builds one map per article of the given issue from the database, and stamps each with
		// the caller's favorite, background and text color values.
		Issue gettingArticles = new Issue();
		ContentWriter writer = ContentWriter.getInstance();
		ArrayList<HashMap<String, Object>> Articles = new ArrayList<HashMap<String, Object>>();
		try {
			
				gettingArticles = writer.fetchArticles(
						context, issue_id);
			{
				// Side effect on a global flag: true only when the search type equals search_list,
				// ignoring case, and false for null, empty or any other type, or when no issue was
				// fetched.
				if (gettingArticles!=null && gettingArticles.getSearch_type()!=null && !gettingArticles.getSearch_type().equalsIgnoreCase("") && gettingArticles.getSearch_type().equalsIgnoreCase("search_list")) {
					Configurations.SEARCH_ARTICLES_ENABLED=true;
				} else {
					Configurations.SEARCH_ARTICLES_ENABLED=false;
				}
				
				for(final Iterator<IssueElement> i = gettingArticles.getElement().iterator(); i.hasNext(); ){
			          HashMap<String, Object> hashMap = new HashMap<String, Object>();
			          final IssueElement article = i.next();
	
			          hashMap.put("article_id", article.getArticle_id());
			          // name comes from the description field, and unlike subscriptions and issues
			          // it is not blanked for banner articles.
			          hashMap.put("name", article.getDescription());
			          if(article.getDescription()!=null){
			        	  hashMap.put("description", article.getDescription());
			          }
			          if(article.getMenu_type()!=null){
			        	  hashMap.put("menu_type", article.getMenu_type());
			          }
			          if(article.getDescription_2()!=null){
			        	  hashMap.put("description_2", article.getDescription_2());
			          }
			          if(article.getName_2()!=null){
			        	  hashMap.put("name_2", article.getName_2());
			          }
			          if(article.getBanner()!=null){
			        	  
			        	  hashMap.put("image", article.getBanner());
			        	  hashMap.put("banner", article.getBanner());
						  hashMap.put("is_banner", "true");
			          }
			          else{
			        	  hashMap.put("image", article.getIcon());
			        	  hashMap.put("banner", null);
			        	  hashMap.put("is_banner", "false");
			          }
			          // The three caller values are the same for every article. A null argument
			          // leaves its key out of every map.
			          if(enableFavorite!=null){
			        	  hashMap.put("enable_favorite", enableFavorite);
			          }
			          if(background!=null){
			        	  hashMap.put("background", background);
			          }
			          if(text_color!=null){
			        	  hashMap.put("text_color", text_color);
			          }
								Articles.add(hashMap);
			}
			}
			
		} catch (Exception ex) {
			// Exceptions without a message are dropped without a log line.
			if(ex!=null && ex.getMessage()!=null){
				Log.e(Constants.EXCEPTION,ex.getMessage());
			}
		}
		Log.i("UI Controller", "GetArticlesMapList OUT");
		return Articles;
	}

	/**
	 * Returns the recent issue ID or the recent issue's first article ID, depending on nav_type.
	 */
	public String GetRecentIssueArticleIDByNavType(Context context, String mag_id, String nav_type) {
		
		// nav_type must be non-null because equals is called on it. recent_issue gives the issue
		// ID, one_article gives the first article ID of that issue, and any other value gives
		// null.
		if(nav_type.equals("recent_issue"))
			return GetRecentIssueID(context,mag_id);
			else if(nav_type.equals("one_article"))
				return GetRecentIssueArticleID(context,mag_id);
		return null;
	}
	
	/**
	 * This method returns recent Issue ID of Database.
	 */
	public String GetRecentIssueID(Context context, String mag_id) {
		
		Log.i("UI Controller", "GetRecentIssueID IN");
		referanceContext = context;
		Issues gettingIssues = new Issues();
		// Starts as an empty string, which is returned when no issue is found or the fetch throws.
		String recentIssueID= new String();
		ContentWriter writer = ContentWriter.getInstance();
		
		try {
			
				gettingIssues = writer.fetchReccentIssue(context,mag_id);	
			// Only the first element is read, because the loop breaks after one pass. The order
			// that fetchReccentIssue returns therefore decides which issue counts as recent.
			for(final Iterator<IssuesElement> i = gettingIssues.getElement().iterator(); i.hasNext(); ){
		        final IssuesElement issue = i.next();
		        recentIssueID =  issue.getIssue_id();
		        break;
			}
			
		} catch (Exception ex) {
			Log.e(Constants.EXCEPTION,String.valueOf(ex.getMessage()));
		}
		Log.i("UI Controller", "GetRecentIssueID OUT");
		return recentIssueID;
	}
	/**
	 * This method returns Recent issue article ID for "one_article".
	 */
	public String GetRecentIssueArticleID(Context context, String mag_id) {
		
		Log.i("UI Controller", "GetRecentIssueArticleID IN");
		
		// Resolved first through GetRecentIssueID, so if no issue exists the article lookup runs
		// with an empty issue ID.
		String issue_id = GetRecentIssueID(context, mag_id);
		
		referanceContext = context;
		Issue gettingArticles = new Issue();
		String recentIssueArticleID= new String();
		ContentWriter writer = ContentWriter.getInstance();
		try {
			
				gettingArticles = writer.fetchArticles(
							context, issue_id);
			// Takes only the first article. An empty result leaves the empty string as the return
			// value.
			for(final Iterator<IssueElement> i = gettingArticles.getElement().iterator(); i.hasNext(); ){
		        final IssueElement article = i.next();
		        recentIssueArticleID =  article.getArticle_id();
		        break;
			}
			
		} catch (Exception ex) {
			// Unlike the other methods, failures here go to the stack trace instead of the
			// EXCEPTION log tag.
			ex.printStackTrace();
		}
		Log.i("UI Controller", "GetRecentIssueArticleID OUT");
		return recentIssueArticleID;
	}

	/**
	 * This method returns the redirect URL of an article from the database, or null if it has none.
	 */
	public String GetArticleRedirectURL(Context context, String article_id) {
		
		Log.i("UI Controller", "GetArticleRedirectURL IN");
		referanceContext = context;
		Issue gettingArticles = new Issue();
		String articleRedirectURL = null;
		ContentWriter writer = ContentWriter.getInstance();
		try {
			
				gettingArticles = writer.fetchArticleByArticleID(
								context, article_id);
				// A null or empty result skips the loop and returns null.
				if(gettingArticles!=null && gettingArticles.getElement().size()>0)
				{
					for(final Iterator<IssueElement> i = gettingArticles.getElement().iterator(); i.hasNext(); ){
				          final IssueElement article = i.next();
						  // Only the first element is checked. A null or empty URL gives null,
						  // never an empty string.
						  if(article!=null && article.getRedirect_url()!=null && !article.getRedirect_url().equals("")){
							  articleRedirectURL = article.getRedirect_url();
						  }
						  else
							  articleRedirectURL =null;
						  break;
					}
				}
			
		} catch (Exception ex) {
			Log.e(Constants.EXCEPTION,String.valueOf(ex.getMessage()));
		}
		Log.i("UI Controller", "GetArticleRedirectURL OUT");
		return articleRedirectURL;
	}

	public ArticleFilePath fetchArticlePath(Context context,
			String article_id) {
		
		Log.i("UI Controller", "fetchArticlePath IN");
		
		ContentWriter writer = ContentWriter.getInstance();
		// Returned as is if the writer throws, so callers get an empty ArticleFilePath rather than
		// null. This method does not update referanceContext.
		ArticleFilePath article_path = new ArticleFilePath();
		
		try {
			article_path = writer.fetchArticlePath(
					context, article_id);
			
		}catch (Exception ex) {
			Log.e("UI Controller", "fetchArticlePath: "+ex.getMessage());
		}
		
		Log.i("UI Controller", "fetchArticlePath OUT");
		
		return article_path;
	}

	/**
	 * This method will handle requests of Deleting Meta data.
	 */
	public boolean GetMagazinesSYNC(Context context) {
		
		
		referanceContext = context;
		Log.e("UI Controller", "GetMagazinesSYNC IN");
		Processor processor = Processor.getInstance();
		try {
			// Returns the processor's delete result directly. The OUT log and the false result are
			// reached only when the delete throws.
			return processor.DeleteMagazinesMetaData(context);
		} catch (Exception ex) {
			Log.e(Constants.EXCEPTION,String.valueOf(ex.getMessage()));
		}
		Log.e("UI Controller", "GetMagazinesSYNC OUT");
		return false;
		
	}

	/**
	 * This method is calling async task for logging read article in an issue.
	 */
	public void LogRequestAsync(String deviceID,String articleID)
	{
		// The argument order must match doInBackground: params[0] is deviceID and params[1] is
		// articleID.
		new LogRequest().execute(deviceID,articleID);
	}
	/**
	 * Sends the read-article log on AsyncTask's background thread, so the processor's request
	 * stays off the UI thread.
	 */
	class LogRequest extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... params) {
			Log.i("UI Controller","LogRequest Async Task");
			Processor process = Processor.getInstance();
			return process.LogRequest(params[0], params[1]);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result);
		}
		
	}

	/**
	 * Refreshes article redirect URLs in the background through the processor. It uses the static
	 * context from the last public call, so one of those calls must have set it first.
	 */
	class UpdateRedirectURLs extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... params) {
			Log.i("UI Controller","UpdateRedirectURLs Async Task");
			Processor process = Processor.getInstance();
			
			return process.UpdateRedirectURL(referanceContext);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result);
		}
		
	}
	
	//Process of calendar events
	/**
	 * This method parses an event and inserts it in the calendar.
	 */
	public boolean insertEvent(Context context,String event){
		boolean isUpdate=false;
		// Parsing of the raw event text is left to UtilFunctions. A null result skips the calendar
		// entirely and returns false.
		EventData eventData=UtilFunctions.convertEventContent(event);
		if(eventData!=null){
			isUpdate=readCal(context,eventData);
		}
		return isUpdate;
	}
	
	private boolean readCal(Context context,EventData event) {
		boolean isAdded=false;
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			// Asks only for calendars with selected=1, reading their _id and name.
			cursor = cr.query(Uri.parse("content://com.android.calendar/calendars"),
					new String[] { "_id", "name" }, "selected=1", null, null);

			cursor.moveToFirst();

			// Both arrays are sized from the row count and filled row by row. Only the first ID is
			// used later; with no selected calendar, indexing it throws and control moves to the
			// intent fallback.
			String[] CalNames = new String[cursor.getCount()];
			int[] CalIds = new int[cursor.getCount()];

			for (int i = 0; i < CalNames.length; i++) {
				CalIds[i] = cursor.getInt(0);
				CalNames[i] = cursor.getString(1);
				cursor.moveToNext();
			}
			System.out.println("CalID " + CalIds[0]);

			ContentValues cEvent = new ContentValues();
			cEvent.put("calendar_id", CalIds[0]);
			
			// The decoded text is used as both title and description. The event keeps the encoded
			// text, which the fallback decodes itself.
			String eventDes = URLDecoder.decode(event.getEventDes());
			// The single-argument URLDecoder.decode uses the platform default charset and also
			// turns plus signs into spaces.
			cEvent.put("title", eventDes);
			cEvent.put("description", eventDes);
			
			// StartDate
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			// The pattern needs a zone, so each stored value has any %20 replaced by a space and
			// GMT appended. A value like yyyy-MM-dd%20HH:mm becomes yyyy-MM-dd HH:mm GMT and is
			// read as UTC.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm zzz");
			Date startDate=formatter.parse(event.getStartDate().replace("%20", " ").concat(" GMT"));
			// The GMT Calendar does not change the instant, so dtstart is the parsed time in
			// milliseconds since the epoch.
			cal.setTime(startDate);
			cEvent.put("dtstart", cal.getTimeInMillis());

			// End Date
			Date endDate=formatter.parse(event.getEndDate().replace("%20", " ").concat(" GMT"));
			Calendar calEnd = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			calEnd.setTime(endDate);
			cEvent.put("dtend", calEnd.getTimeInMillis());

			cEvent.put("hasAlarm", 0); // 0 for false, 1 for true

			Uri newEvent = Uri
					.parse("content://com.android.calendar/events");

			// A failure in any step above, including a date parse error, jumps to the catch before
			// isAdded is set.
			cr.insert(newEvent, cEvent);
			
			// Reached only when the insert succeeded. On an exception the catch closes the cursor.
			cursor.close();
			
			isAdded=true;
			Toast.makeText(context, "Item Added to Calendar", Toast.LENGTH_LONG).show();
		} catch (Exception ex) {
			// isAdded keeps the value it had when the exception hit. The method therefore returns
			// false when the insert did not complete, even if the calendar screen opens below.
			if (cursor != null)
				cursor.close();
			// Fall back to letting the calendar app insert the event
			try {
				Intent intent = new Intent(Intent.ACTION_INSERT);
				intent.setType("vnd.android.cursor.item/event");
				// Decoded in place, so the event object itself now holds the decoded text.
				event.setEventDes(URLDecoder.decode(event.getEventDes()));
				intent.putExtra(Events.TITLE, event.getEventDes());
				if(event.getLocation()!=null)
					intent.putExtra(Events.EVENT_LOCATION, event.getLocation());
				
				intent.putExtra(Events.DESCRIPTION,event.getEventDes());
				
				// StartDate
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm zzz");
				Date startDate=new Date();
				// A start time that fails to parse stays at the current time with no log. A failed
				// end time also falls back to now but prints its stack trace.
				try {
					startDate=formatter.parse(event.getStartDate().replace("%20", " ").concat(" GMT"));
				} catch (ParseException e) {
				}
				cal.setTime(startDate);
				// End Date
				Date endDate=new Date();
				try {
					endDate=formatter.parse(event.getEndDate().replace("%20", " ").concat(" GMT"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Calendar calEnd = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				calEnd.setTime(endDate);
				intent.putExtra("beginTime", cal.getTimeInMillis());
				intent.putExtra("endTime", calEnd.getTimeInMillis());
				// Offered as busy time. The user confirms the entry in the calendar app started
				// next.
				intent.putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
				context.startActivity(intent);
			} catch (Exception e2) {
				// If the intent cannot be sent either, the method returns false.
				isAdded=false;
			}

		}
		return isAdded;
	}
	
}
