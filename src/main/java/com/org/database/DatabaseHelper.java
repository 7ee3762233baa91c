/*
 * Creates and migrates the app's SQLite schema through SQLiteOpenHelper, taking every table name
 * and SQL statement from Constants. The framework calls onCreate when the database file is new and
 * onUpgrade when the stored version is lower than the one passed to the constructor. onUpgrade
 * either makes a small change for a known version step or drops the tables and rebuilds everything
 * through onCreate.
 */
package com.org.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.org.utils.Constants;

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
		super(context, Constants.DATABASE_NAME, null,
				Constants.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		/*
		 * Drop and recreate all tables
		 */
		db.execSQL(Constants.DATABASE_DROP_SUBSCRIPTION);
		db.execSQL(Constants.DATABASE_DROP_ISSUES);
		db.execSQL(Constants.DATABASE_DROP_ARTICLES);
		db.execSQL(Constants.DATABASE_DROP_FAVORITE);
		db.execSQL(Constants.DATABASE_DROP_ARTICLES_FILE_PATHS);
		db.execSQL(Constants.DATABASE_DROP_JAVASRIPT_VARIABLES);
		db.execSQL(Constants.DATABASE_CREATE_SUBSCRIPTION);

		db.execSQL(Constants.DATABASE_CREATE_FAVORITES);

		db.execSQL(Constants.DATABASE_CREATE_ISSUES);
		db.execSQL(Constants.DATABASE_CREATE_ARTICLES);
		db.execSQL(Constants.DATABASE_CREATE_ARTICLES_FILE_PATHS);
		db.execSQL(Constants.DATABASE_CREATE_JAVASRIPT_VARIABLES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(DatabaseHelper.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");

		// The branch is picked from the version numbers alone. Only an exact step from 1 to 2, or
		// any upgrade that ends at 3 or at 4, keeps existing data. For example, 1 to 3 takes only
		// the version 3 branch, not the 1 to 2 one.
		if (oldVersion == 1 && newVersion == 2) {
			db.execSQL("DROP TABLE IF EXISTS "
					+ Constants.JSVARIABLES_TABLE);
			db.execSQL(Constants.DATABASE_CREATE_JAVASRIPT_VARIABLES);
		} else if (newVersion == 3) {
			db.execSQL("DROP TABLE IF EXISTS "
					+ Constants.JSVARIABLES_TABLE);
			db.execSQL(Constants.DATABASE_CREATE_JAVASRIPT_VARIABLES);
			// On SQLite, ALTER TABLE ADD fills the new column with NULL in rows that already
			// exist.
			db.execSQL("ALTER TABLE "
					+ Constants.ARTICLE_TABLE
					+ " ADD "
					+ Constants.DESCRIPTION_2 + " TEXT");
		} else if (newVersion == 4) {
			db.execSQL("ALTER TABLE " + Constants.SUBSCRIPTION_TABLE + " ADD " + Constants.NAME_2 + " TEXT");
			db.execSQL("ALTER TABLE " + Constants.ISSUES_TABLE + " ADD " + Constants.NAME_2 + " TEXT");
			db.execSQL(Constants.DATABASE_CREATE_FAVORITES);
		}
		else {
			db.execSQL("DROP TABLE IF EXISTS android_metadata");
			db.execSQL("DROP TABLE IF EXISTS "
					+ Constants.SUBSCRIPTION_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + Constants.ISSUES_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "
					+ Constants.ARTICLE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "
					+ Constants.ARTICLE_PATH_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "
					+ Constants.JSVARIABLES_TABLE);

			// onCreate runs its own drops first and then builds the whole current schema.
			onCreate(db);
		}
	}
}
