/*
 * Creates and upgrades the SQLite database behind StereoDBManager: a box table, and a scene table
 * that is seeded with two default scenes whenever it is created. Raising db_VERSION makes
 * onUpgrade step through migrate once per version.
 */
package cn.soltetro.stereo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StereoDBHelper extends SQLiteOpenHelper {
	public static final String dbName = "stereo.db";// 音响数据库
	public static final int db_VERSION = 5; // 默认数据库版本号
	public final static String TabblName_Box = "soltetroBox";
	public final static String TabblName_Sence = "stereoscene";
	
	public StereoDBHelper(Context context) {
		/* dbName:数据库文件名 Factory:用来创建Cursor对象，null表示使用默认Factory
		   Version:数据库版本号 */
		super(context, dbName, null, db_VERSION); 
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//音响
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TabblName_Box+"(_id integer primary key autoincrement , name VARCHAR(200),mac VARCHAR(100),automatic INTEGER,ip VARCHAR,port VARCHAR)");
		creatSenceTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs migrate for each version above the old one in turn: going from 3 to 5 calls
		// migrate(4), which does nothing, then migrate(5).
		int version = oldVersion;
		while(version < newVersion) {
			version++;
			migrate(db, version);
		}
	}
	private void migrate(SQLiteDatabase db, int version) {
		switch (version) {
		// Dropping and recreating the scene table discards all saved scenes and leaves only the
		// two seeded defaults.
		case 5:
			dropSenceTable(db);
			creatSenceTable(db);
			break;
		}
	}
	public void creatSenceTable(SQLiteDatabase db){
		try{
			//sceneimage 图片    isradio点播还是直播0：直播 1：点播  jsonName 项目名称，自由audio或Album部分信息
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TabblName_Sence+"(_id integer primary key autoincrement,myid VARCHAR(200), name VARCHAR(200), sceneimage VARCHAR(100),date VARCHAR(100),time VARCHAR(100),columnname VARCHAR(100),columnurl VARCHAR(100),columnlogo VARCHAR(100),columnid VARCHAR(100),columnplaymode INTEGER,stereomac VARCHAR(100),isradio INTEGER,jsonName Text,alarmTimeStamp INTEGER,bindkey VARCHAR(100))");
			
		String columnname_1="中国之声";
		String columnurl_1="http://live.example/radios/100001/index_100001.m3u8";
		String columnid_1="100001";
		String columnlogo_1="http://pics.example/api_html/conf/recommendtriple/auto/zhongguozhisheng.jpg";
		
		
		String jsonName="{ \"cli\": \"live\",\"cid\": \"100001\", \"ctp\": \"radio\",\"cnm\": \"中国之声\"}";
		
		// Values are positional, so they must follow the 16 columns of the CREATE statement above
		// in order.
		db.execSQL("INSERT INTO "+TabblName_Sence+" VALUES(null,'12345','卧室-清晨问候','##image1##',null,null,'"+columnname_1+"','"+columnurl_1+"','"+columnlogo_1+"','"+columnid_1+"',0,null,0,'"+jsonName+"',0,'SOURCE-1')"); 
	
		String columnname_2="心里FM";
		
		db.execSQL("INSERT INTO "+TabblName_Sence+" VALUES(null,'12545','卧室-睡前暖心','##image2##',null,null,'"+columnname_2+"',null,null,null,1,null,0,null,0,'SOURCE-1')"); 
		} catch(Exception err) {
			err.printStackTrace();
		}		
	}
	public void dropSenceTable(SQLiteDatabase db) {	
		// The IF EXISTS clause lets this run when the table is missing.
		db.execSQL("DROP TABLE IF EXISTS "+TabblName_Sence+"");   
	}
}
