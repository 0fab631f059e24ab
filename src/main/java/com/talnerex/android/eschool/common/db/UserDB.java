/*
 * Stores the signed-in user accounts in a local SQLite table, one row per account, holding its id,
 * name, login status, token and the whole user model serialized to JSON. Writes go through the
 * base class helpers execSQL and query, or directly through mDb. Reads rebuild UserModel objects
 * from the JSON column and then set the token from its own column. Login state is kept by the
 * status column: saving a user first marks every row logged out and then inserts that user as
 * logged in, so getCurrentUser finds the most recently saved account.
 */
package com.talnerex.android.eschool.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnerex.android.eschool.base.BaseDB;
import com.talnerex.android.eschool.common.util.GsonUtil;
import com.talnerex.android.eschool.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户数据库管理类
 *
 */
public class UserDB extends BaseDB {
	/**
	 * Changing the version runs onDataBaseUpgrade, which drops the table, so every stored account
	 * and token is lost on a version bump.
	 */
	private static final int VERSION = 2;
	/**
	 * The file name comes from the fully qualified class name, so renaming or moving the class
	 * opens a new, empty database.
	 */
	private static final String DB_NAME = UserDB.class.getName() + ".db";
	public static final int STATUS_LOGOUT = 0;//退出登录
	public static final int STATUS_LOGIN = 1;
	
	public static String TABLE_NAME = "t_user";
	public static String FIELD_USERID = "field_userid";
	public static String FIELD_USERNAME = "field_username";
	public static String FIELD_STATUS = "field_status";
	public static String FIELD_TOKEN ="field_token";
	public static String FIELD_JSON ="field_userjson";
	
	/**
	 * The table has no primary key or unique constraint; only doSaveUserDetail keeps a username
	 * from appearing twice, by deleting the old row before inserting.
	 */
	private String getCreateUserSQL(){
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ");
		sql.append(TABLE_NAME + " ( ");
		
		//id
		sql.append(FIELD_USERID + " varchar(500), ");
		
		sql.append(FIELD_USERNAME + " varchar(500), ");
		
		//登录状态
		sql.append(FIELD_STATUS + " int, ");
		
		//token
		sql.append(FIELD_TOKEN + " TEXT, ");
		
		//json
		sql.append(FIELD_JSON + " TEXT ");
		
		sql.append(" )");
		
		return sql.toString();
	}

	public UserDB(Context context) {
		super(context, DB_NAME, VERSION);
	}
	
	public UserDB(Context context, String dbName, int version){
		super(context, DB_NAME, VERSION);
	}

	@Override
	public void onDataBaseCreate(SQLiteDatabase db) {
		db.execSQL(getCreateUserSQL());
	}

