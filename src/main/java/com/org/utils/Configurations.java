/*
 * Fixed server endpoints, the product and preference names, search feature switches and the
 * on-device database location.
 */
package com.org.utils;

public class Configurations {
    
	public static final String REST_SERVER_URI = "http://server.example/protocol/server";	
	
	public static final String STREAM_SERVER="server.example";
	public static final int STREAM_SERVER_PORT=8766;
	
	public static String C2DM_SENDER_EMAIL = "YOUR_C2DM_SENDER_ID";
	
	public static String PRODUCT_ID = "beachbody";
	
	/**
	 * Copies the value PRODUCT_ID holds when the class initialises. Reassigning PRODUCT_ID later
	 * leaves this key unchanged.
	 */
	public static String PREFERENCES_KEY = PRODUCT_ID;
	
	public static final String REGISTERATION_URL = "action://method=navigation&target=home_page";
	
	public static boolean SEARCH_SUBSCRIPTION_ENABLED=false;
	public static boolean  SEARCH_ISSUES_ENABLED=false;
	public static boolean  SEARCH_ARTICLES_ENABLED=false;
	
	public static final int	NUMBER_OF_FILES_INZIP = 1349;
	/*
     * Database version
     */
	public static final int		DATABASE_VERSION	= 3;
    public static final String  DATABASE_NAME       = "GalmeVel";
    /**
     * IScopesDBAdapter appends Constants.DATABASE_NAME to this directory to get the full database
     * file path, so it must end with a slash.
     */
    public static final String  DB_PATH        = "/data/data/com.galmevel.beachbody/databases/";
    
    public static final boolean SEARCH_FUNCTIONALITY = true;
    
    
}
