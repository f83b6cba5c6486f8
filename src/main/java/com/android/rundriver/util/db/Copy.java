/*
 * Makes sure area.db exists in the app's databases folder by copying it once from the assets. It
 * then opens the file read-only and shares the connection and a SQLiteDBHelper through
 * MyApplication's static fields. Repeat calls are cheap: the copy is skipped when the file exists,
 * and the open is skipped while the shared database is open.
 */
package com.android.rundriver.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.rundriver.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the area database from the assets into the databases folder when it is absent, and opens
 * it for MyApplication.
 */
public class Copy {
	public static final String DB_NAME = "area.db";

	public static void copyDB(Context context) {
		File file = context.getDatabasePath(DB_NAME);
		if (!file.exists()) {
			// The databases folder may not exist yet on a fresh install, so it is created before
			// the copy.
			file.getParentFile().mkdirs();
			try (InputStream in = context.getAssets().open(DB_NAME);
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Deleting the half-written file makes the next call copy it again instead of
				// opening a broken file; this call opens nothing.
				file.delete();
				return;
			}
		}
		// Opens only when nothing is open yet, so repeated calls share one connection and one
		// helper.
		if (MyApplication.sqlitedb == null || !MyApplication.sqlitedb.isOpen()) {
			MyApplication.sqlitedb = SQLiteDatabase.openDatabase(file.getPath(), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			MyApplication.sqLiteDBHelper = new SQLiteDBHelper(MyApplication.sqlitedb);
		}
	}
}
