/*
 * Wraps one SQLite file, pp.db, opened through a nested SQLiteOpenHelper. open() obtains a
 * writable handle and creates the eight music tables if they are missing, so it must run before
 * insert, delete, update or query. Those four use the handle directly and pass no selection
 * arguments, so any values must be written into the where strings. The transaction methods do
 * nothing when no handle exists yet. close() releases the handle through the helper and clears the
 * flag read by isOpened().
 */
package cn.renromex.musicplayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {
	private static final int DATABASE_VERSION = 1;
	/**
	 * Null until open() obtains a handle; insert, delete, update and query use it without a null
	 * check.
	 */
	private SQLiteDatabase db;
	private boolean isOpen = false;
	private final Context context;
	private DatabaseHelper DBHelper;

	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, "pp.db", null, DATABASE_VERSION);
		}

		/**
		 * Creates nothing; the tables are made in open() with create-if-not-exists, so they also
		 * appear in a file that already exists.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		/**
		 * Drops all eight tables on a version change; open() runs this inside getWritableDatabase
		 * and then recreates them empty.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table music_list");
			db.execSQL("drop table music_list_info");
			db.execSQL("drop table music_info");
			db.execSQL("drop table music_my_love");
			db.execSQL("drop table music_current_list");
			db.execSQL("drop table music_play_queue_list");
			db.execSQL("drop table music_downloading_list");
			db.execSQL("drop table music_downloaded_list");
		}
	}

	// ---opens the database---
	public DBAdapter open() {
		// isOpen becomes true as soon as the handle is obtained, before the tables are made, and
		// any exception from either step is swallowed, so this is returned in every case.
		try {
			db = DBHelper.getWritableDatabase();
			isOpen = true;

			db.execSQL("create table if not exists music_list"
					+ "(id integer primary key,name varchar)");

			db.execSQL("create table if not exists music_list_info(id integer primary key,name varchar,artist varchar,album varchar,duration varchar,path varchar,listid varchar,internetpath varchar,offset integer,imagename varchar,songid varchar)");
			db.execSQL("create table if not exists music_info(id integer primary key,name varchar,artist varchar,album varchar,duration varchar,path varchar,internetpath varchar,offset integer,imagename varchar,songid varchar)");
			db.execSQL("create table if not exists music_my_love(id integer primary key,name varchar,artist varchar,album varchar,duration varchar,path varchar,internetpath varchar,offset integer,imagename varchar,songid varchar)");
			db.execSQL("create table if not exists music_current_list(id integer primary key,name varchar,artist varchar,album varchar,duration varchar,path varchar,internetpath varchar,offset integer,imagename varchar,songid varchar)");
			db.execSQL("create table if not exists music_play_queue_list(id integer primary key,name varchar,artist varchar,album varchar,duration varchar,path varchar,internetpath varchar,offset integer,imagename varchar,songid varchar)");
			db.execSQL("create table if not exists music_downloading_list(id integer primary key,name varchar,artist varchar,path varchar,internetpath varchar,totallength integer,currentlength integer,state integer,songid varchar,duration varchar)");
			db.execSQL("create table if not exists music_downloaded_list(id integer primary key,name varchar,artist varchar,album varchar,duration varchar,path varchar,internetpath varchar,offset integer,imagename varchar,songid varchar)");
		} catch (Exception e) {
		}

		return this;
	}

	// ---closes the database---
	public void close() {
		try {
			DBHelper.close();
			isOpen = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isOpened() {
		return isOpen;
	}

	public long insert(String table, ContentValues cv) {
		return db.insert(table, null, cv);
	}

	/**
	 * Returns true for any row count, zero included, because the count is never negative; a
	 * failure surfaces as an exception instead.
	 */
	public boolean delete(String table, String whereClause) {// 删除
		return db.delete(table, whereClause, null) >= 0;
	}

	/**
	 * Rows come highest id first; a null selection returns the whole table.
	 */
	public Cursor query(String table, String[] columns, String selection) {
		return db.query(table, columns, selection, null, null, null,
				"id DESC");
	}

	public boolean update(String table, ContentValues cv, String where) {
		return db.update(table, cv, where, null) >= 0;
	}

	/**
	 * Order and limit are passed through as SQL text, for example "id DESC" and "20"; null for
	 * either leaves that clause out.
	 */
	public Cursor query(String table, String[] columns, String selection,
			String order, String limit) {
		return db.query(table, columns, selection, null, null, null,
				order, limit);
	}

	/**
	 * Lowest id first, at most limit rows when limit is a number string such as "10".
	 */
	public Cursor query(String table, String[] columns, String selection,
			String limit) {
		return db.query(table, columns, selection, null, null, null,
				"id ASC", limit);
	}

	/**
	 * These three check for a null handle, unlike the data methods; call them as begin, mark
	 * successful, end, because ending without the mark rolls the work back.
	 */
	public void beginTransaction() {
		if (db != null) {
			db.beginTransaction();
		}
	}

	public void setTransactionSuccessful() {
		if (db != null) {
			db.setTransactionSuccessful();
		}
	}

	public void endTransaction() {
		if (db != null) {
			db.endTransaction();
		}
	}
}
