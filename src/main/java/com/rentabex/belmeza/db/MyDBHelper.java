/*
 * Creates and versions the local SQLite database that holds the single qhb table read and written
 * by MyDBManager.
 */
package com.rentabex.belmeza.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "belmeza.db";
	private static final int DATABASE_VERSION = 1;

	public MyDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String sql = "CREATE TABLE qhb(id VARCHAR, shopid VARCHAR, logo VARCHAR, starttime DATETIME, title VARCHAR)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls this only when DATABASE_VERSION is raised above the version
		// stored on the device, so while the version is 1 the column is not added.
		db.execSQL("ALTER TABLE qhb" + " ADD COLUMN other STRING");

	}

}
