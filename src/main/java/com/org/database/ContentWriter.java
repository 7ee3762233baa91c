/*
 * Persists and reads the app's local content (JavaScript key/value variables, favorites, magazine
 * subscriptions, their issues, articles and saved article file paths) through DatabaseAdapter, and
 * maps cursor rows to and from the model classes. Every public operation opens its own adapter,
 * runs one or a few adapter calls, and closes the adapter before returning, so no connection or
 * cursor is kept between calls. The insert and fetch methods catch exceptions, log them and return
 * a default (0, null or an empty or partly filled object); the delete methods catch nothing. Some
 * methods also update static counters and strings in Constants and ActivityConstants as a side
 * effect, so call order matters for code that reads those fields.
 * fetchAllMagzinesIssuesAndArticles composes the fetch methods into a tree of subscriptions,
 * issues and articles.
 */
package com.org.database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.org.model.ArticleFilePath;
import com.org.model.Favorite;
import com.org.model.FilePathModel;
import com.org.model.Issue;
import com.org.model.IssueElement;
import com.org.model.Issues;
import com.org.model.IssuesElement;
import com.org.model.JSVariable;
import com.org.model.Subscription;
import com.org.model.SubscriptionElement;
import com.org.utils.ActivityConstants;
import com.org.utils.Constants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class ContentWriter {

	/**************************************************************
	 * 
	 * Singleton Pattern
	 * 
	 **************************************************************/
	private static ContentWriter instance = null;
	public boolean isRegistered = false;

	/**
	 * Private so that getInstance is the only way to obtain an object of this class.
	 */
	private ContentWriter() {
	}

	/**
	 * Creates the single instance on first call and returns that same object on every later call.
	 */
	public static ContentWriter getInstance() {
		if (instance == null) {
			instance = new ContentWriter();
		}

		return instance;
	}
	
	/**************************************************************
	 * 
	 * insertJSVariable
	 * 
	 * @param context
	 * @param variable
	 * @return
	 **************************************************************/
	public long insertJSVariable(Context context, JSVariable variable) {

		Log.i("Content Writer", "insertJSVariable IN");

		// A fresh adapter is opened for this call and closed on both the success and the exception
		// path, so nothing stays open once the method returns.
		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		// Stays 0 when the insert throws, so callers get 0 rather than an exception on failure.
		long insertedRowID = 0;

		try {
			// The model's key and value are passed as two separate arguments; the row id the
			// adapter returns becomes this method's result.
			insertedRowID = dbAdapter.insertJSVariable(variable.getKey(),
					variable.getValue());
			Log.i("Content Writer", "insertJSVariable. inserted");
			dbAdapter.close();
		} catch (Exception e) {
			Log.e("Content Writer", "insertJSVariable: " + e.getMessage());
			dbAdapter.close();
		}

		Log.i("Content Writer", "insertJSVariable OUT");
		return insertedRowID;

	}
	
	/**************************************************************
	 * 
	 * insertFavorite
	 * 
	 * @param context
	 * @param favorite
	 * @return
	 **************************************************************/
	public long insertFavorite(Context context, Favorite favorite) {

		Log.i("Content Writer", "insertFavorite IN");
		// Same open, call, close pattern as insertJSVariable; the favorite's id is not passed,
		// only its name and data.
		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		long insertedRowID = 0;

		try {
			// Result is the row id from the adapter, or 0 if the call threw.
			insertedRowID = dbAdapter.insertFavorite(favorite.getName(),
					favorite.getData());
			Log.i("Content Writer", "insertFavorite. inserted");
			dbAdapter.close();
		} catch (Exception e) {
			Log.e("Content Writer", "insertFavorite: " + e.getMessage());
			dbAdapter.close();
		}

		Log.i("Content Writer", "insertFavorite OUT");
		return insertedRowID;

	}

	/**************************************************************
	 * 
	 * updateJSVariable
	 * 
	 * @param context
	 * @param variable
	 * @return
	 **************************************************************/
	public long updateJSVariable(Context context, JSVariable variable) {

		Log.i("Content Writer", "updateJSVariable IN");

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		// Holds whatever count the adapter's update returns; stays 0 if the update throws.
		long updatedRows = 0;

		try {
			// The key identifies which variable to change and the value is the new content; both
			// come from the model object.
			updatedRows = dbAdapter.updateJSVariable(variable.getKey(),
					variable.getValue());
			Log.i("Content Writer", "updateJSVariable. update");
			dbAdapter.close();
		} catch (Exception e) {
			Log.e("Content Writer", "insertJSVariable: " + e.getMessage());
			dbAdapter.close();
		}

		Log.i("Content Writer", "updateJSVariable OUT");
		return updatedRows;

	}

	/**************************************************************
	 * 
	 * fetchJSVariableFromKey
	 * 
	 * @param context
	 * @param key
	 * @return
	 **************************************************************/
	public JSVariable fetchJSVariableFromKey(Context context, String key) {

		Log.i("Content Writer", "fetchJSVariableFromKey IN");

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();

		Cursor cursor = null;
		// Stays null when the cursor has no rows or when the query throws, so callers must handle
		// a null result.
		JSVariable variable = null;

		try {
			cursor = dbAdapter.fetchJSVariableByKey(key);
			// moveToFirst returns false on an empty cursor, which skips the loop and leaves the
			// result null.
			boolean b = cursor.moveToFirst();
			if (b) {
				// Each row replaces the previous object, so if several rows match the key the
				// value of the last row is what is returned.
				while (!cursor.isAfterLast()) {
					String value = cursor.getString(cursor
							.getColumnIndex("value"));
					variable = new JSVariable();
					variable.setKey(key);
					variable.setValue(value);
					// move(1) advances one row; after the final row isAfterLast becomes true and
					// the loop ends.
					cursor.move(1);
				}
			}
			cursor.close();
			dbAdapter.close();
		} catch (Exception e) {
			Log.e("Content Writer", "fetchJSVariableFromKey: " + e.getMessage());
			if (cursor != null) cursor.close();
			dbAdapter.close();
		}

		Log.i("Content Writer", "fetchJSVariableFromKey OUT");
		return variable;

	}

	/**************************************************************
	 * 
	 * enable_favorite
	 *
	 * @return
	 **************************************************************/
	public boolean enable_favorite(Context context) {

		// Becomes true as soon as any of the three checks below finds at least one row.
		boolean isfavorite = false;
		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		Cursor cursor = null;

		try {
			// First check; a cursor that has a first row is the only thing that counts, no column
			// is read.
			cursor = dbAdapter.isFavoriteEnableSubcription();
			boolean b = cursor.moveToFirst();
			if (b) {
			isfavorite = true;
			}
			cursor.close();
			dbAdapter.close();
		} catch (Exception e) {
			// A failure here is only logged, and the next check still runs because isfavorite is
			// still false.
			Log.e("Content Writer", "enable_favorite1: " + e.getMessage());
			if (cursor != null) cursor.close();
			dbAdapter.close();
		}

		// The second check runs only when the first found nothing.
		if (!isfavorite) {

			// A new adapter is opened because the previous one was closed after the first check.
			dbAdapter = new DatabaseAdapter(context).open();
			cursor = null;

			try {
				cursor = dbAdapter.isFavoriteEnableIssues();
				boolean b = cursor.moveToFirst();
				if (b) {
					isfavorite = true;
				}
				cursor.close();
				dbAdapter.close();
			} catch (Exception e) {
				Log.e("Content Writer", "enable_favorite2: " + e.getMessage());
				if (cursor != null) cursor.close();
				dbAdapter.close();
			}
		}
		// Third and last check, reached only when both earlier checks found no row; the checks run
		// in a fixed order of subscriptions, issues, then articles.
		if (!isfavorite) {

			dbAdapter = new DatabaseAdapter(context).open();
			cursor = null;

			try {
				cursor = dbAdapter.isFavoriteEnableArticles();
				boolean b = cursor.moveToFirst();
				if (b) {
					isfavorite = true;
				}
				cursor.close();
				dbAdapter.close();
			} catch (Exception e) {
				Log.e("Content Writer", "enable_favorite3: " + e.getMessage());
				if (cursor != null) cursor.close();
				dbAdapter.close();
			}
		}

		Log.i("Content Writer", "enable_favorite OUT");
		return isfavorite;

	}
	
	/**************************************************************
	 * 
	 * fetchAllJSVariables
	 * 
	 * @param context
	 * @return
	 **************************************************************/
	public ArrayList<JSVariable> fetchAllJSVariable(Context context) {

		Log.i("Content Writer", "fetchAllJSVariable IN");

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();

		Cursor cursor = null;
		// Created before the query so an empty list, never null, is returned on failure; an
		// exception part way through returns the rows read so far.
		ArrayList<JSVariable> variableList = new ArrayList<JSVariable>();

		try {
			cursor = dbAdapter.fetchAllJSVariables();
			boolean b = cursor.moveToFirst();
			if (b) {
				while (!cursor.isAfterLast()) {
					// Column indexes are looked up by name on each row, so the cursor must expose
					// columns named key and value.
					String key = cursor.getString(cursor.getColumnIndex("key"));
					String value = cursor.getString(cursor
							.getColumnIndex("value"));
					JSVariable variable = new JSVariable();
					variable.setKey(key);
					variable.setValue(value);
					variableList.add(variable);
					cursor.move(1);
				}
			}
			cursor.close();
			dbAdapter.close();
		} catch (Exception e) {
			Log.e("Content Writer", "fetchAllJSVariable: " + e.getMessage());
			if (cursor != null) cursor.close();

			dbAdapter.close();
		}

		Log.i("Content Writer", "fetchAllJSVariable OUT");
		return variableList;

	}
	
	/**************************************************************
	 * 
	 * fetchAllFavorites
	 * 
	 * @param context
	 * @return
	 **************************************************************/
	public ArrayList<Favorite> fetchAllFavorites(Context context) {

		Log.i("Content Writer", "fetchAllFavorites IN");

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();

		Cursor cursor = null;
		ArrayList<Favorite> favoriteList = new ArrayList<Favorite>();
		// Column names expected in the cursor returned by fetchAllFavorites; a missing name makes
		// getColumnIndex return -1 and the read throws, which the catch turns into a partial list.
		String KEY_ID = "_id";
		String KEY_NAME= "name";
		String KEY_DATA= "data";
		try {
			cursor = dbAdapter.fetchAllFavorites();
			boolean b = cursor.moveToFirst();
			if (b) {
				while (!cursor.isAfterLast()) {
					// The row's _id is copied into the model so the favorite can be deleted by id
					// later through deleteFavorite.
					int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
					String name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
					String data = cursor.getString(cursor.getColumnIndex(KEY_DATA));
					Favorite favorite = new Favorite();
					favorite.setId(id);
					favorite.setName(name);
					favorite.setData(data);
					favoriteList.add(favorite);
					cursor.move(1);
				}
			}
			cursor.close();
			dbAdapter.close();
		} catch (Exception e) {
			Log.e("Content Writer", "fetchAllFavorites: " + e.getMessage());
			if (cursor != null) cursor.close();

			dbAdapter.close();
		}

		Log.i("Content Writer", "fetchAllFavorites OUT");
		return favoriteList;

	}

	/**************************************************************
	 * 
	 * insertSubscription
	 * 
	 * @param subscription
	 * @return
	 **************************************************************/
	public synchronized long insertSubscription(Context context,
			Subscription subscription) {

		Log.i("Content Writer", "insertSubscription IN");

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		long insertedRowID = 0;

		Iterator<SubscriptionElement> iterator = subscription.getElement()
				.iterator();
		try {
			while (iterator.hasNext()) {

				SubscriptionElement subscriptionElement = iterator.next();
				// For each element, the adapter's delete by mag_id runs before the insert;
				// reversing the two calls would make the delete match the row just written.
				dbAdapter.deleteSubscriptionsByMagID(subscriptionElement
						.getMag_id());
				// The subscription-wide size is stored on every element row together with a
				// creation stamp from new Date().toString(); fetchAllSubscriptions later reads
				// size back from the first row only.
				insertedRowID = dbAdapter.insertSubscription(subscription
						.getSize(), subscriptionElement.getMag_id(),
						subscriptionElement.getName(),
						subscriptionElement.getName_2(), subscriptionElement
								.getPosition(),
						subscriptionElement.getNav_type(),
						subscriptionElement.getHidden(), subscriptionElement
								.getDescription(),
						subscriptionElement.getIcon(), subscriptionElement
								.getBanner(), new Date().toString(),
						subscriptionElement.isEnable_favorite(), 
						subscriptionElement.getBackground(),
						subscriptionElement.getText_color());

				Log.i("Content Writer", "insertSubscription. subscription inserted");
			}
			dbAdapter.close();
		} catch (Exception e) {
			Log.e("Content Writer", "InsertSubscription: " + e.getMessage());
			dbAdapter.close();
		}

		Log.i("Content Writer", "insertSubscription OUT");
		// Row id of the last inserted element; 0 when the element list is empty or when the first
		// insert throws.
		return insertedRowID;
	}

	/**************************************************************
	 * 
	 * insertIssue
	 * 
	 * @param issues
	 * @return
	 **************************************************************/
	public long insertIssue(Context context, Issues issues, String mag_id) {

		Log.i("Content Writer", "insertIssue IN");

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		long insertedRowID = 0;

		// Each issue row is written with the caller's mag_id, which is how fetchIssues and
		// fetchRecentIssues later find issues by magazine.
		Iterator<IssuesElement> iterator = issues.getElement().iterator();
		try {
			while (iterator.hasNext()) {
				IssuesElement issuesElement = iterator.next();

				// Deletes by issue id before inserting, so the insert that follows stays paired
				// with it for that issue.
				dbAdapter.deleteIssuesByIssueID(issuesElement.getIssue_id());

				// issues.getSize() is the size of the whole list and is repeated on every row,
				// while issuesElement.getSize() is the size of the single issue; the fetch methods
				// read these back as size and issue_size.
				insertedRowID = dbAdapter.insertIssue(issues.getSize(), mag_id,
						issuesElement.getIssue_id(), issuesElement.getSize(),
						issuesElement.getName(), issuesElement.getName_2(),
						issuesElement.getPosition(), issuesElement
								.getDescription(), issuesElement
								.getPublish_time(), issuesElement.getIcon(),
						issuesElement.getBanner(), new Date().toString(),
						issuesElement.getMenu_type());

				Log.i("Content Writer", "insertIssue, Issues Inserted");
			}
			dbAdapter.close();
		} catch (Exception e) {
			Log.e("Content Writer", "InsertIssue: " + e.getMessage());
			dbAdapter.close();
		}

		Log.i("Content Writer", "insertIssue OUT");
		return insertedRowID;
	}

	/**************************************************************
	 * 
	 * insertArticles
	 * 
	 * @param issue
	 * @param issue_id
	 * @return
	 **************************************************************/
	public long insertArticles(Context context, Issue issue, String issue_id) {

		Log.i("Content Writer", "insertArticles IN");

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		long insertedRowID = 0;

		Iterator<IssueElement> iterator = issue.getElement().iterator();
		try {
			while (iterator.hasNext()) {
				IssueElement issueElement = iterator.next();
				// An element flagged as deleted is removed and then skipped with continue, so it
				// is neither inserted nor counted in TOTAL_ARTICLES.
				if (issueElement.getIsDeleted()) {
					dbAdapter.deleteArticlesByArticleID(issueElement.getArticle_id());
					continue;
				}

				// Without a full sync each article is deleted before being reinserted; with
				// SYNC_FULL set the insert runs with no delete first.
				if (!ActivityConstants.SYNC_FULL) {
					dbAdapter.deleteArticlesByArticleID(issueElement.getArticle_id());
				}
				// Issue-wide values (size, cover, issue_files, search_type) are copied onto every
				// article row, which is why fetchArticles can read them from the first row alone.
				insertedRowID = dbAdapter.insertArticle(issue.getSize(), issue
						.getCover(), issue.getIssue_files(), issue_id,
						issueElement.getArticle_id(), issueElement
								.getPosition(), issueElement.getDescription(),
						issueElement.getDescription_2(), issueElement
								.getToolbar(), issueElement.getRedirect_url(),
						issueElement.getIcon(), issueElement.getBanner(), issue
								.getSearch_type(), new Date().toString(),
						issueElement.getMenu_type());
				Log.i("Content Writer", "insertArticles, Article Inserted: "
						+ issueElement.getArticle_id() + ", Description: "
						+ issueElement.getDescription());

				// Only articles with an empty redirect URL are counted in the static
				// Constants.TOTAL_ARTICLES; for example three inserted articles of which one has a
				// redirect URL add 2. A null redirect URL throws here, after its row was inserted,
				// and ends the loop through the catch.
				if (issueElement.getRedirect_url().equalsIgnoreCase("")) {
					Constants.TOTAL_ARTICLES++;
				}
			}
			dbAdapter.close();
		} catch (Exception e) {
			Log.e("Content Writer", "InsertArticles: " + e.getMessage());
			dbAdapter.close();
		}

		Log.i("Content Writer", "insertArticles OUT");
		// Row id of the last inserted article, or 0 when nothing was inserted.
		return insertedRowID;

	}

	/**************************************************************
	 * 
	 * fetchAllSubscriptions
	 * 
	 * @return
	 **************************************************************/
	public Subscription fetchAllSubscriptions(Context context) {

		Log.i("Content Writer", "fetchAllSubscriptions IN");

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();

		Cursor subscriptionCursor = null;
		Subscription subscription = new Subscription();
		// The list taken from the new Subscription is filled in place and set back on it after the
		// loop.
		ArrayList<SubscriptionElement> subscriptionElements = subscription
				.getElement();

		try {
			subscriptionCursor = dbAdapter.fetchAllSubscriptions();
			// The result of moveToFirst is not checked; on an empty cursor the read of size below
			// throws, and the catch returns a Subscription with no elements.
			subscriptionCursor.moveToFirst();
			// Size comes from the first row only, matching insertSubscription, which writes the
			// same size on every row.
			subscription.setSize(subscriptionCursor.getString(subscriptionCursor
					.getColumnIndex("size")));
			while (!subscriptionCursor.isAfterLast()) {
				SubscriptionElement subscriptionElement = new SubscriptionElement();
				subscriptionElement.setMag_id(subscriptionCursor
						.getString(subscriptionCursor.getColumnIndex("mag_id")));
				subscriptionElement.setName(subscriptionCursor
						.getString(subscriptionCursor.getColumnIndex("name")));
				// Position is stored as an integer and converted to text for the model, for
				// example 3 becomes "3".
				subscriptionElement.setPosition(Integer
						.toString(subscriptionCursor.getInt(subscriptionCursor
								.getColumnIndex("position"))));
				subscriptionElement.setNav_type(subscriptionCursor
						.getString(subscriptionCursor.getColumnIndex("nav_type")));
				subscriptionElement.setHidden(subscriptionCursor
						.getString(subscriptionCursor.getColumnIndex("hidden")));
				subscriptionElement.setDescription(subscriptionCursor
						.getString(subscriptionCursor
								.getColumnIndex("description")));
				// Banner and icon are read as raw bytes with getBlob, not as strings.
				subscriptionElement.setBanner(subscriptionCursor
						.getBlob(subscriptionCursor.getColumnIndex("banner")));
				subscriptionElement.setIcon(subscriptionCursor
						.getBlob(subscriptionCursor.getColumnIndex("icon")));
				// Only a stored value of exactly 1 turns favorites on; 0 or any other number gives
				// false.
				subscriptionElement.setEnable_favorite(1 == subscriptionCursor
						.getInt(subscriptionCursor
								.getColumnIndex("enable_favorite")));
				subscriptionElement.setBackground(subscriptionCursor
						.getString(subscriptionCursor.getColumnIndex("background")));
				subscriptionElement.setText_color(subscriptionCursor
						.getString(subscriptionCursor.getColumnIndex("text_color")));
				subscriptionElements.add(subscriptionElement);
				subscriptionCursor.move(1);

				Log.i("Content Writer",
						"fetchAllSubscriptions, subscription with position: "
								+ subscriptionElement.getPosition()
								+ ", SUBSCRIPTION_NAME: "
								+ subscriptionElement.getName() + ", MAG_ID: "
								+ subscriptionElement.getMag_id()
								+ ", NAV_TYPE: "
								+ subscriptionElement.getNav_type());
			}
			subscriptionCursor.close();
			subscription.setElement(subscriptionElements);
			dbAdapter.close();
		} catch (Exception e) {
			Log.e("Content Writer", "fetchAllSubscriptions: " + e.getMessage());
			if (subscriptionCursor != null) subscriptionCursor.close();
			dbAdapter.close();
		}

		Log.i("Content Writer", "fetchAllSubscriptions OUT");
		return subscription;

	}

	/**************************************************************
	 * 
	 * fetchRecentIssues
	 * 
	 * @param mag_id
	 * @return
	 **************************************************************/
	public Issues fetchRecentIssues(Context context, String mag_id) {

		Log.i("Content Writer", "fetchIssues IN");

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();

		Cursor issuesCursor = null;
		Issues issues = new Issues();
		ArrayList<IssuesElement> issuesElements = issues.getElement();

		try {
			// Same mapping as fetchIssues but through the adapter's fetchRecentIssues query, and
			// position is not copied into the elements.
			issuesCursor = dbAdapter.fetchRecentIssues(mag_id);
			issuesCursor.moveToFirst();
			issues
					.setSize(issuesCursor.getString(issuesCursor
							.getColumnIndex("size")));
			// Rows are appended in the order the cursor returns them; this method does no sorting
			// of its own.
			while (!issuesCursor.isAfterLast()) {
				IssuesElement issuesElement = new IssuesElement();
				issuesElement.setIssue_id(issuesCursor.getString(issuesCursor
						.getColumnIndex("issue_id")));
				issuesElement.setSize(issuesCursor.getString(issuesCursor
						.getColumnIndex("issue_size")));
				issuesElement.setName(issuesCursor.getString(issuesCursor
						.getColumnIndex("name")));
				issuesElement.setMenu_type(issuesCursor.getString(issuesCursor
						.getColumnIndex("menu_type")));
				issuesElement.setName_2(issuesCursor.getString(issuesCursor
						.getColumnIndex("name_2")));
				issuesElement.setDescription(issuesCursor
						.getString(issuesCursor.getColumnIndex("description")));
				issuesElement.setPublish_time(issuesCursor
						.getString(issuesCursor.getColumnIndex("publish_time")));
				issuesElement.setIcon(issuesCursor.getBlob(issuesCursor
						.getColumnIndex("icon")));
				issuesElement.setBanner(issuesCursor.getBlob(issuesCursor
						.getColumnIndex("banner")));
				issuesElements.add(issuesElement);
				issuesCursor.move(1);

				Log.i("Content Writer", "fetchIssues, fetching issues with PUBLISH_TIME: "
						+ issuesElement.getPublish_time() + " and ISSUE_ID: "
						+ issuesElement.getIssue_id());
			}
			issuesCursor.close();
			issues.setElement(issuesElements);
			dbAdapter.close();
		} catch (Exception e) {
			Log.e("Content Writer", "fetchIssues: " + e.getMessage());
			if (issuesCursor != null) issuesCursor.close();
			dbAdapter.close();
		}

		Log.i("Content Writer", "fetchIssues OUT");
		return issues;

	}

        /**************************************************************
         *
         * fetchIssues
         *
         * @param mag_id
         * @return
         **************************************************************/
        public Issues fetchIssues(Context context, String mag_id) {

            Log.i("Content Writer", "fetchIssues IN");

            DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();

            Cursor issuesCursor = null;
            Issues issues = new Issues();
            ArrayList<IssuesElement> issuesElements = issues.getElement();

            try {
                // Issues are selected by the magazine id; an empty result makes the size read
                // throw and an empty Issues object is returned.
                issuesCursor = dbAdapter.fetchIssues(mag_id);
                issuesCursor.moveToFirst();
                issues
                        .setSize(issuesCursor.getString(issuesCursor
                                .getColumnIndex("size")));
                while (!issuesCursor.isAfterLast()) {
                    IssuesElement issuesElement = new IssuesElement();
                    issuesElement.setIssue_id(issuesCursor.getString(issuesCursor
                            .getColumnIndex("issue_id")));
                    issuesElement.setSize(issuesCursor.getString(issuesCursor
                            .getColumnIndex("issue_size")));
                    issuesElement.setName(issuesCursor.getString(issuesCursor
                            .getColumnIndex("name")));
                    issuesElement.setName_2(issuesCursor.getString(issuesCursor
                            .getColumnIndex("name_2")));
                    issuesElement.setMenu_type(issuesCursor.getString(issuesCursor
                            .getColumnIndex("menu_type")));
                    // Unlike fetchRecentIssues, this method also fills position, converting the
                    // stored integer to text.
                    issuesElement.setPosition(Integer.toString(issuesCursor.getInt(issuesCursor
                            .getColumnIndex("position"))));
                    issuesElement.setDescription(issuesCursor
                            .getString(issuesCursor.getColumnIndex("description")));
                    issuesElement.setPublish_time(issuesCursor
                            .getString(issuesCursor.getColumnIndex("publish_time")));
                    issuesElement.setIcon(issuesCursor.getBlob(issuesCursor
                            .getColumnIndex("icon")));
                    issuesElement.setBanner(issuesCursor.getBlob(issuesCursor
                            .getColumnIndex("banner")));
                    issuesElements.add(issuesElement);
                    issuesCursor.move(1);

                    Log.i("Content Writer", "fetchIssues, fetching issues with Position: "
                            + issuesElement.getPosition() + " and ISSUE_ID: "
                            + issuesElement.getIssue_id());
                }
                issuesCursor.close();
                issues.setElement(issuesElements);
                dbAdapter.close();
            } catch (Exception e) {
                Log.e("Content Writer", "fetchIssues: " + e.getMessage());
                if (issuesCursor != null) issuesCursor.close();
                dbAdapter.close();
            }

            Log.i("Content Writer", "fetchIssues OUT");
            return issues;

        }

	/**************************************************************
	 * 
	 * fetchAllIssues
	 * 
	 * @return
	 **************************************************************/
	public ArrayList<String> fetchAllIssues(Context context) {

		Log.i("Content Writer", "fetchAllIssues IN");

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();

		Cursor issuesCursor = null;
		// Holds the issue ids in cursor order; besides returning it, the loop appends the same ids
		// to static strings in ActivityConstants.
		ArrayList<String> issuesList = new ArrayList<String>();

		try {
			issuesCursor = dbAdapter.fetchAllIssues();
			issuesCursor.moveToFirst();

			while (!issuesCursor.isAfterLast()) {
				String issue_id_temp = issuesCursor.getString(issuesCursor
						.getColumnIndex("issue_id"));
				issuesList.add(issue_id_temp);

				// CONFIG_ISSUES is built as a comma-separated list: if it starts empty and rows
				// hold ids 12 and 15 it ends as "12,15". It is not reset here, so a second call
				// appends the same ids again after the existing text.
				if (ActivityConstants.CONFIG_ISSUES.equalsIgnoreCase("")) {
					ActivityConstants.CONFIG_ISSUES = issue_id_temp;
				} else {
					ActivityConstants.CONFIG_ISSUES = ActivityConstants.CONFIG_ISSUES
							+ "," + issue_id_temp;
				}

				// A new formatter is made on each row; the stored publish time must match the
				// pattern yyyy-MM-dd HH:mm:ss, otherwise parse throws and the catch ends the loop
				// with the ids collected so far.
				DateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date publish_time = formatter.parse(issuesCursor
						.getString(issuesCursor.getColumnIndex("publish_time")));
				// Reformats the same instant as yyyyMMddHHmmss, which drops the separators and
				// spaces so the value can sit in a comma-separated list.
				DateFormat configFormatter = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				String publish_time_temp = configFormatter.format(publish_time);

				// CONFIG_PUBLISH_TIMES is appended in the same row order as CONFIG_ISSUES, so the
				// nth time belongs to the nth issue id.
				if (ActivityConstants.CONFIG_PUBLISH_TIMES
						.equalsIgnoreCase("")) {
					ActivityConstants.CONFIG_PUBLISH_TIMES = publish_time_temp;
				} else {
					ActivityConstants.CONFIG_PUBLISH_TIMES = ActivityConstants.CONFIG_PUBLISH_TIMES
							+ "," + publish_time_temp;
				}
				issuesCursor.move(1);
			}
			issuesCursor.close();
			dbAdapter.close();
		} catch (Exception e) {
			Log.e("Content Writer", "fetchAllIssues: " + e.getMessage());
			if (issuesCursor != null) issuesCursor.close();
			dbAdapter.close();
		}

		Log.i("Content Writer", "fetchAllIssues OUT");
		return issuesList;

	}

	/**************************************************************
	 * 
	 * fetchReccentIssue
	 * 
	 * @param mag_id
	 * @return
	 **************************************************************/
	public Issues fetchReccentIssue(Context context, String mag_id) {

		Log.i("Content Writer", "fetchReccentIssue IN");

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();

		Cursor issuesCursor = null;
		Issues issues = new Issues();
		ArrayList<IssuesElement> issuesElements = issues.getElement();

		try {
			// Uses the same query as fetchRecentIssues but keeps only its first row, so the result
			// holds at most one element.
			issuesCursor = dbAdapter.fetchRecentIssues(mag_id);
			issuesCursor.moveToFirst();
			issues
					.setSize(issuesCursor.getString(issuesCursor
							.getColumnIndex("size")));
			// No loop here: the single element is read from the row moveToFirst selected; an empty
			// cursor throws on the size read and the element list stays empty.
			IssuesElement issuesElement = new IssuesElement();
			issuesElement.setIssue_id(issuesCursor.getString(issuesCursor
					.getColumnIndex("issue_id")));
			issuesElement.setSize(issuesCursor.getString(issuesCursor
					.getColumnIndex("issue_size")));
			issuesElement.setName(issuesCursor.getString(issuesCursor
					.getColumnIndex("name")));
			issuesElement.setName_2(issuesCursor.getString(issuesCursor
					.getColumnIndex("name_2")));
			issuesElement.setMenu_type(issuesCursor.getString(issuesCursor
					.getColumnIndex("menu_type")));
			issuesElement.setPosition(Integer.toString(issuesCursor.getInt(issuesCursor
					.getColumnIndex("position"))));
			issuesElement.setDescription(issuesCursor
					.getString(issuesCursor.getColumnIndex("description")));
			issuesElement.setPublish_time(issuesCursor
					.getString(issuesCursor.getColumnIndex("publish_time")));
			issuesElement.setIcon(issuesCursor.getBlob(issuesCursor
					.getColumnIndex("icon")));
			issuesElement.setBanner(issuesCursor.getBlob(issuesCursor
					.getColumnIndex("banner")));
			issuesElements.add(issuesElement);

			Log.i("Content Writer", "fetchReccentIssue, fetching issues with PUBLISH_TIME: "
					+ issuesElement.getPublish_time() + " and ISSUE_ID: "
					+ issuesElement.getIssue_id());

			issuesCursor.close();
			issues.setElement(issuesElements);
			dbAdapter.close();
		} catch (Exception e) {
			Log.e("Content Writer", "fetchReccentIssue: " + e.getMessage());
			if (issuesCursor != null) issuesCursor.close();
			dbAdapter.close();
		}

		System.out.println("ContentWriter: fetchReccentIssue OUT");
		return issues;

	}

	/**************************************************************
	 * 
	 * fetchArticles
	 * 
	 * @param issue_id
	 * @return
	 **************************************************************/
	public Issue fetchArticles(Context context, String issue_id) {

		Log.i("Content Writer", "fetchArticles IN");

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();

		Cursor articleCursor = null;
		Issue issue = new Issue();
		ArrayList<IssueElement> articleElements = issue.getElement();

		try {
			// Articles are selected by issue id; the issue-level fields are read before the loop
			// from the first row.
			articleCursor = dbAdapter.fetchArticles(issue_id);
			articleCursor.moveToFirst();
			// Issue-wide values repeated on every article row by insertArticles are taken once
			// here from the first row; an empty cursor throws at this read and an empty Issue is
			// returned.
			issue.setSize(articleCursor.getString(articleCursor
					.getColumnIndex("size")));
			issue.setCover(articleCursor.getBlob(articleCursor
					.getColumnIndex("cover")));
			issue.setIssue_files(articleCursor.getString(articleCursor
					.getColumnIndex("issue_files")));
			issue.setSearch_type(articleCursor.getString(articleCursor
					.getColumnIndex("search_type")));
			// Each row becomes one article element; the issue fields above are not read again
			// inside the loop.
			while (!articleCursor.isAfterLast()) {
				IssueElement articleElement = new IssueElement();
				articleElement.setArticle_id(articleCursor
						.getString(articleCursor.getColumnIndex("article_id")));
				articleElement.setPosition(Integer.toString(articleCursor.getInt(articleCursor
						.getColumnIndex("position"))));
				articleElement
						.setMenu_type(articleCursor.getString(articleCursor
								.getColumnIndex("menu_type")));
				articleElement.setDescription(articleCursor.getString(articleCursor
						.getColumnIndex("description")));
				articleElement
						.setDescription_2(articleCursor.getString(articleCursor
								.getColumnIndex("description_2")));
				articleElement.setToolbar(articleCursor.getString(articleCursor
						.getColumnIndex("toolbar")));
				articleElement
						.setRedirect_url(articleCursor.getString(articleCursor
								.getColumnIndex("redirect_url")));
				articleElement.setIcon(articleCursor.getBlob(articleCursor
						.getColumnIndex("icon")));
				articleElement.setBanner(articleCursor.getBlob(articleCursor
						.getColumnIndex("banner")));
				articleElements.add(articleElement);
				articleCursor.move(1);

				Log.i("Content Writer", "fetchArticles, articles with POSITION: "
						+ articleElement.getPosition()
						+ ", ARTICLE_DESCRIPTION: "
						+ articleElement.getDescription() + ", ARTICLE_ID: "
						+ articleElement.getArticle_id());
			}
			articleCursor.close();
			issue.setElement(articleElements);
			dbAdapter.close();
		} catch (Exception e) {
			Log.i("Content Writer", "fetchArticles: " + e.getMessage());
			if (articleCursor != null) articleCursor.close();
			dbAdapter.close();
		}

		Log.i("Content Writer", "fetchArticles OUT");
		return issue;

	}

	/**************************************************************
	 * 
	 * fetchAllArticlesWithNoRedirectURL
	 * 
	 * @param context
	 * @return
	 **************************************************************/
	public ArrayList<String> fetchAllArticlesWithNoRedirectURL(Context context) {

		Log.i("Content Writer", "fetchAllArticlesWithNoRedirectURL IN");

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		Cursor articleCursor = null;
		// Never filled by this method; the useful result is the count written to
		// Constants.TOTAL_ARTICLES.
		ArrayList<String> article_ids = new ArrayList<String>();

		try {
			// The adapter returns a count query whose value sits in column 0 of the first row.
			articleCursor = dbAdapter.countAllArticlesWithNoRedirectURL();
			boolean b = articleCursor.moveToFirst();
			if (b) {
				// Replaces the total that insertArticles increments, so after this call the static
				// count equals the stored count; if the cursor has no row the previous total is
				// left unchanged.
				Constants.TOTAL_ARTICLES = articleCursor.getInt(0);
			}
			articleCursor.close();
			dbAdapter.close();
		} catch (Exception e) {
			Log.i("Content Writer", "fetchAllArticlesWithNoRedirectURL: "
					+ e.getMessage());
			if (articleCursor != null) articleCursor.close();
			dbAdapter.close();
		}

		Log.i("Content Writer", "fetchAllArticlesWithNoRedirectURL OUT");
		return article_ids;

	}

	/**
	 * Synchronized on the shared instance, like insertSubscription; returns true whether or not an
	 * update was needed and false only when an exception was caught.
	 */
	public synchronized boolean updateDeviceIDInRedirectURL(Context context) {
		Log.i("Content Writer", "fetchAllArticlesWithRedirectURL IN");

		boolean return_value;
		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();

		try {
			// The update runs only when the device id differs from Constants.EMULATOR_ID; the
			// adapter receives the emulator id first and the real device id second.
			if (!Constants.EMULATOR_ID.equals(ActivityConstants.getDEVICE_ID(context))) {
				Log.i("Content Writer", "fetchAllArticlesWithRedirectURL: ");
				dbAdapter.updateDeviceIDInRedirectURL(Constants.EMULATOR_ID,
						ActivityConstants.getDEVICE_ID(context));
			}

			return_value = true;
			dbAdapter.close();
		} catch (Exception e) {
			Log.i("Content Writer", "fetchAllArticlesWithRedirectURL: " + e.getMessage());
			return_value = false;
			dbAdapter.close();
		}

		Log.i("Content Writer", "fetchAllArticlesWithRedirectURL OUT");
		return return_value;

	}

	/**************************************************************
	 * 
	 * fetchArticleByArticleID
	 * 
	 * @param article_id
	 * @return
	 **************************************************************/
	public Issue fetchArticleByArticleID(Context context, String article_id) {

		Log.i("Content Writer", "fetchArticleByArticleID IN");

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();

		Cursor articleCursor = null;
		Issue issue = new Issue();
		ArrayList<IssueElement> articleElements = issue.getElement();

		try {
			// Same row-to-model mapping as fetchArticles, but the rows are selected by article id
			// instead of issue id.
			articleCursor = dbAdapter.fetchArticlesByArticleID(article_id);
			articleCursor.moveToFirst();
			// Issue-level fields come from the first matching row; when no row matches, this read
			// throws and an empty Issue is returned.
			issue.setSize(articleCursor.getString(articleCursor
					.getColumnIndex("size")));
			issue.setCover(articleCursor.getBlob(articleCursor
					.getColumnIndex("cover")));
			issue.setIssue_files(articleCursor.getString(articleCursor
					.getColumnIndex("issue_files")));
			issue.setSearch_type(articleCursor.getString(articleCursor
					.getColumnIndex("search_type")));
			while (!articleCursor.isAfterLast()) {
				IssueElement articleElement = new IssueElement();
				articleElement.setArticle_id(articleCursor
						.getString(articleCursor.getColumnIndex("article_id")));
				articleElement.setPosition(Integer.toString(articleCursor.getInt(articleCursor
						.getColumnIndex("position"))));
				articleElement
						.setMenu_type(articleCursor.getString(articleCursor
								.getColumnIndex("menu_type")));
				articleElement.setDescription(articleCursor.getString(articleCursor
						.getColumnIndex("description")));
				articleElement
						.setDescription_2(articleCursor.getString(articleCursor
								.getColumnIndex("description_2")));
				articleElement.setToolbar(articleCursor.getString(articleCursor
						.getColumnIndex("toolbar")));
				articleElement
						.setRedirect_url(articleCursor.getString(articleCursor
								.getColumnIndex("redirect_url")));
				articleElement.setIcon(articleCursor.getBlob(articleCursor
						.getColumnIndex("icon")));
				articleElement.setBanner(articleCursor.getBlob(articleCursor
						.getColumnIndex("banner")));
				articleElements.add(articleElement);
				articleCursor.move(1);

				Log.i("Content Writer",
						"fetchArticleByArticleID, articles with POSITION: "
								+ articleElement.getPosition()
								+ ", ARTICLE_DESCRIPTION: "
								+ articleElement.getDescription()
								+ ", ARTICLE_ID: "
								+ articleElement.getArticle_id());
			}
			articleCursor.close();
			issue.setElement(articleElements);
			dbAdapter.close();
		} catch (Exception e) {
			Log.e("Content Writer", "fetchArticles: " + e.getMessage());
			if (articleCursor != null) articleCursor.close();
			dbAdapter.close();
		}

		Log.i("Content Writer", "fetchArticleByArticleID OUT");
		return issue;

	}

	/**************************************************************
	 * 
	 * insertArticlePath
	 * 
	 * @param article_id
	 * @param article_file_path
	 * @return
	 **************************************************************/
	public long insertArticlePath(Context context, String article_id,
			String article_file_path) {

		Log.i("Content Writer", "insertArticlePath IN");

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		long insertedRowID = 0;

		try {
			Log.i("Content Writer", "trying to insert " + article_id);
			// Stamps the path with new Date().toString(); the list version below uses toGMTString
			// on the model's date, so the two overloads write differently formatted dates.
			insertedRowID = dbAdapter.insertArticlePath(article_id,
							article_file_path, new Date().toString());
			Log.i("Content Writer", "insertArticlePath, Article Path Inserted: "
							+ article_file_path);
			dbAdapter.close();
		} catch (Exception e) {
			Log.e("Content Writer", "insertArticlePath: " + e.getMessage());
		}finally {
			// The finally block closes the adapter on every path, including when the insert
			// throws.
			dbAdapter.close();
		}

		Log.i("Content Writer", "insertArticlePath OUT");
		return insertedRowID;

	}

	/**************************************************************
	 * 
	 * insertArticlePath
	 * 
	 * @param articleList
	 * @return
	 **************************************************************/
	public long insertArticlePath(Context context,
			ArrayList<FilePathModel> articleList) {

		Log.i("Content Writer", "insertArticlePath IN");

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		long insertedRowID = 0;

		try {
			// Inserts one path per list entry in order; an exception stops the loop, entries
			// already written stay, and the result is the last successful row id or 0 for an empty
			// list.
			for (int i = 0; i < articleList.size(); i++) {
				Log.i("Content Writer", "trying to insert " + articleList.get(i).getArticleID());
				insertedRowID = dbAdapter.insertArticlePath(articleList.get(i).getArticleID(), 
						articleList.get(i).getFilePath(), articleList.get(i).getCreatedDate().toGMTString());

				Log.i("Content Writer", "insertArticlePath, Article Path Inserted: " + 
							articleList.get(i).getArticleID());
			}
		} catch (Exception e) {
			Log.e("Content Writer", "insertArticlePath: " + e.getMessage());
		}finally {
			// Runs on both normal and exceptional exit, so the adapter is closed even when an
			// entry fails.
			dbAdapter.close();
		}

		Log.i("Content Writer", "insertArticlePath OUT");
		return insertedRowID;

	}

	/**************************************************************
	 * 
	 * fetchArticlePath
	 * 
	 * @param article_id
	 * @return
	 **************************************************************/
	public ArticleFilePath fetchArticlePath(Context context, String article_id) {

		Log.i("Content Writer", "fetchArticlePath IN");

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();

		Cursor articleCursor = null;
		// Stays null when the adapter returns no cursor.
		ArticleFilePath articlePath = null;

		try {
			articleCursor = dbAdapter.fetchArticlePath(article_id);
			// A null cursor skips mapping and null is returned; a non-null but empty cursor
			// reaches the reads below, which throw, so the object created here is returned without
			// the fields this method would have set.
			if (articleCursor != null) {
				articlePath = new ArticleFilePath();
				// Only the first row is used; any further rows for the same article id are
				// ignored.
				articleCursor.moveToFirst();
				articlePath.setArticle_id(articleCursor.getString(articleCursor
						.getColumnIndex("article_id")));
				articlePath
						.setArticle_file_path(articleCursor.getString(articleCursor
								.getColumnIndex("article_file_path")));

			}
			if (articleCursor != null) articleCursor.close();
			dbAdapter.close();
		} catch (Exception e) {
			Log.i("Content Writer", "fetchArticlePath: " + e.getMessage());

			if (articleCursor != null) articleCursor.close();
			dbAdapter.close();
		}

		Log.i("Content Writer", "fetchArticlePath OUT");
		return articlePath;

	}

	/**************************************************************
	 * 
	 * fetchArticlePathMapList
	 * 
	 * @param context
	 * @return
	 **************************************************************/
	public HashMap<String, String> fetchArticlePathMapList(Context context) {

		Log.i("Content Writer", "fetchArticlePathMapList IN");

		// Empty map on a null cursor or a failure before the first row.
		HashMap<String, String> articlePathList = new HashMap<String, String>();
		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		Cursor articleCursor = null;

		try {
			articleCursor = dbAdapter.fetchArticlePathList();
			if (articleCursor != null) {
				articleCursor.moveToFirst();
				while (!articleCursor.isAfterLast()) {
					// Keyed by article id; if two rows share an id, put keeps the path of the
					// later row.
					articlePathList.put(articleCursor.getString(articleCursor
							.getColumnIndex("article_id")), articleCursor
							.getString(articleCursor
									.getColumnIndex("article_file_path")));
					articleCursor.move(1);
				}
			}
			if (articleCursor != null) articleCursor.close();
			dbAdapter.close();
		} catch (Exception e) {
			Log.e("Content Writer", "fetchArticlePath: " + e.getMessage());
			if (articleCursor != null) articleCursor.close();
			dbAdapter.close();
		}

		Log.i("Content Writer", "fetchArticlePathMapList OUT");
		return articlePathList;
	}

	/**************************************************************
	 * 
	 * fetchAllMagzinesIssuesAndArticles
	 * 
	 * @return
	 **************************************************************/
	public Subscription fetchAllMagzinesIssuesAndArticles(Context context) {

		Log.i("Content Writer", "fetchAllMagzinesIssuesAndArticles IN");

		Subscription subscriptions;
		Issues issues;
		Issue articles;
		// Builds the whole tree with one query per level. For two magazines with three issues
		// each, this is 1 + 2 + 6 = 9 queries, each on a freshly opened adapter.
		subscriptions = fetchAllSubscriptions(context);
		// Relies on each fetch method catching its own errors, so a failing level yields empty
		// children instead of stopping the whole build.
		Iterator<SubscriptionElement> iterator = subscriptions.getElement()
				.iterator();
		while (iterator.hasNext()) {
			SubscriptionElement subscriptionElement = iterator.next();
			// Uses fetchIssues rather than fetchRecentIssues, so every issue in the tree carries
			// its position.
			issues = fetchIssues(context, subscriptionElement.getMag_id());
			Iterator<IssuesElement> issuesIterator = issues.getElement().iterator();
			while (issuesIterator.hasNext()) {
				IssuesElement issuesElement = issuesIterator.next();
				// The articles for each issue are attached to that issue element before the issues
				// are attached to the magazine.
				articles = fetchArticles(context, issuesElement.getIssue_id());
				issuesElement.setArticles(articles);
			}
			subscriptionElement.setIssues(issues);
		}

		Log.i("Content Writer", "fetchAllMagzinesIssuesAndArticles OUT");
		return subscriptions;

	}

	/**************************************************************
	 * 
	 * deleteAllSubscriptions
	 * 
	 * @return
	 **************************************************************/
	public int deleteAllSubscriptions(Context context) {

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		// Unlike the fetch methods, no exception is caught here, so an adapter failure reaches the
		// caller.
		int deletedRows = dbAdapter.deleteAllSubscriptions();
		dbAdapter.close();
		return deletedRows;

	}

	/**************************************************************
	 * 
	 * deleteAllIssues
	 * 
	 * @return
	 **************************************************************/
	public int deleteAllIssues(Context context) {

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		// Returns the row count reported by the adapter; no try block, so errors propagate.
		int deletedRows = dbAdapter.deleteAllIssues();
		dbAdapter.close();
		return deletedRows;

	}

	/**************************************************************
	 * 
	 * deleteAllArticles
	 * 
	 * @return
	 **************************************************************/
	public int deleteAllArticles(Context context) {

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		// Same shape as deleteAllIssues; the result is the adapter's deleted-row count.
		int deletedRows = dbAdapter.deleteAllArticles();
		dbAdapter.close();
		return deletedRows;

	}

	/**************************************************************
	 * 
	 * deleteArticlesByArticleID
	 * 
	 * @return
	 **************************************************************/
	public int deleteArticlesByArticleID(Context context, String articleID) {

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		// Deletes by article id through the same adapter call insertArticles uses before
		// reinserting.
		int deletedRows = dbAdapter.deleteArticlesByArticleID(articleID);
		dbAdapter.close();
		return deletedRows;

	}
	
	/**************************************************************
	 * 
	 * deleteFavorite by ID
	 * 
	 * @return
	 **************************************************************/
	public int deleteFavorite(Context context, String id) {

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		// The id is passed as text; deleteFavoriteByName removes by name instead.
		int deletedRows = dbAdapter.deleteFavoriteByID(id);
		dbAdapter.close();
		return deletedRows;

	}
	
	/**************************************************************
	 * 
	 * deleteFavorite by Name
	 * 
	 * @return
	 **************************************************************/
	public int deleteFavoriteByName(Context context, String name) {

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		// Returns the adapter's count, which covers every row the name matched.
		int deletedRows = dbAdapter.deleteFavoriteByName(name);
		dbAdapter.close();
		return deletedRows;

	}

	/**************************************************************
	 * 
	 * deleteAllArticlePath
	 * 
	 * @return
	 **************************************************************/
	public int deleteAllArticlePath(Context context) {

		DatabaseAdapter dbAdapter = new DatabaseAdapter(context).open();
		// Returns the adapter's deleted-row count; like the other deletes it catches no exception.
		int deletedRows = dbAdapter.deleteAllArticlePath();
		dbAdapter.close();
		return deletedRows;

	}

}
