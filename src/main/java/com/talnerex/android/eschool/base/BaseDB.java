/*
 * Wraps one SQLite database that is opened writable as soon as an instance is built. Create,
 * upgrade and downgrade are forwarded to abstract hooks for the subclass. Helpers run statements
 * and queries and bracket transactions.
 */
package com.talnerex.android.eschool.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite数据库基类，子类负责建表和升级
 */
public abstract class BaseDB {

	protected SQLiteDatabase mDb;

	public BaseDB(Context context, String name, int version) {
		// getWritableDatabase runs inside this constructor, so a subclass's create or upgrade hook
		// runs before that subclass's own field initializers.
		mDb = new SQLiteOpenHelper(context, name, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				onDataBaseCreate(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				onDataBaseUpgrade(db, oldVersion, newVersion);
			}

			@Override
			public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				onDataBaseDowngrade(db, oldVersion, newVersion);
			}
		}.getWritableDatabase();
	}

	public abstract void onDataBaseCreate(SQLiteDatabase db);

	public abstract void onDataBaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public abstract void onDataBaseDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/** 执行SQL，成功返回true */
	public boolean execSQL(String sql) {
		return execSQL(sql, new Object[0]);
	}

	/** 执行带参数的SQL，成功返回true */
	public boolean execSQL(String sql, Object[] bindArgs) {
		// Any exception is printed and turned into false, so callers must check the result.
		try {
			mDb.execSQL(sql, bindArgs);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 查询，调用者负责关闭Cursor */
	public Cursor query(String sql) {
		// No bind arguments; values go straight into the SQL text.
		return mDb.rawQuery(sql, null);
	}

	public void beginTransaction() {
		mDb.beginTransaction();
	}

	/** 提交并结束事务 */
	public void endTransaction() {
		// Marks the transaction successful before ending it, so every call commits whatever ran
		// since beginTransaction.
		mDb.setTransactionSuccessful();
		mDb.endTransaction();
	}
}
