/*
 * Gathers the shared names for the local SQLite store: the table and column names, and the DROP,
 * CREATE and TRUNCATE statements for the favorites, jsVariables, issues, articles, filepath and
 * subscription tables. It also holds the parameter keys and method names for server requests,
 * logging tags and global counters that change at run time. The column-name constants and the
 * CREATE strings are separate literals, so a column renamed in one must be renamed in the other,
 * or queries built from the constants will name a column the table does not have.
 */
package com.org.utils;

public class Constants {

	
	/******************************************************
	 * 
	 *Application Default Config Parameters  
	 * 
	 ******************************************************/
	public static final String EMULATOR_ID				=		"000000000000000";
	 public static String ENCRYPTION_KEY		=		"";
	 public static String EXCEPTION				=		"Exception";
	
	/******************************************************
	 * 
	 *Database Config Parameters  
	 * 
	 ******************************************************/
    public static final String  DATABASE_NAME       = "GalmeVel";
    public static final int		DATABASE_VERSION	= 5;

    /**
     * Every CREATE statement here declares this column as an autoincrement integer primary key.
     * Android cursor adapters also need a column with this name.
     */
    public static final String  KEY_ROWID           = "_id";
    
    /**
     * Run this before DATABASE_CREATE_FAVORITES to rebuild the table, because the CREATE has no IF
     * NOT EXISTS and fails if the table already exists. The same DROP-then-CREATE order applies to
     * every table here.
     */
    public static final String	DATABASE_DROP_FAVORITE			= "DROP TABLE IF EXISTS favorites";
	public static final String	DATABASE_CREATE_FAVORITES		= "CREATE TABLE favorites (_id integer primary key autoincrement, "
																+ "name TEXT, data TEXT)";
    
    /**
     * Key-value store for values saved under a name; the key column is NOT NULL but not unique, so
     * the same key can appear in several rows.
     */
    public static final String  JSVARIABLES_TABLE   = "jsVariables";
    public static final String  JSVARIABLES_KEY     = "key";
    public static final String  JSVARIABLES_VALUE   = "value";
  
    public static final String	DATABASE_DROP_JAVASRIPT_VARIABLES		= "DROP TABLE IF EXISTS jsVariables";
	public static final String	DATABASE_CREATE_JAVASRIPT_VARIABLES		= "create table jsVariables (_id integer primary key autoincrement, "
																+ "key text not null, value text );";
    /******************************************************
	 * 
	 *Issues Table Config Parameters  
	 * 
	 ******************************************************/
    public static final String  ISSUES_TABLE        = "issues";
    /**
     * ISSUES_SIZE and ISSUES_ISSUE_SIZE name two different columns, size and issue_size.
     */
    public static final String  ISSUES_SIZE         = "size";
    public static final String  ISSUES_ISSUE_ID     = "issue_id";
    public static final String  IMAGE     			= "image";
    
    public static final String  ISSUES_MAG_ID        		   = "mag_id";
    public static final String  ISSUES_ISSUE_SIZE              = "issue_size";
    public static final String  ISSUES_NAME                    = "name";
    public static final String  NAME_2                    	   = "name_2";
    public static final String  ISSUES_POSITION                = "position";
    public static final String  ISSUES_DESCRIPTION             = "description";
    public static final String  ISSUES_PUBLISH_TIME            = "publish_time";
    public static final String  ISSUES_ICON            		   = "icon";
    public static final String  ISSUES_BANNER                  = "banner";
	public static final String  ISSUES_TIMEIN           = "timein";
	
	public static final String	DATABASE_DROP_ISSUES		= "DROP TABLE IF EXISTS issues";
	/**
	 * issue_id is the only NOT NULL data column. The menu_type and enable_favorite columns have no
	 * name constants here, and icon and banner hold raw image bytes as BLOBs.
	 */
	public static final String	DATABASE_CREATE_ISSUES		= "create table issues (menu_type TEXT, enable_favorite NUMERIC,_id integer primary key autoincrement, "
															+ "size text, "+ "mag_id text, "+ "issue_id text not null, issue_size text, name text,name_2 text, position integer, "
															+ "description text, publish_time text, icon BLOB, banner BLOB, timein text);";

	public static final String	DATABASE_TRUNCATE_ISSUES		= "TRUNCATE TABLE issues";
	
	/******************************************************
	 * 
	 *Articles Table Config Parameters  
	 * 
	 ******************************************************/
    public static final String  ARTICLE_TABLE        		   = "articles"; 
    
