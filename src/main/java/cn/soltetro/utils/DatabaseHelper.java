/*
 * Singleton SQLiteOpenHelper for the collection database. onCreate makes the table and inserts two
 * default rows through addRow; the schema stays at version 1. CollectionManager reads the table by
 * rid and rtp, and its list query sorts on myindex.
 */
package cn.soltetro.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 收藏数据库。新建时带一个已订阅电台(中国之声，与音箱数据库默认场景同一电台)和一个已订阅专辑。
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String dbName = "collection.db";
	private static final int db_VERSION = 1;
	public static final String TableName_Collection = "collection";
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, dbName, null, db_VERSION);
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			// Using the application context keeps the long-lived singleton from holding on to
			// whichever activity asked first.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id 供CursorAdapter使用；rtp："radio" 电台，"album" 专辑
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TableName_Collection + "(_id integer primary key autoincrement,rid VARCHAR(100),rtp VARCHAR(20),myindex INTEGER,name VARCHAR(200),ename VARCHAR(200),url VARCHAR(500),logo VARCHAR(500),sn VARCHAR(100),newest_chap_id VARCHAR(100),newest_chap_name VARCHAR(200),newest_chap_time VARCHAR(100))");
		// myindex 0 and 1 put the default radio ahead of the album when CollectionManager lists by
		// myindex.
		addRow(db, "100001", "radio", 0, "中国之声", "zhongguozhisheng",
				"http://live.example/radios/100001/index_100001.m3u8",
				"http://pics.example/api_html/conf/recommendtriple/auto/zhongguozhisheng.jpg", null, null, null);
		// 专辑只存id，播放地址由专辑id组合成详情地址
		addRow(db, "300001", "album", 1, "历史故事", "", "",
				"http://pics.example/album/300001.jpg", "3000011", "第1集", "2015-01-01");
	}

	/**
	 * Null arguments are stored as SQL NULL, as with the radio's chapter columns.
	 */
	private void addRow(SQLiteDatabase db, String rid, String rtp, int index, String name, String ename,
			String url, String logo, String chapId, String chapName, String chapTime) {
		ContentValues values = new ContentValues();
		values.put("rid", rid);
		values.put("rtp", rtp);
		values.put("myindex", index);
		values.put("name", name);
		values.put("ename", ename);
		values.put("url", url);
		values.put("logo", logo);
		values.put("newest_chap_id", chapId);
		values.put("newest_chap_name", chapName);
		values.put("newest_chap_time", chapTime);
		db.insert(TableName_Collection, null, values);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
