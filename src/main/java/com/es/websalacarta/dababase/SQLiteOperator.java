package com.es.websalacarta.dababase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the "DBSingers" playlist database: Music_List_title holds the playlists and
 * Music_List_files their files, in the order of their ids.
 */
public class SQLiteOperator extends SQLiteOpenHelper {

	public SQLiteOperator(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Music_List_title (id INTEGER PRIMARY KEY AUTOINCREMENT, titulo TEXT)");
		db.execSQL("CREATE TABLE Music_List_files (id INTEGER PRIMARY KEY AUTOINCREMENT, file TEXT, idtitle INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