    /**
     * Articles point back to their issue through issue_id as text, with no foreign key, so an
     * article row can name an issue that has no row in issues.
     */
    public static final String  ARTICLE_ID   		    = "article_id";
    public static final String  ARTICLE_ISSUE_ID        		   = "issue_id";   
    public static final String  ARTICLE_ISSUE_FILES 			   = "issue_files";
    public static final String  ARTICLE_POSITION   				   = "position";
    public static final String  ARTICLE_DESCRIPTION				   = "description";
    /**
     * Column written only in the CREATE strings and this constant, holding a second description
     * beside ARTICLE_DESCRIPTION.
     */
    public static final String  DESCRIPTION_2 = "description_2";
    public static final String  ARTICLE_SIZE           			   = "size";
    public static final String  ARTICLE_TOOLBAR          		   = "toolbar";
    /**
     * The table stores the toolbar and redirect URL as plain text.
     */
    public static final String  ARTICLE_REDIRECT_URL			   = "redirect_url";
    public static final String  ARTICLE_COVER					   = "cover";
    public static final String  ARTICLE_ICON                       = "icon";
    public static final String  ARTICLE_BANNER				       = "banner";
    public static final String  ARTICLE_TIMEIN           = "timein";
    public static final String  ARTICLE_SEARCH_TYPE           = "search_type";
    

	
	
	public static final String	DATABASE_DROP_ARTICLES			= "DROP TABLE IF EXISTS articles";
	public static final String	DATABASE_TRUNCATE_ARTICLES			= "TRUNCATE TABLE articles";
	/**
	 * Only the _id key is constrained; article_id and issue_id may be null or repeated.
	 */
	public static final String	DATABASE_CREATE_ARTICLES		= "create table articles (menu_type TEXT, enable_favorite NUMERIC,_id integer primary key autoincrement, "
															+ "size text, cover BLOB, issue_files text, "
															+ "issue_id text, "+ "article_id text, "+ "position integer, "
															+ "description text, description_2 text, "+ "toolbar text, "
															+ "redirect_url text, " + "icon BLOB, banner BLOB, search_type text, " + "timein text);";
	
	

	/******************************************************
	 * 
	 *Articles Path Table Config Parameters  
	 * 
	 ******************************************************/
	  public static final String  ARTICLE_PATH_TABLE        		   = "filepath";
	  /**
	   * filepath rows map an article_id to one stored file path. No uniqueness is declared, so one
	   * article may have several rows, one per file.
	   */
	  public static final String  ARTICLE_PATH_ARTICLE_ID   		    = "article_id";
	  public static final String  ARTICLE_PATH_FILE_PATH                 = "article_file_path";
	  public static final String  ARTICLE_PATH_TIMEIN                   = "timein";
	  
	  
		public static final String	DATABASE_DROP_ARTICLES_FILE_PATHS			= "DROP TABLE IF EXISTS filepath";
		public static final String	DATABASE_TRUNCATE_ARTICLES_FILE_PATHS			= "TRUNCATE TABLE filepath";
		public static final String	DATABASE_CREATE_ARTICLES_FILE_PATHS		= "create table filepath (_id integer primary key autoincrement, "    		
				                                                                + "article_id text not null, "
				                                                                + "article_file_path text, "
				                                                                + "timein text);";
	

	/******************************************************
	 * 
	 *Subscription Table Config Parameters  
	 * 
	 ******************************************************/
	  public static final String  SUBSCRIPTION_TABLE        		   = "subscription";
	  public static final String  SUBSCRIPTION_SIZE         		   = "size";
	  public static final String  SUBSCRIPTION_MAG_ID      	           = "mag_id";
	  public static final String  SUBSCRIPTION_NAME                    = "name";
	  public static final String  SUBSCRIPTION_POSITION                = "position";
	  /**
	   * hidden is declared as text, not a number, so readers compare its string value.
	   */
	  public static final String  SUBSCRIPTION_HIDDEN                  = "hidden";
	  public static final String  SUBSCRIPTION_DESCRIPTION             = "description";
	  /**
	   * Holds one of the NAV_TYPE_ values in ActivityConstants, such as recent_issue.
	   */
	  public static final String  SUBSCRIPTION_NAV_TYPE                = "nav_type";
	  public static final String  SUBSCRIPTION_TIMEIN           = "timein";
	  public static final String  SUBSCRIPTION_ICON            		   = "icon";
	  public static final String  SUBSCRIPTION_BANNER                  = "banner";
	

	
	public static final String	DATABASE_DROP_SUBSCRIPTION		= "DROP TABLE IF EXISTS subscription";
	public static final String	DATABASE_TRUNCATE_SUBSCRIPTION		= "TRUNCATE TABLE subscription";
	/**
	 * mag_id is NOT NULL here. The name_2, background and text_color columns exist only in this
	 * statement and have no name constants.
	 */
	public static final String	DATABASE_CREATE_SUBSCRIPTION	= "create table subscription (enable_favorite NUMERIC,_id integer primary key autoincrement, "
                                                                + "size text, "+ "mag_id text not null, name text," + "name_2 text, "
                                                                + "position integer, nav_type text, hidden text, "
                                                                + "description text, icon BLOB, banner BLOB, timein text, background text, text_color text);";

