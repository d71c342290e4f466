/*
 * Gives the app one shared handle to the stereo database and reads and writes box and scene rows
 * through it. getInstance opens the database once through StereoDBHelper. Every method checks the
 * static database for null, so after destoryInstance closes it they do nothing or return defaults
 * until getInstance opens it again. Boxes are matched by mac and scenes by myid, and both add
 * methods check for an existing row before updating or inserting. getSence also turns stored date
 * text back into an array and may clear a scene's date.
 */
package cn.soltetro.stereo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.soltetro.stereo.StereoUtils;
import cn.soltetro.stereo.data.StereoConnect;
import cn.soltetro.stereo.data.StereoScene;

import java.util.ArrayList;

public class StereoDBManager {
	private static StereoDBManager dbManager = null;
	private static SQLiteDatabase database = null;

	private StereoDBManager(Context context) {
		StereoDBHelper mHelper = new StereoDBHelper(context);
		// Getting the writable database is what runs the helper's onCreate or onUpgrade when
		// needed.
		database = mHelper.getWritableDatabase();
	}
	/**
	 * The context is used only on the first call; later calls return the existing instance.
	 */
	public static StereoDBManager getInstance(Context context) {
		if( dbManager == null) {
			dbManager = new StereoDBManager(context);
		}
		return dbManager;
	}
	
	/**
	 * Closes the database before dropping the instance, so the next getInstance builds a new
	 * helper and connection.
	 */
	public static void destoryInstance(){
		if (dbManager != null) {
			if(database != null) {
				database.close();
				database = null;
			}
			dbManager = null;
		}		
	}
	
