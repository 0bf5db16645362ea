/*
 * Opens the SQLite database "write.db" at version 1 and, the first time it is opened, creates
 * three tables: daily totals, per-minute records and sleep entries.
 */
package com.synovik.wrist;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	DatabaseHelper(Context context) {
		// The public constructors let callers pick the name, version, cursor factory and error
		// handler instead.
		super(context, "write.db", null, 1);
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	/**
	 * Creates the tables GlobalDeclare keeps: the daily and per-minute freeze data and the sleep
	 * segments.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// daytime is the key, so there is one row per day value; freeze_minute keys on fromtime,
		// and sleep_info has no key, so it accepts duplicate rows.
		db.execSQL("create table if not exists freeze_daily (daytime integer primary key, steps integer, distance integer, calorie integer, duration integer)");
		db.execSQL("create table if not exists freeze_minute (fromtime integer primary key, duration integer, steps integer, distance integer, calorie integer)");
		db.execSQL("create table if not exists sleep_info (fromtime integer, sleeptime integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
