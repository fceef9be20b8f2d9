/*
 * Opens the SQLite file "tm.db" through ORMLite and creates the ConfigEntity table when the file
 * is first created. The schema version is 1, and onUpgrade changes nothing, so raising the version
 * alone leaves existing tables as they are.
 */
package com.wellatro.tm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.wellatro.tm.entity.ConfigEntity;

import java.sql.SQLException;

/**
 * ORMLite helper of the "config" table (ConfigEntity), which keeps the logged-in uid.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "tm.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// A failure to create the table is rethrown unchecked, so opening the database fails
			// instead of going on without the table.
			TableUtils.createTable(connectionSource, ConfigEntity.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
