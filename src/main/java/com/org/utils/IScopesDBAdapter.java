package com.org.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a prebuilt database file copied from assets. onCreate and onUpgrade are empty, so this
 * helper never builds or migrates the schema.
 */
public class IScopesDBAdapter extends SQLiteOpenHelper {
	private Context iScopeContext;
	private SQLiteDatabase iScopeDB;

	public IScopesDBAdapter(Context ctx) {
		// Because onUpgrade is empty, changing this version number alters no tables.
		super(ctx, Constants.DATABASE_NAME, null, 2);

		iScopeContext = ctx;
	}

    //Execute query
	public void CreateTables(String command) throws SQLException {
		try {
			this.iScopeDB.execSQL(command);
		} catch (SQLException ex) {
			throw ex;
		}
	}

	
	//Run a raw query and return its cursor
	public Cursor fetchTableData(String sql) {

		Cursor mCursor = this.iScopeDB.rawQuery(sql, null);

		if (mCursor != null) {
			return mCursor;
		}
		return null;
	}
	
	public void executeQuery(String sql) {
	
			this.iScopeDB.execSQL(sql);
		
	}

	// ===============================================================================
	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {
		// close() followed by getReadableDatabase() creates an empty file and its directories at
		// the default path. copyDataBase then overwrites that file.
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.close();
			getReadableDatabase();
			try {
				copyDataBase();

			} catch (IOException e) {

				throw new Error("Error copying database");

			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		// Existence is tested by opening the file read-only. Any SQLiteException counts as
		// missing, including from a file that exists but cannot be opened.
		SQLiteDatabase checkDB = null;

		try {
			String myPath = Configurations.DB_PATH + Constants.DATABASE_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {
			// database does't exist yet.
		}

		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB != null ? true : false;
	}

	/**
	 * Two asset layouts are handled. A single DATABASE_NAME.mp3 is copied as it is. Otherwise
	 * DATABASE_NAME1.mp3..N.mp3 are concatenated in that order.
	 */
	private static void CopyDatabase(Context ctxt) throws IOException {
		File DBFile = new File(Configurations.DB_PATH+Constants. DATABASE_NAME);
		AssetManager am = ctxt.getAssets();
	   
			
			// Check if galmevel exist
			if(countChunk(am, "", Constants.DATABASE_NAME+".mp3")==1)
			{
				Log.e("debug","copy GalmeVel.mp3");

				   InputStream myInput = am.open(Constants. DATABASE_NAME+".mp3",AssetManager.ACCESS_STREAMING);

			       // Path to the just created empty db
			       String outFileName = Configurations.DB_PATH+Constants. DATABASE_NAME;

			       //because it is empty and we are going to fill it with database, I will delete
			       // then create file.
			       File f = new File(outFileName);
			       // Removes the old file so the copy starts from an empty file.
			       if (f.exists()) {
			        f.delete();
			       }

			       //Open the empty db as the output stream
			       OutputStream myOutput = new FileOutputStream(outFileName);

			       try {
			          //transfer bytes from the inputfile to the outputfile
			          byte[] buffer = new byte[1024];
			          int length;
			          while ((length = myInput.read(buffer)) > 0) {
			          myOutput.write(buffer, 0, length);
			          }

			          myOutput.flush();
			       } finally {
			          //Close the streams
			          myOutput.close();
			          myInput.close();
			       }
			          Log.e("debug","finish copy GalmeVel.mp3");

		return;
		}
		// Every root asset whose name contains DATABASE_NAME counts as a chunk. With X1.mp3,
		// X2.mp3 and X3.mp3 this gives 3, and any unrelated asset whose name matches adds one
		// more.
		int numberOfChunk = countChunk(am, "", Constants.DATABASE_NAME);
		Log.e("numberOfChunk db", "nr:"+numberOfChunk);
		// return if there is not chunk else override db file by default db file
		if (numberOfChunk <= 0) return;
		
		if (DBFile.exists())
			DBFile.delete();
		File dbFolder = new File(Configurations.DB_PATH);
		// Creates DB_PATH when it is absent, so createNewFile can succeed.
		dbFolder.mkdirs();
		DBFile.createNewFile();
		OutputStream os = new FileOutputStream(DBFile);
		int r;
		byte[] b = new byte[1024];
		
		// Numbering is 1-based and must be contiguous. A missing number makes open throw after
		// earlier chunks were written; the partial file is then deleted.
		try {
			for (int i = 1; i <= numberOfChunk; i++) {
				String chunkName = String.format(Constants.DATABASE_NAME+"%d.mp3", i);
				InputStream is = am.open(chunkName);
				try {
					while ((r = is.read(b)) != -1) {
						os.write(b, 0, r);
					}
				} finally {
					is.close();
				}
			}
		} catch (IOException e) {
			os.close();
			DBFile.delete();
			throw e;
		}

		os.close();

	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	public void copyDataBase() throws IOException {
		// A failed read or write is thrown on to the caller; other exceptions are printed.
		try {
			
			CopyDatabase(this.iScopeContext);
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// ===================================================
	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = Configurations.DB_PATH + Constants.DATABASE_NAME;
		// Opens the file directly, outside the helper's own open calls. close() closes both
		// handles.
		iScopeDB = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public synchronized void close() {

		if (iScopeDB != null)
			iScopeDB.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	
	/**
	 * Substring match on the names listed under path ("" is the asset root). An IOException from
	 * list returns 0.
	 */
	static int countChunk(AssetManager mgr, String path, String fileName) {
	    int result = 0;
	    try {
	        String[] list = mgr.list(path);
	        if (list != null){
	        	for (int i = 0; i < list.length; ++i) {
	        		 if (list[i].contains(fileName)) result++;
	        	}
	        }
	        
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return result;
	}
}
