package com.org.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * DatabaseHelper
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public DatabaseHelper(Context context) {
		// Database file "GalmeVel" at schema version 5. Raising the number makes the next open run
		// onUpgrade.
		super(context, "GalmeVel", null,
				5);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		/*
		 * Drop and recreate all tables
		 */
		db.execSQL("DROP TABLE IF EXISTS subscription");
		// The drops let onCreate also rebuild the schema when onUpgrade calls it. This is the only
		// place favorites is dropped on that path.
		db.execSQL("DROP TABLE IF EXISTS issues");
		db.execSQL("DROP TABLE IF EXISTS articles");
		db.execSQL("DROP TABLE IF EXISTS favorites");
		db.execSQL("DROP TABLE IF EXISTS filepath");
		db.execSQL("DROP TABLE IF EXISTS jsVariables");
		// position is an integer column, so ORDER BY position sorts numerically. The adapter
		// stores -1 for a missing position.
		db.execSQL("create table subscription (enable_favorite NUMERIC,_id integer primary key autoincrement, size text, mag_id text not null, name text,name_2 text, position integer, nav_type text, hidden text, description text, icon BLOB, banner BLOB, timein text, background text, text_color text);");

		db.execSQL("CREATE TABLE favorites (_id integer primary key autoincrement, name TEXT, data TEXT)");

		db.execSQL("create table issues (menu_type TEXT, enable_favorite NUMERIC,_id integer primary key autoincrement, size text, mag_id text, issue_id text not null, issue_size text, name text,name_2 text, position integer, description text, publish_time text, icon BLOB, banner BLOB, timein text);");
		db.execSQL("create table articles (menu_type TEXT, enable_favorite NUMERIC,_id integer primary key autoincrement, size text, cover BLOB, issue_files text, issue_id text, article_id text, position integer, description text, description_2 text, toolbar text, redirect_url text, icon BLOB, banner BLOB, search_type text, timein text);");
		// article_id is not null here, so insertArticlePath with a null article_id fails and
		// returns -1.
		db.execSQL("create table filepath (_id integer primary key autoincrement, article_id text not null, article_file_path text, timein text);");
		db.execSQL("create table jsVariables (_id integer primary key autoincrement, key text not null, value text );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(DatabaseHelper.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");

		// Only the first branch checks oldVersion. The others are chosen by newVersion alone, so
		// each applies only its own step. With version 5, every upgrade falls through to the final
		// branch.
		if (oldVersion == 1 && newVersion == 2) {
			db.execSQL("DROP TABLE IF EXISTS "
					+ "jsVariables");
			db.execSQL("create table jsVariables (_id integer primary key autoincrement, key text not null, value text );");
		} else if (newVersion == 3) {
			db.execSQL("DROP TABLE IF EXISTS "
					+ "jsVariables");
			db.execSQL("create table jsVariables (_id integer primary key autoincrement, key text not null, value text );");
			db.execSQL("ALTER TABLE "
					+ "articles"
					+ " ADD "
					+ "description_2" + " TEXT");
		} else if (newVersion == 4) {
			db.execSQL("ALTER TABLE " + "subscription" + " ADD " + "name_2" + " TEXT");
			db.execSQL("ALTER TABLE " + "issues" + " ADD " + "name_2" + " TEXT");
			db.execSQL("CREATE TABLE favorites (_id integer primary key autoincrement, name TEXT, data TEXT)");
		}
		else {
			// The full reset path drops the tables here, and onCreate drops favorites. All stored
			// data is lost.
			db.execSQL("DROP TABLE IF EXISTS android_metadata");
			db.execSQL("DROP TABLE IF EXISTS "
					+ "subscription");
			db.execSQL("DROP TABLE IF EXISTS " + "issues");
			db.execSQL("DROP TABLE IF EXISTS "
					+ "articles");
			db.execSQL("DROP TABLE IF EXISTS "
					+ "filepath");
			db.execSQL("DROP TABLE IF EXISTS "
					+ "jsVariables");

			onCreate(db);
		}
	}
}
