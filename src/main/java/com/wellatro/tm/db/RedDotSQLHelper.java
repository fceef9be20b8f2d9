/*
 * Creates and upgrades the SQLite database that DataHelper uses. onCreate builds four tables: two
 * with identical task columns, one for column names with their paixu value, and one for cities.
 * onUpgrade drops and rebuilds only the first of these tables. Each table has an integer primary
 * key _id as its first column, and DataHelper reads the remaining columns by their position in
 * these statements.
 */
package com.wellatro.tm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RedDotSQLHelper extends SQLiteOpenHelper {
	
	 public final String RED_DOT_NAME = "reddot1";
	  public final String TB_NAME = "redData1" ;
	  public final String TB_NAME2 = "redData2" ;
	  public final String TB_NAME3 = "redData3" ;
	  public final String TB_NAME4 = "redData4" ;
	  public final String ID = "_id";
	  public String DATA_AREA = "redArea";
	  public String DATA_COLUMN = "redColumn";
	  public String DATA_CONTENT = "redContent";
	  public String DATA_GAO_PRICE = "redGaoPrice";
	  public String DATA_IMG = "redImg";
	  public String DATA_NAME = "redName";
	  public String DATA_PRICE = "redPrice";
	  public String DATA_STATUS = "redStatus";
	  public String DATA_TOTAL = "redTotal";
	  public String COLUMN_NAME="column_name";
	  public String PAIXU="paixu";
	  public String STATUS ="status";
	  public String CITYID="cityId";
	  public String CITYNAME="cityName";
	  public String PROVINCE="province";

	/**
	 * Only passes its arguments to SQLiteOpenHelper; the database itself is opened later, when
	 * DataHelper requests a writable database.
	 */
	public RedDotSQLHelper (Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
		super(context, name, factory, version);
		Log.e("", "RedDotSQLHelper");
	}

	/**
	 * Runs only when the database file is first created. IF NOT EXISTS also lets onUpgrade call it
	 * while some tables are still present.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	    // Column order here sets the indexes that DataHelper.SelectInfo and SelectInfoTask read,
	    // from 1 redName through 9 redPrice.
	    String sql = "CREATE TABLE IF NOT EXISTS " + TB_NAME + "("
	    		+ ID + " integer primary key,"
	    		+ DATA_NAME + " varchar,"
	    		+ DATA_AREA + " varchar,"
	    		+ DATA_COLUMN + " varchar,"
	    		+ DATA_CONTENT + " varchar,"
	    		+ DATA_GAO_PRICE + " varchar,"
	    		+ DATA_IMG + " varchar,"
	    		+ DATA_STATUS + " varchar,"
	    		+ DATA_TOTAL + " varchar,"
	    		+ DATA_PRICE + " varchar"
	    		+ ")";
	    
	    String sql3 = "CREATE TABLE IF NOT EXISTS " + TB_NAME3 + "("
	    		+ ID + " integer primary key,"
	    		+ DATA_NAME + " varchar,"
	    		+ DATA_AREA + " varchar,"
	    		+ DATA_COLUMN + " varchar,"
	    		+ DATA_CONTENT + " varchar,"
	    		+ DATA_GAO_PRICE + " varchar,"
	    		+ DATA_IMG + " varchar,"
	    		+ DATA_STATUS + " varchar,"
	    		+ DATA_TOTAL + " varchar,"
	    		+ DATA_PRICE + " varchar"
	    		+ ")";
	    String sql4 = "CREATE TABLE IF NOT EXISTS " + TB_NAME4 + "("
	    		+ ID + " integer primary key,"
	    		+ CITYID + " varchar,"
	    		+ CITYNAME + " varchar,"
	    		+ PROVINCE + " varchar"

	    		+ ")";
	    
	    String sql2 = "CREATE TABLE IF NOT EXISTS " + TB_NAME2 + "("
	    		+ ID + " integer primary key,"
	    		+ COLUMN_NAME + " varchar,"
	    		+ PAIXU + " varchar"

	    		+ ")";
	    
		db.execSQL(sql);
		db.execSQL(sql3);
		db.execSQL(sql4);
		db.execSQL(sql2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("", "onUpgrade");
		// Only redData1 is dropped, so after onCreate that table is empty and rebuilt, while
		// redData2, redData3 and redData4 keep their rows and their old layout.
		db.execSQL("DROP TABLE IF EXISTS " + TB_NAME );
		onCreate(db);
		Log.e("Database", "onUpgrade");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	
}
