/*
 * Wraps one writable SQLite database opened through RedDotSQLHelper. It copies parsed task, column
 * and city data into the four tables and reads them back as entity lists. The save methods insert
 * one row per input element with no de-duplication, so saving the same data twice gives duplicate
 * rows unless that table is emptied first. The select methods depend on the column order fixed by
 * RedDotSQLHelper's CREATE TABLE statements. The database stays open from construction until
 * Close.
 */
package com.wellatro.tm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.wellatro.tm.entity.City;
import com.wellatro.tm.entity.ColumnEntity;
import com.wellatro.tm.entity.TaskEntity;
import com.wellatro.tm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataHelper  {
	  private ColumnEntity mColumnEntity;
	  /**
	   * Database file name given to RedDotSQLHelper. The table and column names below repeat the
	   * ones RedDotSQLHelper uses to create the tables, so a change here must be made there too,
	   * or inserts and queries will name columns that do not exist.
	   */
	  public final String RED_DOT_NAME = "reddot1";
	  public final String TB_NAME = "redData1" ;
	  public final String TB_NAME2 = "redData2" ;
	  public final String TB_NAME3 = "redData3" ;
	  public final String TB_NAME4 = "redData4" ;
	  public final String DATA_NAME1 = "redName";
	  public final String DATA_TYPE = "redType";
	  public final String DATA_NUM = "redNum";
	  public final String ID = "_id";
	  public String DATA_AREA = "redArea";
	  public String DATA_COLUMN = "redColumn";
	  public String DATA_CONTENT = "redContent";
	  public String DATA_GAO_PRICE = "redGaoPrice";
	  public String DATA_IMG = "redImg";
	  public String DATA_NAME = "redName";
	  public String DATA_PRICE = "redPrice";
	  /**
	   * Differs in case from redStatus in the table definition; SQLite matches column names
	   * without regard to case, so both name the same column.
	   */
	  public String DATA_STATUS = "redstatus";
	  public String DATA_TOTAL = "redTotal";
	  public String COLUMN_NAME="column_name";
	  public String PAIXU="paixu";
	  public String STATUS ="status";
	  public String CITYID="cityId";
	  public String CITYNAME="cityName";
	  public String PROVINCE="province";
	
	 private SQLiteDatabase db;
	 private RedDotSQLHelper dbHelper;
	 /**
	  * Passed as the schema version; raising it makes RedDotSQLHelper.onUpgrade run on the next
	  * open.
	  */
	 private final int DB_VERSION = 1;
	
	 @SuppressWarnings( "deprecation" )
     public DataHelper(Context context){
			dbHelper = new RedDotSQLHelper(context, RED_DOT_NAME, null, DB_VERSION);
			// Opening here runs RedDotSQLHelper.onCreate the first time the database file is made;
			// the handle is kept until Close.
			db = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Closes the database handle before its helper; no other method may be called on this object
	 * afterwards.
	 */
	public void Close(){
		if(db.isOpen()){
			db.close();
		}
		dbHelper.close();
	}

	public void SaveRedDotInfo(RedDotBean  bean){

		
		// Inserts one redData1 row per task_list entry, taking each column value straight from the
		// entity fields; an empty list inserts nothing. The logged id is the new row id, or -1 if
		// SQLite rejected the insert.
		for(int i=0;i<bean.task_list.size();i++){
			ContentValues values = new ContentValues();
			values.put(DATA_AREA, bean.task_list.get(i).area);
			values.put(DATA_COLUMN, bean.task_list.get(i).column_name);
			values.put(DATA_CONTENT, bean.task_list.get(i).content);
			values.put(DATA_GAO_PRICE, bean.task_list.get(i).gao_click_price);
			values.put(DATA_IMG, bean.task_list.get(i).task_img);
			values.put(DATA_NAME, bean.task_list.get(i).task_name);
			values.put(DATA_PRICE, bean.task_list.get(i).task_price);
			values.put(DATA_STATUS, bean.task_list.get(i).task_status);
			values.put(DATA_TOTAL, bean.task_list.get(i).total_task);
	

			 
			Long id = db.insert(TB_NAME,null, values);
		    Log.e("", "SaveRedDotInfo-" + id);	    
		}

		
	}
	/**
	 * Inserts one redData4 row per city, or one with the province alone when it has no city. citys
	 * is read as JSON text and parsed again, and the literal [] skips the inner loop. A
	 * JSONException shows a toast, and the row is still inserted.
	 */
	public void SaveCityInfo(JSONArray myJsonArray){
		// One ContentValues is reused for every province and city; the clear() below drops the
		// previous province's cityId and cityName before the next one is built.
		ContentValues values = new ContentValues();
		System.out.println("===============1");
		for(int i=0;i<myJsonArray.length();i++){
			System.out.println("===============2");

	
			try{
				
				JSONObject myjObject = myJsonArray.getJSONObject(i);
				String p = myjObject.getString("province");
				values.clear();
				values.put(PROVINCE, p);
				String citys= myjObject.getString("citys");

				System.out.println("===============5");
			 	// A province whose citys holds three cities yields three rows: j=0 and j=1 are
			 	// inserted inside the loop and j=2 at the insert after the catch, and each row
			 	// carries the province. An empty array written another way, such as with a space,
			 	// parses to length zero and still gives one province-only row.
			 	if(!citys.equals("[]")){
			 		System.out.println("===============6");
			 		 JSONArray redArray=new JSONArray(citys);
						System.out.println("===============7");
					 	for (int j = 0; j < redArray.length(); j++) {
					 		System.out.println("===============8");
					 		JSONObject myjObject3 = redArray.getJSONObject(j);
					 		   String cityId = myjObject3.getString("cityId");
					 		   values.put(CITYID, cityId);
								System.out.println("===============44"+ myjObject3.getString("cityName"));
					 		   String cityName = myjObject3.getString("cityName");
					 		   values.put(CITYNAME, cityName);
					 		   // The last city is inserted with the province's row below.
					 		   if (j < redArray.length() - 1) {
					 			   db.insert(TB_NAME4, null, values);
					 		   }
	 
					 	}
					 	
			 	}
			
			}catch(JSONException e){
				e.printStackTrace();
				ToastUtil.showLong("错误");
			}

			// Runs for every province, whether or not parsing failed, and writes whatever values
			// hold at this point.
			Long id = db.insert(TB_NAME4,null, values);
			Log.e("", "SaveRedDotInfo-" + id);	    
		}

		
	}
	
	public void SaveRedDotInfo2(JsonArray jsonArra){

		
			// Copies each element of the Gson array into redData3. Every element must be an object
			// with all nine keys; a missing key makes get return null and getAsString throw, and
			// the elements before it stay inserted.
			for (int j = 0; j < jsonArra.size(); j++) {
				JsonElement object=jsonArra.get(j);
				ContentValues values = new ContentValues();
				values.put(DATA_AREA, object.getAsJsonObject().get("area").getAsString());
				values.put(DATA_COLUMN, object.getAsJsonObject().get("column_name").getAsString());
				values.put(DATA_CONTENT, object.getAsJsonObject().get("content").getAsString());
				values.put(DATA_GAO_PRICE, object.getAsJsonObject().get("gao_click_price").getAsString());
				values.put(DATA_IMG, object.getAsJsonObject().get("task_img").getAsString());
				values.put(DATA_NAME, object.getAsJsonObject().get("task_name").getAsString());
				values.put(DATA_PRICE, object.getAsJsonObject().get("task_price").getAsString());
				values.put(DATA_STATUS, object.getAsJsonObject().get("task_status").getAsString());
				values.put(DATA_TOTAL, object.getAsJsonObject().get("total_task").getAsString());
		

				 
				db.insert(TB_NAME3,null, values);
			}
	
		
	}
	
	public void SaveRedDotInfo3(JsonArray jsonArra){

		
			// Same mapping as SaveRedDotInfo2, but the rows go into redData1, the table read by
			// SelectInfo and findByName and changed by update, delRedDot and deleteTable.
			for (int j = 0; j < jsonArra.size(); j++) {
				JsonElement object=jsonArra.get(j);
				ContentValues values = new ContentValues();
				values.put(DATA_AREA, object.getAsJsonObject().get("area").getAsString());
				values.put(DATA_COLUMN, object.getAsJsonObject().get("column_name").getAsString());
				values.put(DATA_CONTENT, object.getAsJsonObject().get("content").getAsString());
				values.put(DATA_GAO_PRICE, object.getAsJsonObject().get("gao_click_price").getAsString());
				values.put(DATA_IMG, object.getAsJsonObject().get("task_img").getAsString());
				values.put(DATA_NAME, object.getAsJsonObject().get("task_name").getAsString());
				values.put(DATA_PRICE, object.getAsJsonObject().get("task_price").getAsString());
				values.put(DATA_STATUS, object.getAsJsonObject().get("task_status").getAsString());
				values.put(DATA_TOTAL, object.getAsJsonObject().get("total_task").getAsString());
		

				 
				db.insert(TB_NAME,null, values);
			}
	
		
	}
	 
	public void SaveRedDotInfo4(RedDotBean  bean){

		
		// Inserts one redData2 row per column entry, storing its name and the paixu value that
		// SelectInfoTitle reads back.
		for(int i=0;i<bean.column.size();i++){
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME, bean.column.get(i).column_name);
			values.put(PAIXU, bean.column.get(i).paixu);

			 
			Long id = db.insert(TB_NAME2,null, values);
		    Log.e("", "SaveRedDotInfo-" + id);	    
		}

		
	}

	public List<City> SelectCity() {
		List<City> TaskList = new ArrayList<City>();
		System.out.println("================00");
		String sql = "SELECT * FROM " + TB_NAME4;
		System.out.println("================0");
		Cursor result = db.rawQuery(sql, null);
		System.out.println("================01");
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		result.moveToFirst();
		while (!result.isAfterLast()) {
			System.out.println("================1");
			City redList=new City();
			System.out.println("================2");
			// Indexes follow redData4's layout: 0 _id, 1 cityId, 2 cityName, 3 province. The
			// province is not copied into City.
			redList.cityId = result.getString(1);
			System.out.println("================3");
			redList.cityName = result.getString(2);
			System.out.println("================4");
			TaskList.add(redList);
			result.moveToNext();
		}
		result.close();
		return TaskList;  
	}
	public List<TaskEntity> SelectInfo() {
		List<TaskEntity> TaskList = new ArrayList<TaskEntity>();
		String sql = "SELECT * FROM " + TB_NAME ;
		Cursor result = db.rawQuery(sql, null);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			TaskEntity redList=new TaskEntity();
			// Positional reads tied to redData1's creation order: 1 redName, 3 redColumn, 4
			// redContent, 5 redGaoPrice, 6 redImg, 7 redStatus, 8 redTotal, 9 redPrice. Index 2,
			// redArea, is not read. Adding or reordering columns in RedDotSQLHelper shifts these
			// indexes.
			redList.task_name = result.getString(1);
			redList.column_name= result.getString(3);
			redList.task_img = result.getString(6);
			redList.content=result.getString(4);
			redList.task_status=result.getString(7);
			redList.task_price=result.getString(9);
			redList.gao_click_price=result.getString(5);
			redList.total_task=result.getString(8);
			TaskList.add(redList);
			result.moveToNext();
		}
		return TaskList;  
	}

	public List<TaskEntity> SelectInfoTask(String name) {
		List<TaskEntity> TaskList = new ArrayList<TaskEntity>();
		// REDCOLUMN resolves to redColumn because SQLite ignores case in names. LIKE with no
		// wildcards matches while ignoring ASCII case, and any % or _ inside name acts as a
		// wildcard. A null name becomes the text "null" through String.valueOf.
		String sql = "SELECT * FROM " + TB_NAME3 + " WHERE REDCOLUMN like ?";
		Cursor result = db.rawQuery(sql, new String[] { String.valueOf(name) });
		result.moveToFirst();
		while (!result.isAfterLast()) {
			TaskEntity redList=new TaskEntity();
			redList.task_name = result.getString(1);
			redList.column_name= result.getString(3);
			redList.task_img = result.getString(6);
			redList.content=result.getString(4);
			redList.task_status=result.getString(7);
			redList.task_price=result.getString(9);
			redList.gao_click_price=result.getString(5);
			redList.total_task=result.getString(8);
			TaskList.add(redList);
			result.moveToNext();
		}
		return TaskList;
	}
	public List<TaskEntity> SelectInfoForMovie(String name) {
		List<TaskEntity> TaskList = new ArrayList<TaskEntity>();
		// Same filter and column mapping as SelectInfoTask, applied to redData1 instead of
		// redData3.
		String sql = "SELECT * FROM " + TB_NAME + " WHERE REDCOLUMN like ?";
		Cursor result = db.rawQuery(sql, new String[] { String.valueOf(name) });
		result.moveToFirst();
		while (!result.isAfterLast()) {
			TaskEntity redList=new TaskEntity();
			redList.task_name = result.getString(1);
			redList.column_name= result.getString(3);
			redList.task_img = result.getString(6);
			redList.content=result.getString(4);
			redList.task_status=result.getString(7);
			redList.task_price=result.getString(9);
			redList.gao_click_price=result.getString(5);
			redList.total_task=result.getString(8);
			TaskList.add(redList);
			result.moveToNext();
		}
		return TaskList;
	}
	public ArrayList<ColumnEntity> SelectInfoTitle() {
		ArrayList<ColumnEntity> titleList = new ArrayList<ColumnEntity>();
		String sql = "SELECT * FROM " + TB_NAME2 ;
		Cursor result = db.rawQuery(sql, null);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			ColumnEntity redList=new ColumnEntity();
			// redData2 layout: 0 _id, 1 column_name, 2 paixu.
			redList.column_name = result.getString(1);
			redList.paixu = result.getString(2);
			titleList.add(redList);
			result.moveToNext();
		}
		return titleList;
	}
	public TaskEntity findByName(String sign) {
		Cursor cursor = db.rawQuery("select * from " + TB_NAME + " where " + DATA_NAME + "=?", new String[] { sign });
		TaskEntity red=null;
		// When several rows share the name, the last row the query returns is used; when none
		// match, null is returned. Columns are looked up by name here, so this method does not
		// depend on column order.
		if (cursor.moveToLast()) {
			Log.e("", "findByName" + cursor.getColumnIndex(ID));
			red=new TaskEntity();
			
			// encrypt_id receives the local _id row id as text. task_status and total_task are
			// left unset.
			red.encrypt_id=cursor.getString(cursor.getColumnIndex(ID));
			red.area=cursor.getString(cursor.getColumnIndex(DATA_AREA));
			red.column_name=cursor.getString(cursor.getColumnIndex(DATA_COLUMN));
			red.content=cursor.getString(cursor.getColumnIndex(DATA_CONTENT));
			red.encrypt_id=cursor.getString(cursor.getColumnIndex(ID));
			red.gao_click_price=cursor.getString(cursor.getColumnIndex(DATA_GAO_PRICE));
			red.task_img=cursor.getString(cursor.getColumnIndex(DATA_IMG));
			red.task_name=cursor.getString(cursor.getColumnIndex(DATA_NAME));
			red.task_price=cursor.getString(cursor.getColumnIndex(DATA_PRICE));

		}
		return red;
	}
	
	public void update(String redName, String num) {
		ContentValues cv = new ContentValues();
		String[] args = { redName };
		cv.put(DATA_NUM, num);

		// Writes num into DATA_NUM on every redData1 row whose redName equals redName.
		db.update(TB_NAME, cv, DATA_NAME + "=?", args);
	}

	public void delRedDot(String sign) { 
		// Removes every redData1 row with that name and logs how many were deleted.
		int del = db.delete(TB_NAME, DATA_NAME + "=?", new String[] { sign });
		Log.e("DelRedDot", del + "");
	}

	public void deleteTable() {
		Log.e("", "deleteTable");
		// A null where clause deletes all rows; the table and its schema remain.
		db.delete(TB_NAME, null, null);
	}
	public void deleteTable2() {
		db.delete(TB_NAME2, null, null);
	}
	public void deleteTable3() {
		db.delete(TB_NAME3, null, null);
	}
}
