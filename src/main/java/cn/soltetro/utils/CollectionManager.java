/*
 * Stateless singleton that runs read-only queries on DatabaseHelper's collection table. The caller
 * receives the Cursor and is responsible for closing it.
 */
package cn.soltetro.utils;

import android.database.Cursor;

/**
 * 收藏(订阅)的查询
 */
public class CollectionManager {
	private static CollectionManager instance;

	public static synchronized CollectionManager getInstance() {
		if (instance == null) {
			instance = new CollectionManager();
		}
		return instance;
	}

	/**
	 * 按id查一条收藏，没有时返回空游标
	 */
	public Cursor query(DatabaseHelper helper, String rid) {
		// rid is bound as an argument rather than concatenated, so any text is matched literally;
		// all columns come back.
		return helper.getReadableDatabase().query(DatabaseHelper.TableName_Collection, null,
				"rid=?", new String[] { rid }, null, null, null);
	}

	/**
	 * 按类型("radio"或"album")列出收藏，按收藏顺序
	 */
	public Cursor getColltion(DatabaseHelper helper, String rtp) {
		// Sorted by myindex ascending, e.g. the default radio stored at 0 comes before the default
		// album at 1.
		return helper.getReadableDatabase().query(DatabaseHelper.TableName_Collection, null,
				"rtp=?", new String[] { rtp }, null, null, "myindex");
	}
}