	/**添加一个音响
	 * @param mac
	 * @param name
	 * @param ip
	 * @param port
	 * @param auto
	 */
	public void addBox( String mac,String name,String ip ,String port,int auto ) {
		// A null or empty mac is ignored; otherwise every row with that mac is updated, or one row
		// is inserted when none exists.
		if(database != null) {
			if (TextUtils.isEmpty(mac))
				return;
			ContentValues contentValues = new ContentValues();
			contentValues.put("ip", ip);
			contentValues.put("mac", mac);
			contentValues.put("automatic", auto);
			contentValues.put("name", name);
			contentValues.put("port", port);
			if (isExist(mac)) {
				database.update(StereoDBHelper.TabblName_Box, contentValues,
						"mac=?", new String[] { mac });
			} else {
				database.insert(StereoDBHelper.TabblName_Box, null,
						contentValues);
			}
		}
		
	}
	public boolean isExist(String mac) {
		// Defaults to true, so when database is null this reports the mac as present.
		boolean existMac = true ;
		if(database != null) {
			// A null mac is searched as the text "null" through String.valueOf.
			Cursor cursor = database.query(StereoDBHelper.TabblName_Box, null, "mac=?",
					new String[] { String.valueOf(mac) }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				existMac = true;
			} else {
				existMac = false;
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return existMac;
	}
	/**添加一个音响
	 * @param data
	 */
	public void addBox(StereoConnect data) {
	
		addBox(data.mac, data.name, data.IPString,data.PortString, data.automatic);
	}
	/**删除一个音响
	 * @param data
	 */
	public boolean deleteBox(StereoConnect data) {
	    // Returns true when no row matches or the database is null; it returns false only when the
	    // delete removes nothing or something throws.
	    Cursor cursor = null;
	    String mac;
		try {
			mac = data.getMac();
			if(database != null) {
				cursor = database.query(StereoDBHelper.TabblName_Box, null, "mac=?",
						new String[] { String.valueOf(mac) }, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					int res = database.delete(StereoDBHelper.TabblName_Box, "mac=?", new String[] { String.valueOf(mac) });
					if (res <= 0) {
						return false;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}
	/**获取一个音响
	 * @param mac
	 * @return
	 */
	public StereoConnect getBox(String mac) {
		// Returns null for a null mac, no match or any exception; with duplicate macs only the
		// first row is read.
		StereoConnect sc = null;
		if (mac != null) {
			try {
				if(database != null) {
					Cursor cursor = database.query(StereoDBHelper.TabblName_Box, null,
							"mac=?", new String[] { mac }, null, null, null);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							sc = new StereoConnect();
							sc.mac = cursor.getString(cursor.getColumnIndex("mac"));
							sc.name = cursor.getString(cursor.getColumnIndex("name"));
							sc.IPString = cursor.getString(cursor.getColumnIndex("ip"));
							sc.PortString = cursor.getString(cursor.getColumnIndex("port"));
							sc.automatic = cursor.getInt(cursor.getColumnIndex("automatic"));
							break;

						}
						cursor.close();
					}
				}
			} catch (Exception e) {
			}
		}
		return sc;
	}
	/**查询所有的音响
	 * @return
	 */
	public ArrayList<StereoConnect> getBoxs() {
		// Empty when the database is null or the table has no rows.
		ArrayList<StereoConnect> stereoConnects = new ArrayList<StereoConnect>();
		if(database != null) {
			Cursor cursor = database.query(StereoDBHelper.TabblName_Box, null, null, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					StereoConnect sc = new StereoConnect();
					sc.mac = cursor.getString(cursor.getColumnIndex("mac"));
					sc.name = cursor.getString(cursor.getColumnIndex("name"));
					sc.IPString = cursor.getString(cursor.getColumnIndex("ip"));
					sc.PortString = cursor.getString(cursor.getColumnIndex("port"));
					sc.automatic = cursor.getInt(cursor.getColumnIndex("automatic"));
					stereoConnects.add(sc);

				}
				cursor.close();
			}
		}
		return stereoConnects;
	}
	/**查询所有的情景
	 * @return
	 */
	public ArrayList<StereoScene> getSence() {
		ArrayList<StereoScene> stereoScenes = new ArrayList<StereoScene>();
	   
		if(database != null) {
			Cursor cursor = database.query(StereoDBHelper.TabblName_Sence, null, null, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					StereoScene sc = new StereoScene();
					sc.id = cursor.getString(cursor.getColumnIndex("myid")); 
					sc.name = cursor.getString(cursor.getColumnIndex("name")); 
					sc.sceneimage= cursor.getString(cursor.getColumnIndex("sceneimage"));
					// Text that is empty or at most 5 characters becomes a null date, matching
					// addSence, which writes an empty string unless the array has more than 5
					// entries.
					if(TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("date")))|| cursor.getString(cursor.getColumnIndex("date")).length() <= 5){
						sc.date = null;
					}else{
						sc.date = StereoUtils.stringGetint(cursor.getString(cursor.getColumnIndex("date")));
					}
					sc.time  = cursor.getString(cursor.getColumnIndex("time"));
					sc.columnname = cursor.getString(cursor.getColumnIndex("columnname"));
					sc.columnurl= cursor.getString(cursor.getColumnIndex("columnurl"));
					sc.columnlogo= cursor.getString(cursor.getColumnIndex("columnlogo"));
					sc.columnId= cursor.getString(cursor.getColumnIndex("columnid"));
					sc.column_playMode= cursor.getInt(cursor.getColumnIndex("columnplaymode"));
					sc.stereomac = cursor.getString(cursor.getColumnIndex("stereomac"));
					sc.isradio = cursor.getInt(cursor.getColumnIndex("isradio"));
					try{
					 // Empty jsonName text leaves the field null.
					 if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("jsonName")))) {
						     sc.jsonName= cursor.getString(cursor.getColumnIndex("jsonName"));
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					// The date is cleared only in the returned object, not in the row, when
					// today's timestamp is past alarmTimeStamp and getTotalWeek gives 0 or less. A
					// seeded row has alarmTimeStamp 0, so it qualifies whenever that week count is
					// 0 or less. Errors here are printed and the scene is still added.
					try{
						sc.bindkey =  cursor.getString(cursor.getColumnIndex("bindkey"));
						sc.alarmTimeStamp = cursor.getLong(cursor.getColumnIndex("alarmTimeStamp"));
						long todayTimeMillis = StereoUtils.getTodayTimeStamp();
						int weeks = StereoUtils.getTotalWeek(sc.date);
						if(todayTimeMillis > sc.alarmTimeStamp && weeks <= 0){
							sc.date = null;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					stereoScenes.add(sc); 
				}
				cursor.close();
			}
		}
		return stereoScenes;
	}
	/**
	 * Like isExist: true when the database is null, and a null id is looked up as "null".
	 */
	public boolean haveSence(String id){
		boolean existId = true ;
		if(database != null) {
			Cursor cursor = database.query(StereoDBHelper.TabblName_Sence, null, "myid=?",
					new String[] { String.valueOf(id) }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				existId = true;
			} else {
				existId = false;
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return existId;
	}
	/**添加一个情景
	 * @param sence
	 */
	public void addSence(StereoScene sence) {
		// A null scene or closed database does nothing; otherwise rows are matched on myid for
		// update or insert.
		if(database != null && sence != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("myid", sence.getId());
			contentValues.put("name", sence.getName());
			contentValues.put("sceneimage", sence.getSceneimage());
			// Arrays of 5 or fewer entries are stored as an empty string, which getSence reads
			// back as a null date.
			if(sence.getDate() != null && sence.getDate().length > 5){
				contentValues.put("date", StereoUtils.intGetString(sence.getDate()));
			}else{
				contentValues.put("date", "");
			}
			contentValues.put("time", sence.getTime());
			contentValues.put("columnname", sence.getColumnname());
			contentValues.put("columnurl", sence.getColumnurl());
			contentValues.put("columnlogo", sence.getColumnlogo());
			contentValues.put("columnid", sence.columnId);
			contentValues.put("columnplaymode", sence.column_playMode);
			contentValues.put("stereomac", sence.getStereomac());
			contentValues.put("isradio", sence.getIsradio());
			contentValues.put("jsonName", sence.getJsonName());
			contentValues.put("alarmTimeStamp", sence.alarmTimeStamp);
			contentValues.put("bindkey", sence.bindkey);
			if (haveSence(sence.getId())) {
				database.update(StereoDBHelper.TabblName_Sence, contentValues,
						"myid=?", new String[] { String.valueOf(sence.getId()) });
			} else {
				database.insert(StereoDBHelper.TabblName_Sence, null,
						contentValues);
			}
		}
	}
	/**
	 * 情景是从1变化
	 * @param mac
	 */
	public int getSencenumber(String mac,String SenceId){	
		// While the box has fewer than 10 scenes, this gives the 1-based position of SenceId among
		// them in cursor order, or the count plus 1 when it is absent. With 10 or more scenes it
		// returns the count, and it returns -1 when the database or cursor is null. For example,
		// with 3 scenes and SenceId second it returns 2; if SenceId is absent it returns 4.
		int i = -1;
		if(database != null) {
			Cursor cursor = database.query(StereoDBHelper.TabblName_Sence, null, "stereomac=?",
					new String[] { String.valueOf(mac) }, null, null, null);
			if (cursor != null) {
					if (cursor.getCount() < 10) {

						i = 0;
						while (cursor.moveToNext()) {
							i = i+1;
							if (SenceId.equals(cursor.getString(cursor
									.getColumnIndex("myid")))) {
								cursor.close();
								return i;
							}

						}
						i =i+1;

					} else {
						i = cursor.getCount();
					}
				cursor.close();
			}
		
		}
		return i;
	}

}
