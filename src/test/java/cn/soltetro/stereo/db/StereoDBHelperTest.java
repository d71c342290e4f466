/*
 * Checks StereoDBHelper's upgrade from version 4 to 5 on a database file built by hand, with one
 * box row and one old scene row. Opening the file through the helper must report version 5. It
 * must also replace the scene rows with exactly two default scenes in insertion order and leave
 * the box row in place.
 */
package cn.soltetro.stereo.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StereoDBHelperTest {

	/** Version 5 rebuilds the scene table with its two default scenes and keeps the boxes. */
	@Test
	public void upgradeToVersion5() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The file is created at the helper's own database path, so the helper opens it and
		// upgrades it instead of creating a fresh one.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath(StereoDBHelper.dbName), null);
		old.execSQL("CREATE TABLE soltetroBox(_id integer primary key autoincrement, name VARCHAR(200),mac VARCHAR(100),automatic INTEGER,ip VARCHAR,port VARCHAR)");
		old.execSQL("INSERT INTO soltetroBox(name,mac) VALUES('box','aa:bb')");
		old.execSQL("CREATE TABLE stereoscene(_id integer primary key autoincrement,myid VARCHAR(200),name VARCHAR(200))");
		old.execSQL("INSERT INTO stereoscene(myid,name) VALUES('old','old scene')");
		// Marking the file as version 4 makes the helper run its upgrade to 5 on open.
		old.setVersion(4);
		old.close();

		SQLiteDatabase db = new StereoDBHelper(ctx).getWritableDatabase();
		assertEquals(5, db.getVersion());
		Cursor c = db.rawQuery("SELECT myid,name,columnname,bindkey FROM stereoscene ORDER BY _id", null);
		// Two rows means the old scene row is gone and only the two defaults remain.
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("12345", c.getString(0));
		assertEquals("卧室-清晨问候", c.getString(1));
		assertEquals("中国之声", c.getString(2));
		assertEquals("SOURCE-1", c.getString(3));
		c.moveToNext();
		assertEquals("卧室-睡前暖心", c.getString(1));
		c.close();
		c = db.rawQuery("SELECT mac FROM soltetroBox", null);
		// The single box row inserted at version 4 is still there after the upgrade.
		assertEquals(1, c.getCount());
		c.close();
		db.close();
	}
}
