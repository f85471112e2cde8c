/*
 * Wraps one SQLite database named filelock for inserts, deletes and updates, with the schema
 * created by the inner DBhelper when the database is first created. Each method gets a writable
 * handle from the shared helper, runs one statement and closes the handle. Any exception is
 * printed and logged under "DB Error" rather than thrown, so callers get no sign of failure. The
 * delete and update methods that take ids or folders match rows on the fileid and filepath text
 * columns, which only the lockedfiles table defines.
 */
package kk.commonutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBCommunicator {
	public DBhelper dbhelper;

	public DBCommunicator(Context con) {
		dbhelper = new DBhelper(con);

	}

	/**
	 * Keys in conval must name columns of the target table; the row id returned by insert is
	 * discarded.
	 */
	public void insertvalues(ContentValues conval, String tablename) {
		try {

			SQLiteDatabase db = dbhelper.getWritableDatabase();
			db.insert(tablename, null, conval);

			db.close();

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("DB Error", e.toString());
		}
	}

	/**
	 * A null where clause removes every row but keeps the table itself.
	 */
	public void deleteTable(String tablename) {
		try {
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			db.delete(tablename, null, null);

			db.close();

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("DB Error", e.toString());
		}
	}

	/**
	 * Removes every row whose fileid equals id, so duplicate ids are all removed together.
	 */
	public void deleteTableRow(String tablename, String id) {
		try {
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			db.delete(tablename, "fileid=?", new String[] { id });
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("DB Error", e.toString());
		}
	}

	/**
	 * filepath must equal foldername exactly; no prefix or pattern matching is done.
	 */
	public void deleteTableFolder(String tablename, String foldername) {
		try {
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			db.delete(tablename, "filepath=?", new String[] { foldername });
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("DB Error", e.toString());
		}
	}

	/**
	 * Sets filepath on the rows with this fileid, which moves that entry to another folder value.
	 */
	public void updateFolderValues(String foldername, String fileid,
			String tablename) {
		try {
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			ContentValues conval = new ContentValues();
			conval.put("filepath", foldername);
			db.update(tablename, conval, "fileid=?", new String[] { fileid });
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("DB Error", e.toString());
		}
	}

	/**
	 * Renames a folder in bulk: every row whose filepath equals folderNameOld gets folderNameNew.
	 */
	public void updateRenameFolder(String folderNameNew, String folderNameOld,
			String tablename) {
		try {
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			ContentValues conval = new ContentValues();
			conval.put("filepath", folderNameNew);
			db.update(tablename, conval, "filepath=?",
					new String[] { folderNameOld });

			db.close();

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("DB Error", e.toString());
		}
	}

	public class DBhelper extends SQLiteOpenHelper {

		public DBhelper(Context context) {
			// Database version 1 with no cursor factory; onCreate runs only when the database file
			// does not exist yet.
			super(context, "filelock", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// Every column is text, so duration and filesize are stored as strings; "if not
			// exists" makes repeated runs harmless.
			db.execSQL("create table if not exists lockedfiles(fileid text, filepath text, filename text, thumbnailpath text, duration text, filesize text, type text);");
			db.execSQL("create table if not exists logininfo(password text, datetxt text);");
			db.execSQL("create table if not exists passwordrecovery(question text, answer text);");
		}

		/**
		 * Empty, so raising the version number above would leave existing tables unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}