	@Override
	public void onDataBaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL(getCreateUserSQL());
	}

	@Override
	public void onDataBaseDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	

	/**
	 * Each row becomes a model by parsing the JSON column with Gson and then overwriting its token
	 * with the token column. The result is null only for a null cursor. On any exception the loop
	 * stops and the rows read so far are returned; a null JSON column, for example, gives a null
	 * model and stops there. The cursor is always closed here, so callers must not use it
	 * afterwards.
	 */
	public List<UserModel> parseCursor2UserModel(Cursor cursor){
		List<UserModel> retObjs = null;
		try {
			if(cursor !=null){
				retObjs = new ArrayList<UserModel>();
				while(cursor.moveToNext()){
					String userJson = cursor.getString(cursor.getColumnIndex(FIELD_JSON));
					String token = cursor.getString(cursor.getColumnIndex(FIELD_TOKEN));
					UserModel userModel = GsonUtil.getInstance().fromJson(userJson, UserModel.class);
					userModel.token = token;
					retObjs.add(userModel);
				}
			}
		} catch (Exception e) {
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return retObjs;
	}
	
	  /**
	 * 删除用户信息通过用户ID
	 * @param user_id 用户Id
	 * @return true成功, false失败
	 */
public boolean deleteByUserId(String user_id) {
	    String deleteUserSQL = "delete from " + TABLE_NAME + " where "
	            + FIELD_USERID + "= ? ";
	    String[] deleteArgs = { user_id };
	    return execSQL(deleteUserSQL, deleteArgs);
	}



/**
 * 删除用户信息通过用户name
 * @param username 用户名
 * @return true成功, false失败
 */
	  public boolean deleteByUserName(String username) {
	    String deleteUserSQL = "delete from " + TABLE_NAME + " where "
	            + FIELD_USERNAME + "= ? ";
	    String[] deleteArgs = { username };
	    return execSQL(deleteUserSQL, deleteArgs);
	}


	/**
	 * 获取user表中所有账号
	 * @return
	 */
   public List<UserModel> getAllUsers() {
	    // Returns every account, logged in or not; an empty table gives an empty list.
	    String sql = "select * from " + TABLE_NAME;
	    Cursor cursor = query(sql);
	    return parseCursor2UserModel(cursor);
	}

   /**
    * 获取当前用户
    * @return
    */
   public UserModel getCurrentUser() {
	    // After doSaveUserDetail at most one row has login status. If several rows do, the first
	    // one the query returns wins, and null means nobody is logged in.
	    String sql = "select * from " + TABLE_NAME + " where " +
	            FIELD_STATUS + " = " + STATUS_LOGIN;
	    Cursor cursor = query(sql);
	    List<UserModel> userObjs = parseCursor2UserModel(cursor);
	    if(userObjs !=null && userObjs.size() > 0){
	    	return userObjs.get(0);
	    }else{
	    	return null;
	    }
	}
   
   /**
    * 当前登录用户退出
    */
   public void doLogout() {
	    // The update has no where clause, so every stored account is set to logged out, while
	    // rows, tokens and JSON stay in place.
	    StringBuffer sql = new StringBuffer();
	    sql.append("update ");
	    sql.append(TABLE_NAME + " set ");
	    sql.append(FIELD_STATUS);
	    sql.append(" =? ");
	    String[] selectionArgs = { String.valueOf(STATUS_LOGOUT) };
	    execSQL(sql.toString(), selectionArgs);
	}
   
   
   /**
    * 保存用户登录信息
    * @param userModel
    * @param token
    */
   public void doSaveUserDetail(UserModel userModel, String token) {
	    // The three writes below run inside one transaction, opened and closed by the base class
	    // helpers.
	    beginTransaction();

	    String userJson = GsonUtil.getInstance().toJson(userModel);

	    // Clearing every login flag first leaves a single logged-in row once the insert below adds
	    // this user with STATUS_LOGIN.
	    String logoutSQL = "update " + TABLE_NAME + " set "
	            + FIELD_STATUS +  " = " + STATUS_LOGOUT;
	    execSQL(logoutSQL);

	    // Deleting by username replaces an earlier entry for the same account instead of adding a
	    // duplicate. In the insert, the status is written as a literal while the other four values
	    // are bound.
	    mDb.delete(TABLE_NAME, FIELD_USERNAME + "=?",
	            new String[] { userModel.username });

	    StringBuffer insertSql = new StringBuffer();
	    insertSql.append("insert into ");
	    insertSql.append(TABLE_NAME + " ( ");
	    insertSql.append(FIELD_USERID + ",");
	    insertSql.append(FIELD_USERNAME + ",");
	    insertSql.append(FIELD_STATUS + ",");
	    insertSql.append(FIELD_TOKEN + ",");
	    insertSql.append(FIELD_JSON);
	    insertSql.append(" ) values (? , ? , ");
	    insertSql.append(STATUS_LOGIN + " , ? , ?)");
	    mDb.execSQL(insertSql.toString(),
	            new Object[] { userModel.user_id, userModel.username, token, userJson });
	    endTransaction();
	}

}
