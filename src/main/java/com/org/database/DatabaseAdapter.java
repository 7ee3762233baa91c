package com.org.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * DatabaseAdapter
 */
public class DatabaseAdapter {

	/**
	 * Created on every open() call. Closing it in close() also closes the database it handed out.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * Null until open() runs. Every query, insert, update and delete below needs open() first.
	 */
	private SQLiteDatabase database;

	private Context context;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public DatabaseAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Open database
	 * 
	 * @return
	 * @throws SQLException
	 */
	public DatabaseAdapter open() throws SQLException {
		// A fresh helper each time. getWritableDatabase runs DatabaseHelper.onCreate or onUpgrade
		// here when the file is missing or on an older version.
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Close database
	 */
	public void close() {
		// Closes the database from open(). Cursors from this adapter must be closed by the caller
		// before this.
		dbHelper.close();
	}

	/**
	 * Start transaction
	 */
	public void startTransaction() {
		// Must be paired with finishTransactionSuccessful on the same thread. Writes stay
		// uncommitted until then.
		database.beginTransaction();
	}

	/**
	 * Commit transaction
	 */
	public void finishTransactionSuccessful() {
		// Marks the open transaction successful and ends it, which commits it. Throws
		// IllegalStateException when no transaction is open.
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Insert subscription into database
	 * 
	 * @param size
	 * @param mag_id
	 * @param name
	 * @param name_2
	 * @param position
	 * @param nav_type
	 * @param hidden
	 * @param description
	 * @param icon
	 * @param banner
	 * @param timein
	 * @param eanble_favorite
	 * @param background
	 * @param text_color
	 * @return
	 */
	public long insertSubscription(String size, String mag_id, String name,
			String name_2, String position, String nav_type, String hidden,
			String description, byte[] icon, byte[] banner, String timein,
			boolean eanble_favorite, String background, String text_color) {
		// position is turned into an integer there. A non-numeric value throws
		// NumberFormatException before anything is written.
		ContentValues initialValues = createSubscriptionContentValues(size,
				mag_id, name, name_2, position, nav_type, hidden, description,
				icon, banner, timein, eanble_favorite, background, text_color);
		// Returns the new row id, or -1 when the insert fails. A null mag_id is an example, since
		// that column is not null.
		return database.insert("subscription", null,
				initialValues);
	}

	/**
	 * Fetch all subscription information, order by position
	 * 
	 * @return
	 */
	public Cursor fetchAllSubscriptions() {
		// No _id column is selected, so this cursor cannot feed code that needs _id.
		String[] columns = new String[] { "size",
				"mag_id",
				"name",
				"name_2",
				"position",
				"nav_type",
				"hidden",
				"description",
				"icon",
				"banner",
				"timein",
				"enable_favorite",
				"background",
				"text_color" };

		String orderBy = "position";

		return database.query("subscription", columns,
				null, null, null, null, orderBy);
	}

	/**
	 * delete all subscription information
	 * 
	 * @return
	 */
	public int deleteAllSubscriptions() {
		return database.delete("subscription", null, null);
	}

	/**
	 * delete all subscription information by mag_id
	 * 
	 * @param mag_id
	 * @return
	 */
	public int deleteSubscriptionsByMagID(String mag_id) {
		// String.valueOf turns a null id into the text "null", so a null argument matches no real
		// row instead of throwing.
		return database.delete("subscription",
				"mag_id=?", new String[] { String.valueOf(mag_id) });
	}

	/**
	 * insert issue information to database
	 * 
	 * @param size
	 * @param mag_id
	 * @param issue_id
	 * @param size_on_disk
	 * @param name
	 * @param name_2
	 * @param position
	 * @param description
	 * @param publish_time
	 * @param icon
	 * @param banner
	 * @param timein
	 * @param menu_type
	 * @return
	 */
	public long insertIssue(String size, String mag_id, String issue_id,
			String size_on_disk, String name, String name_2, String position,
			String description, String publish_time, byte[] icon,
			byte[] banner, String timein, String menu_type) {
		ContentValues initialValues = createIssuesContentValues(size, mag_id,
				issue_id, size_on_disk, name, name_2, position, description,
				publish_time, icon, banner, timein, menu_type);
		return database.insert("issues", null,
				initialValues);
	}

	/**
	 * Get latest issue information
	 * 
	 * @param mag_id
	 * @return
	 */
	public Cursor fetchRecentIssues(String mag_id) {
		String[] columns = new String[] { "size",
				"mag_id", "issue_id",
				"issue_size",
				"name", "name_2",
				"position",
				"description",
				"publish_time",
				"icon", "banner",
				"timein",
				"menu_type" };

		// publish_time is a text column. Newest-first holds only if the stored strings sort
		// chronologically as text.
		String orderBy = "publish_time DESC";

		// Columns are the same as fetchIssues, but ordered by time instead of position.
		return database
				.query("issues", columns,
						"mag_id=?", new String[] { String.valueOf(mag_id) },
						null, null, orderBy);
	}

	/**
	 * Get issue information by mag_id
	 * 
	 * @param mag_id
	 * @return
	 */
	public Cursor fetchIssues(String mag_id) {
		String[] columns = new String[] { "size",
				"mag_id", "issue_id",
				"issue_size",
				"name", "name_2",
				"position",
				"description",
				"publish_time",
				"icon", "banner",
				"timein",
				"menu_type" };

		String orderBy = "position";

		return database.query("issues", columns,
				"mag_id=?", new String[] { String.valueOf(mag_id) }, null, null,
				orderBy);
	}

	/**
	 * Get all issue information
	 * 
	 * @return
	 */
	public Cursor fetchAllIssues() {
		String[] columns = new String[] { "size",
				"mag_id", "issue_id",
				"issue_size",
				"name", "name_2",
				"position",
				"description",
				"publish_time",
				"icon", "banner",
				"timein",
				"menu_type" };

		return database.query("issues", columns, null,
				null, null, null, null);
	}

	/**
	 * delete all issue information
	 * 
	 * @return
	 */
	public int deleteAllIssues() {
		return database.delete("issues", null, null);
	}

	/**
	 * delete all issue information by issue id
	 * 
	 * @param issue_id
	 * @return
	 */
	public int deleteIssuesByIssueID(String issue_id) {
		return database.delete("issues",
				"issue_id=?", new String[] { String.valueOf(issue_id) });
	}

	/**
	 * insert article to database
	 * 
	 * @param size
	 * @param cover
	 * @param issue_files
	 * @param issue_id
	 * @param article_id
	 * @param position
	 * @param description
	 * @param description_2
	 * @param toolbar
	 * @param redirect_url
	 * @param icon
	 * @param banner
	 * @param search_type
	 * @param timein
	 * @param menu_type
	 * @return
	 */
	public long insertArticle(String size, byte[] cover, String issue_files,
			String issue_id, String article_id, String position,
			String description, String description_2, String toolbar,
			String redirect_url, byte[] icon, byte[] banner,
			String search_type, String timein, String menu_type) {
		ContentValues initialValues = createArticleContentValues(size, cover,
				issue_files, issue_id, article_id, position, description,
				description_2, toolbar, redirect_url, icon, banner,
				search_type, timein, menu_type);
		return database.insert("articles", null,
				initialValues);
	}

	/**
	 * Get article information by issue id order by position
	 * 
	 * @param issue_id
	 * @return
	 */
	public Cursor fetchArticles(String issue_id) {
		Log.e("issue_id", issue_id);
		// menu_type is listed twice, so the cursor holds it at both the first and the last index.
		String[] columns = new String[] { "menu_type",
				"size", "cover",
				"issue_files",
				"issue_id",
				"article_id",
				"position",
				"description",
				"description_2",
				"toolbar",
				"redirect_url",
				"icon", "banner",
				"search_type",
				"timein",
				"menu_type" };

		String orderBy = "position";

		return database.query("articles", columns,
				"issue_id=?", new String[] { String.valueOf(issue_id) }, null,
				null, orderBy);
	}

	/**
	 * Returns at most one row, because the last argument is a limit of "1". It matches an article
	 * whose redirect_url still contains "device_id" and whose article_id compares greater than
	 * lastId. lastId is an int, so it can be concatenated into the SQL unquoted.
	 */
	public Cursor fetchNextArticleWithRedirectURL(int lastId) {
		String[] columns = new String[] { "size",
				"cover",
				"issue_files",
				"issue_id",
				"article_id",
				"position",
				"description",
				"description_2",
				"toolbar",
				"redirect_url",
				"icon", "banner",
				"search_type",
				"timein",
				"menu_type" };

		return database
				.query("articles",
						columns,
						"redirect_url LIKE '%device_id%' AND article_id > "
								+ lastId, null, null, null, null, "1");
	}

	/**
	 * The cursor has one row with one column, the count. Rows with a NULL redirect_url are not
	 * counted, because NULL='' is not true.
	 */
	public Cursor countAllArticlesWithNoRedirectURL() {
		return database.rawQuery("select count(1) from "
				+ "articles"
				+ " where redirect_url=''", null);
	}

	/**
	 * Get all article information that redirect url is empty
	 * 
	 * @return
	 */
	public Cursor fetchAllArticlesWithNoRedirectURL() {
		String[] columns = new String[] { "size",
				"cover",
				"issue_files",
				"issue_id",
				"article_id",
				"position",
				"description",
				"description_2",
				"toolbar",
				"redirect_url",
				"icon", "banner",
				"search_type",
				"timein",
				"menu_type" };

		// Matches only the empty string, never NULL. This is the same rule as
		// countAllArticlesWithNoRedirectURL, so the count and this cursor agree.
		return database.query("articles", columns,
				"redirect_url" + "=''", null, null,
				null, null);
	}

	/**
	 * Get all article information whose redirect url contains device_id
	 * 
	 * @return
	 */
	public Cursor fetchArticlesWithRedirectURL() {
		// _id is included here so a caller can pass it to updateArticlesWithRedirectURL, which
		// matches on _id.
		String[] columns = new String[] { "_id",
				"size",
				"cover",
				"issue_files",
				"issue_id",
				"article_id",
				"position",
				"description",
				"description_2",
				"toolbar",
				"redirect_url",
				"icon", "banner",
				"search_type",
				"timein",
				"menu_type" };

		// The LIKE pattern is literal text, not a bound argument. It matches "device_id" anywhere
		// in the URL.
		return database.query("articles", columns,
				"redirect_url"
						+ " LIKE '%device_id%'", null, null, null, null);
	}

	/**
	 * update device id to article
	 * 
	 * @param emulatorId
	 * @param deviceId
	 */
	public void updateDeviceIDInRedirectURL(String emulatorId, String deviceId) {
		// There is no WHERE clause. Every occurrence of emulatorId in every article's redirect_url
		// is replaced. The values are bound as arguments, so quotes in them do not break the SQL.
		database.execSQL("Update articles Set "
				+ "redirect_url = replace("
				+ "redirect_url,?,?)",
				new Object[] { String.valueOf(emulatorId), String.valueOf(deviceId) });
	}

	/**
	 * update redirect url
	 * 
	 * @param id
	 * @param strUrl
	 * @return
	 */
	public int updateArticlesWithRedirectURL(int id, String strUrl) {
		ContentValues values = new ContentValues();
		values.put("redirect_url", strUrl);
		// Returns the number of rows changed: 1 for an existing _id, 0 otherwise.
		return database.update("articles", values,
				"_id" + "=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Get article information by article id
	 * 
	 * @param article_id
	 * @return
	 */
	public Cursor fetchArticlesByArticleID(String article_id) {
		String[] columns = new String[] { "size",
				"cover",
				"issue_files",
				"issue_id",
				"article_id",
				"position",
				"description",
				"description_2",
				"toolbar",
				"redirect_url",
				"icon", "banner",
				"search_type",
				"timein",
				"menu_type" };

		String orderBy = "position";

		return database.query("articles", columns,
				"article_id=?", new String[] { String.valueOf(article_id) },
				null, null, orderBy);
	}

	/**
	 * Get article information that do not have redirect url
	 * 
	 * @return
	 */
	public Cursor fetchArticlesWithoutRedirectURL() {
		String[] columns = new String[] { "size",
				"cover",
				"issue_files",
				"issue_id",
				"article_id",
				"position",
				"description",
				"description_2",
				"toolbar",
				"redirect_url",
				"icon", "banner",
				"search_type",
				"timein",
				"menu_type" };

		String orderBy = "position";

		return database.query(
				"articles",
				columns,
				"redirect_url" + "=''", null, null,
				null, orderBy);
	}

	/**
	 * delete all article information
	 * 
	 * @return
	 */
	public int deleteAllArticles() {
		return database.delete("articles", null, null);
	}

	public int deleteArticlesByArticleID(String articleId) {
		// articleId is bound directly, without String.valueOf, so a null here is rejected by the
		// bind instead of becoming "null".
		return database.delete("articles",
				"article_id" + "=?",
				new String[] { articleId });
	}

	public int deleteFavoriteByID(String id) {
		return database
				.delete("favorites",
						"_id=?", new String[] { String.valueOf(id) });
	}

	public int deleteFavoriteByName(String name) {
		// Deletes every favorite with this name, because name is not unique in the schema.
		return database.delete("favorites",
				"name" + "=?", new String[] { name });
	}

	/**
	 * insert article path to database
	 * 
	 * @param article_id
	 * @param article_file_path
	 * @param timein
	 * @return
	 */
	public long insertArticlePath(String article_id, String article_file_path,
			String timein) {
		ContentValues initialValues = createArticlePathContentValues(
				article_id, article_file_path, timein);
		return database.insert("filepath", null,
				initialValues);
	}

	/**
	 * Get article path by article id
	 * 
	 * @param article_id
	 * @return
	 */
	public Cursor fetchArticlePath(String article_id) {
		String[] columns = new String[] {
				"article_id",
				"article_file_path",
				"timein" };

		return database.query("filepath", columns,
				"article_id=?", new String[] { String.valueOf(article_id) },
				null, null, null);
	}

	/**
	 * Get all article path information
	 * 
	 * @return
	 */
	public Cursor fetchArticlePathList() {
		String[] columns = new String[] {
				"article_id",
				"article_file_path",
				"timein" };

		return database.query("filepath", columns, null,
				null, null, null, null);
	}

	/**
	 * delete all article path information
	 * 
	 * @return
	 */
	public int deleteAllArticlePath() {
		return database.delete("filepath", null, null);
	}

	/*
	 * Private methods
	 */

	private ContentValues createSubscriptionContentValues(String size,
			String mag_id, String name, String name_2, String position,
			String nav_type, String hidden, String description, byte[] icon,
			byte[] banner, String timein, boolean enable_favorite,
			String background, String text_color) {
		ContentValues values = new ContentValues();

		int positionINT;
		// A null or empty position is stored as -1. With ascending order by position, such rows
		// come before any non-negative position. For example, "" gives -1 and "3" gives 3.
		if (position == null || position.equals("")) {
			positionINT = -1;
		} else {
			positionINT = Integer.parseInt(position);
		}

		values.put("size", size);
		values.put("mag_id", mag_id);
		values.put("name", name);
		values.put("name_2", name_2);
		values.put("position", positionINT);
		values.put("nav_type", nav_type);
		values.put("hidden", hidden);
		values.put("description", description);
		values.put("icon", icon);
		values.put("banner", banner);
		values.put("timein", timein);
		values.put("background", background);
		values.put("text_color", text_color);
		// Stored as 1 or 0 because SQLite has no boolean type. isFavoriteEnableSubcription tests
		// for =1.
		if (enable_favorite) {
			values.put("enable_favorite",
					Integer.valueOf(1));
		} else {
			values.put("enable_favorite",
					Integer.valueOf(0));
		}
		return values;
	}

	private ContentValues createIssuesContentValues(String size,
			String mag_id, String issue_id, String size_on_disk, String name,
			String name_2, String position, String description,
			String publish_time, byte[] icon, byte[] banner, String timein,
			String menu_type) {
		ContentValues values = new ContentValues();

		int positionINT;
		// Same rule as for subscriptions: null or "" gives -1, anything else must parse as an int.
		if (position == null || position.equals("")) {
			positionINT = -1;
		} else {
			positionINT = Integer.parseInt(position);
		}

		values.put("size", size);
		values.put("mag_id", mag_id);
		values.put("issue_id", issue_id);
		// The size_on_disk parameter is stored in the issue_size column.
		values.put("issue_size", size_on_disk);
		values.put("name", name);
		values.put("name_2", name_2);
		values.put("menu_type", menu_type);

		values.put("position", positionINT);
		values.put("description", description);
		values.put("publish_time", publish_time);
		values.put("icon", icon);
		values.put("banner", banner);
		values.put("timein", timein);
		return values;
	}

	private ContentValues createArticleContentValues(String size, byte[] cover,
			String issue_files, String issue_id, String article_id,
			String position, String description, String description_2,
			String toolbar, String redirect_url, byte[] icon, byte[] banner,
			String search_type, String timein, String menu_type) {
		ContentValues values = new ContentValues();

		int positionINT;
		// Same position rule as for subscriptions and issues.
		if (position == null || position.equals("")) {
			positionINT = -1;
		} else {
			positionINT = Integer.parseInt(position);
		}

		values.put("size", size);
		values.put("cover", cover);
		values.put("issue_files", issue_files);
		values.put("issue_id", issue_id);
		values.put("article_id", article_id);
		values.put("position", positionINT);
		values.put("description", description);
		values.put("description_2", description_2);
		values.put("toolbar", toolbar);
		values.put("redirect_url", redirect_url);
		values.put("icon", icon);
		values.put("banner", banner);
		values.put("menu_type", menu_type);
		values.put("search_type", search_type);
		values.put("timein", timein);
		return values;
	}

	private ContentValues createArticlePathContentValues(String article_id,
			String article_file_path, String timein) {
		ContentValues values = new ContentValues();

		values.put("article_id", article_id);
		values.put("article_file_path",
				article_file_path);
		values.put("timein", timein);
		return values;
	}

	/**
	 * delete all js variable information
	 * 
	 * @return
	 */
	public int deleteAllJSVariable() {
		return database.delete("jsVariables", null, null);
	}

	/**
	 * insert js variable to database
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public long insertJSVariable(String key, String value) {
		ContentValues initialValues = createJSVaribaleContentValues(key, value);
		// key has no unique constraint, so inserting an existing key adds a second row rather than
		// replacing the first.
		return database.insert("jsVariables", null,
				initialValues);
	}

	public long insertFavorite(String name, String url) {
		ContentValues initialValues = createFavoriteContentValues(name, url);
		return database.insert("favorites", null,
				initialValues);
	}

	/**
	 * update js variable information
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public int updateJSVariable(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("value", value);
		// Updates every row with this key. Returns 0 and inserts nothing when the key is absent.
		return database.update("jsVariables", values,
				"key" + "=?", new String[] { key });
	}

	/**
	 * Get js variable information by keyword
	 * 
	 * @param key
	 * @return
	 */
	public Cursor fetchJSVariableByKey(String key) {
		String[] columns = new String[] { "key",
				"value" };

		return database.query("jsVariables", columns,
				"key" + "=?", new String[] { key },
				null, null, null);
	}

	/**
	 * to Check if there are other magazines with enabled favorites
	 * 
	 * @return
	 */
	public Cursor isFavoriteEnableSubcription() {
		// The cursor has one row if any subscription has enable_favorite=1, and no rows otherwise.
		// LIMIT 1 stops the scan at the first match.
		return database
				.rawQuery(
						"SELECT 1 FROM "
								+ "subscription"
								+ " WHERE " + "enable_favorite" + "=1 LIMIT 1",
						null);
	}

	/**
	 * to Check if there are other issues with enabled favorites
	 * 
	 * @return
	 */
	public Cursor isFavoriteEnableIssues() {
		// The insert path here never sets enable_favorite for issues, so rows added by insertIssue
		// hold NULL and never match.
		return database
				.rawQuery(
						"SELECT 1 FROM "
								+ "issues"
								+ " WHERE " + "enable_favorite" + "=1 LIMIT 1",
						null);
	}

	/**
	 * to Check if there are other articles with enabled favorites
	 * 
	 * @return
	 */
	public Cursor isFavoriteEnableArticles() {
		// The insert path here never sets enable_favorite for articles either, so inserted rows
		// hold NULL and never match.
		return database
				.rawQuery(
						"SELECT 1 FROM "
								+ "articles"
								+ " WHERE " + "enable_favorite" + "=1 LIMIT 1",
						null);
	}

	/**
	 * Get info of all js variable
	 * 
	 * @return
	 */
	public Cursor fetchAllJSVariables() {
		String[] columns = new String[] { "key",
				"value" };

		return database.query("jsVariables", columns, null,
				null, null, null, null);
	}

	public Cursor fetchAllFavorites() {
		String[] columns = new String[] { "_id",
				"name", "data" };

		return database.query("favorites", columns, null,
				null, null, null, null);
	}

	private ContentValues createFavoriteContentValues(String name, String data) {
		ContentValues values = new ContentValues();

		values.put("name", name);
		values.put("data", data);
		return values;
	}

	private ContentValues createJSVaribaleContentValues(String key, String value) {
		ContentValues values = new ContentValues();

		values.put("key", key);
		values.put("value", value);
		return values;
	}
}
