/*
 * Stores and reads HBGG records in the qhb table. The constructor opens a writable database, add
 * inserts a batch in one transaction, query maps a page of rows back to HBGG objects, and closeDB
 * releases the connection.
 */
package com.rentabex.belmeza.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentabex.belmeza.bean.HBGG;

import java.util.ArrayList;
import java.util.List;

public class MyDBManager {
	private MyDBHelper helper;
	private SQLiteDatabase db;

	public MyDBManager(Context context) {
		helper = new MyDBHelper(context);
		db = helper.getWritableDatabase();
	}

	public void add(List<HBGG> hbs) {
		db.beginTransaction();
		try {
			for (HBGG hb : hbs) {
				// The INSERT has no column list, so values bind by position and must follow the
				// table order: id, shopid, logo, starttime, title.
				db.execSQL(
						"INSERT INTO qhb VALUES(?, ?, ?, ?, ?)",
						new Object[] { hb.getId(), hb.getShopid(),
								hb.getLogo(), hb.getStarttime(),
								hb.getTitle() });
			}
			db.setTransactionSuccessful();
		} finally {
			// If setTransactionSuccessful has not run, for example because an insert threw, this
			// rolls back the whole batch.
			db.endTransaction();
		}
	}

	public List<HBGG> query() {
		ArrayList<HBGG> hbs = new ArrayList<HBGG>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Offset 1 and limit 5 skip the earliest row: with 8 rows ordered by starttime, rows 2 to
		// 6 come back.
		Cursor c = db.rawQuery("select * from qhb order by starttime asc limit ?,?",
				new String[] { String.valueOf(1), String.valueOf(5) });
		while (c.moveToNext()) {
			HBGG hb = new HBGG();
			hb.setId(c.getString(c.getColumnIndex("id")));
			hb.setShopid(c.getString(c.getColumnIndex("shopid")));
			hb.setLogo(c.getString(c.getColumnIndex("logo")));
			hb.setTitle(c.getString(c.getColumnIndex("title")));
			hb.setStarttime(c.getString(c.getColumnIndex("starttime")));
			hbs.add(hb);
		}
		c.close();
		return hbs;
	}

	/**
	 * The caller owns the returned cursor and has to close it.
	 */
	public Cursor queryTheCursor() {
		return db.rawQuery("SELECT * FROM qhb", null);
	}

	public void closeDB() {
		db.close();
	}
}
