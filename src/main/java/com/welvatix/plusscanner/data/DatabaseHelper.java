/*
 * Wraps the app's SQLite file Smartdb.db at schema version 1, with a btsetting table for a saved
 * device and a multibarcode table for scanned barcodes with a text sent flag. The constructor
 * fixes the file path, and prepare creates the file and its tables if they are missing. query and
 * execute then run raw SQL, and each replaces the shared database field with a readable or
 * writable handle that close releases.
 */
package com.welvatix.plusscanner.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static String tag = "DataBaseHelper";

	/**
	 * Static, so each new helper overwrites the path for every instance.
	 */
	private static String databasePath = "";
	private static String databaseName = "Smartdb.db";
	private SQLiteDatabase database;
	private final Context context;

	public DatabaseHelper(Context context) {
		super(context, databaseName, null, 1);

		// Write a full path to the databases of your application
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			databasePath = context.getApplicationInfo().dataDir
					+ "/databases/";
		} else {
			// For a package named com.example this gives /data/data/com.example/databases/, which
			// is then joined with databaseName.
			databasePath = "/data/data/" + context.getPackageName()
					+ "/databases/";
		}

		this.context = context;
	}

	private boolean databaseExists() {
		File dbFile = new File(databasePath + databaseName);
		return dbFile.exists();
	}

	public Cursor query(String query) {
		Cursor cr = null;
		// An empty query returns null without opening the database, while a null query fails at
		// isEmpty.
		if (!query.isEmpty()) {
			this.database = this.getReadableDatabase();
			cr = this.database.rawQuery(query, null);
		}
		return cr;
	}

	public void prepare() {
		try {
			createDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void createDatabase() throws IOException {
		if (!databaseExists()) {
			// Opening a missing file through the helper runs onCreate, which builds both tables
			// before the handle is closed.
			this.getReadableDatabase();
			this.close();
		}
	}

	public void execute(String sql) {
		this.database = this.getWritableDatabase();
		this.database.execSQL(sql);
	}

	/**
	 * Makes the device the one btsetting row.
	 */
	public void saveDevice(String name, String address) {
		execute("Delete from btsetting");
		// Relies on execute having just set database to a writable handle; the name and address
		// are bound as arguments.
		this.database.execSQL("Insert into btsetting (name, btaddress) values (?, ?)",
				new Object[] {name, address});
	}

	public boolean open() throws SQLException {
		this.database = SQLiteDatabase.openDatabase(databasePath + databaseName,
				null, SQLiteDatabase.CREATE_IF_NECESSARY);
		return this.database != null;
	}

	@Override
	public synchronized void close() {
		if (this.database != null) {
			this.database.close();
		}

		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		 db.execSQL("create table btsetting " + "(id integer primary key, name text,btaddress text)");
		 db.execSQL("create table multibarcode " +
				  "(id integer primary key AUTOINCREMENT, barcodeid text,lSent text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping both tables discards all saved barcodes and device settings whenever an upgrade
		// runs.
		db.execSQL("DROP TABLE IF EXISTS btsetting");
		db.execSQL("DROP TABLE IF EXISTS multibarcode");
		onCreate(db);
	}
}
