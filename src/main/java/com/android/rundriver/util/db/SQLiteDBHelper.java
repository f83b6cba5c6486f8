package com.android.rundriver.util.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.rundriver.model.AreaBean;

import java.util.ArrayList;

/**
 * Reads the area table: rows (id, name, parent_id); provinces have no parent.
 */
public class SQLiteDBHelper {
	private final SQLiteDatabase db;

	public SQLiteDBHelper(SQLiteDatabase db) {
		this.db = db;
	}

	/** The provinces for null, else the cities of the province with that id, in code order. */
	public ArrayList<AreaBean> queryArea(String parentId) {
		Cursor cursor = parentId == null
				? db.rawQuery("SELECT id, name FROM area WHERE parent_id IS NULL ORDER BY id", null)
				: db.rawQuery("SELECT id, name FROM area WHERE parent_id = ? ORDER BY id", new String[] { parentId });
		ArrayList<AreaBean> list = new ArrayList<AreaBean>();
		try {
			while (cursor.moveToNext()) {
				AreaBean bean = new AreaBean();
				bean.id = cursor.getString(0);
				bean.name = cursor.getString(1);
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