	/******************************************************
	 * 
	 *Action Parameters  
	 * 
	 ******************************************************/
	 public static final String  DEVICE_ID          = "device_id";
	 public static final String  CLIENT_TYPE        = "client_type";
	 public static final String  CLIENT_TYPE_ANDROID= "android";
	 
	 public static final String  CLIENT_VERSION     = "client_version";
	 public static final String  PRODUCT_ID         = "product_id";
	 public static final String  REGISTRATION_ID    = "registration_id";
	 public static final String  SYNC_ALL    		= "sync_all";
	 public static final String  MAG_ID             = "mag_id";
	 
	 
	 /**
	  * Key for the request's method parameter. The MATHOD_ values that follow are what it carries.
	  */
	 public static final String  MATHOD             = "method";
	 public static final String  MATHOD_CONFIG      = "config";
	 public static final String  MATHOD_GET_ISSUES  = "get_issues";
	 public static final String  MATHOD_GET_ISSUE   = "get_issue";
	 public static final String  MATHOD_GET_SUBSCRIPTION = "get_subscriptions";
	 public static final String  MATHOD_LOG         = "log";
	 
	 /**
	  * Values for the IS_BANNER parameter, sent as the strings true and false rather than
	  * booleans.
	  */
	 public static final String  BANNER_TRUE      = "true";
	 public static final String  BANNER_FALSE     = "false";
	
	 public static final String  IS_BANNER          = "is_banner";
	 
	 public static final String  ISSUE_ID            = "issue_id";
	 /**
	  * ISSUE_IDS and ISSUE_PUBLISH_TIMES are the request keys for the lists that ActivityConstants
	  * holds in CONFIG_ISSUES and CONFIG_PUBLISH_TIMES.
	  */
	 public static final String  ISSUE_IDS            = "issue_ids";
	 public static final String  ISSUE_PUBLISH_TIMES        = "issue_publish_times";
	
	 /*****************************
	 * 
	 *Changed Parameters For Responses  
	 * 
	 ******************************/
	 public static final String  ARTICLE_TIME = "article_time";
	 public static final String  ARTICLE_ARTICLE_ID                     = "article_id";

	 
	 /**
	  * Mutable at run time and empty until some code assigns it.
	  */
	 public static String DEVICE_IMEI="";
	 public static  int  TOTAL_ARTICLES=0;
	 /*****************************
	 * 
	 * JSON Articles Response CONSTANTS 
	 * 
	 *****************************/
	 public static final String SOCKET_MATHOD_NAME = "article_files";
	 
	 /**
	  * Process-wide flag, false on each start until code sets it.
	  */
	 public static boolean FIRST_TIME_INSTALL=false;
	 
	 /***************************************************
	  * Default Parameters
	  ***************************************************/
	 public static final String FILE_ROOT  = "file://";
	 /**
	  * Logcat tags, one for each processing stage, so messages can be filtered by stage.
	  */
	 public static final String LOG_TAG    = "REST CLIENT";
	 public static final String LOG_PROCESSOR = "Processor";
	 public static final String LOG_UI_CONTROLLER = "UI Controller";
	 public static final String LOG_RESPONSE_PARSER = "Response Parser";
	 public static final String LOG_ARTICLE_FILE_LOADER = "Article Files Loader";
	 public static final String LOG_CONTENT_WRITER = "Content Writer";
	 
	 /**
	  * These start at 0 in each process. Processor.insertMagzinesInDatabase restarts them at each sync.
	  */
	 public static int DOWNLOADED_ARTICLES = 0;
	 public static int DOWNLOADED_ARTICLES_PERCENTAGE = 0;
	 
	 public static int DOWNLOADED_MAGAZINES = 0;
	 public static int DOWNLOADED_MAGAZINES_PERCENTAGE = 0;
}
