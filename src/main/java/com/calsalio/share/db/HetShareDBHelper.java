/*
 * Stores one record per share platform (QQ, WeChat, Sina) in a local SQLite database. A lazily
 * created static helper supplies the database. saveModel and loadModel choose the table from the
 * prefix of the model's simple class name, replace or read the single row there, and close the
 * database when done. Both are static synchronized, so calls through them run one at a time. A
 * schema upgrade drops and recreates all three tables, which discards every stored row.
 */
package com.calsalio.share.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;

public class HetShareDBHelper extends SQLiteOpenHelper{

	private static final String PREFIX_WX = "WX";
	
	private static final String PREFIX_QQ = "QQ";
	
	private static final String PREFIX_SINA = "Sina";
	
	private static final String DB_NAME = "HetShareDB.db";
	
	/**
	 * Raising this value makes onUpgrade run on existing installs, which wipes all stored models.
	 */
	private static final int DB_VERSION = 2;
	
	private static final String ID_COLUMN = "_Id";
	
	private static final String TABLE_WX = "WXShareModel";
	
	private static final String TABLE_QQ = "QQShareModel";
	
	private static final String TABLE_SINA = "SinaSHareModel";
	
	/**
	 * Boolean flags are stored as integer 0 or 1, and loadModel reads only 1 as true.
	 */
	private static final String CREATE_TABLE_QQ =  "create table " + TABLE_QQ + " ("
            + ID_COLUMN + "  integer primary key autoincrement,"
            + "qqOrderId text," + "qqZoneOrderId text,"
            + "doShare integer," + "doQQLogin integer,"
            + "qqLoginId text," + "doQQZoneShare integer"
            + ")";
	
	private static final String CREATE_TABLE_WX =  "create table " + TABLE_WX + " ("
            + ID_COLUMN + "  integer primary key autoincrement,"
            + "wxOrderId text," + "momentsOrderId text,"
            + "doShare integer," + "doWXLogin integer,"
            + "wxLoginId text," + "doMomentsShare integer"
            + ")";
	
	private static final String CREATE_TABLE_SINA =  "create table " + TABLE_SINA + " ("
            + ID_COLUMN + "  integer primary key autoincrement,"
            + "shareId text," + "doSinaLogin integer,"
            + "sinaLoginId text," + "doShare integer"
            + ")";
	
	private static final String DROP_TABLE_PREFIX = "drop table if exists ";
	
	/**
	 * Created on the first getDatabase call with that call's context; later calls reuse it
	 * whatever context they pass.
	 */
	private static HetShareDBHelper instance;

	private Context context;
	
	public HetShareDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}
	
	/**
	 * A null type selects the writable database in the two-argument overload.
	 */
	public static SQLiteDatabase getDatabase(Context context){
		return getDatabase(context, null);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All three tables are created in one transaction. An exception skips
		// setTransactionSuccessful, so endTransaction rolls the creates back.
		db.beginTransaction();
		try{
			db.execSQL(CREATE_TABLE_QQ);
			db.execSQL(CREATE_TABLE_WX);
			db.execSQL(CREATE_TABLE_SINA);
			db.setTransactionSuccessful();
		} finally{
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only upgrades rebuild the schema. The drops run in their own transaction, then onCreate
		// recreates the tables, so every saved model is lost.
		if(newVersion > oldVersion){
			db.beginTransaction();
			try{
				db.execSQL(DROP_TABLE_PREFIX + TABLE_QQ);
				db.execSQL(DROP_TABLE_PREFIX + TABLE_WX);
				db.execSQL(DROP_TABLE_PREFIX + TABLE_SINA);
				db.setTransactionSuccessful();
			} finally{
				db.endTransaction();
			}
			
			onCreate(db);
		}
	}

	public enum DBType{
		WRITE,
		READ;
	}
	
	/**
	 * Null or WRITE selects getWritableDatabase and READ selects getReadableDatabase. With only
	 * these two enum values, result is never left null by this branch.
	 */
	public static SQLiteDatabase getDatabase(Context context, DBType type){
		if(instance == null){
			synchronized (HetShareDBHelper.class) {
				instance = new HetShareDBHelper(context); 
			}
		}
		SQLiteDatabase result = null;
		
		if(type == null || type == DBType.WRITE){
			result = instance.getWritableDatabase();
		} else if(type == DBType.READ){
			result = instance.getReadableDatabase();
		}
		return result;
	}
	
	/**
	 * The table is chosen by the model's simple class name. For example, WXShareModel starts with
	 * "WX", so it is written to the WXShareModel table. Prefixes are tested in the order QQ, WX,
	 * Sina and are case-sensitive; a name that matches none writes nothing.
	 */
	public static synchronized <T>void saveModel(Context context, T model){
		if(model == null){
			throw new NullPointerException("the class model cannot be null");
		}
		SQLiteDatabase db = null;
		try {
			db = getDatabase(context, DBType.WRITE);
			String modelName = model.getClass().getSimpleName();
			if(modelName.startsWith(PREFIX_QQ)){
				// A class whose name has the prefix but is not the expected model type fails this
				// cast with ClassCastException, which the SQLiteException catch does not handle.
				QQShareModel m = (QQShareModel) model;
				// Clearing the table and inserting with _Id 0 keeps at most one row per platform,
				// so each save overwrites the previous one.
				db.delete(TABLE_QQ, null, null);
				ContentValues values = new ContentValues();
				values.put("qqOrderId", m.getQqOrderId());
				values.put("qqZoneOrderId", m.getQqZoneOrderId());
				values.put("doShare", m.isDoShare() ? 1 : 0);
				values.put("doQQZoneShare", m.isDoQQZoneShare() ? 1 : 0);
				values.put("doQQLogin", m.isDoQQLogin() ? 1 : 0);
				values.put("qqLoginId", m.getQqLoginId());
				values.put(ID_COLUMN, 0);
				db.insert(TABLE_QQ, null, values);
			} else if(modelName.startsWith(PREFIX_WX)){
				WXShareModel m = (WXShareModel) model;
				db.delete(TABLE_WX, null, null);
				ContentValues values = new ContentValues();
				values.put("wxOrderId", m.getWxOrderId());
				values.put("momentsOrderId", m.getMomentsOrderId());
				values.put("doShare", m.isDoShare() ? 1 : 0);
				values.put("doMomentsShare", m.isDoMomentsShare() ? 1 : 0);
				values.put("doWXLogin", m.isDoLogin() ? 1 : 0);
				values.put("wxLoginId", m.getWxLoginId());
				values.put(ID_COLUMN, 0);
				db.insert(TABLE_WX, null, values);
			} else if(modelName.startsWith(PREFIX_SINA)){
				SinaShareModel m = (SinaShareModel) model;
				db.delete(TABLE_SINA, null, null);
				ContentValues values = new ContentValues();
				values.put("shareId", m.getShareId());
				values.put("doShare", m.isDoShare() ? 1 : 0);
				values.put("doSinaLogin", m.isDoLogin() ? 1 : 0);
				values.put("sinaLoginId", m.getSinaLoginId());
				values.put(ID_COLUMN, 0);
				db.insert(TABLE_SINA, null, values);
			}

		} catch (SQLiteException e) {  
			// SQLite errors are only logged, so the caller cannot tell a failed save from a
			// successful one.
			Log.d("HetShareDBHelper", e.toString());
		}finally{
			if(db != null){
				// The database is closed after every save, so the next call reopens it through the
				// helper.
				db.close();
			}
		}
	}
	
	/**
	 * Uses the same prefix rule as saveModel. A class name that matches no prefix returns null,
	 * and the finally block still closes the database.
	 */
	public static synchronized <T> T loadModel(Context context, Class<T> clazz){
		if(clazz == null){
			throw new NullPointerException("the class model cannot be null");
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getDatabase(context, DBType.READ);
			String modelName = clazz.getSimpleName();
			if(modelName.startsWith(PREFIX_QQ)){
				cursor = db.query(TABLE_QQ, 
						new String[]{ "qqOrderId", "qqZoneOrderId", "doShare","doQQZoneShare", "doQQLogin", "qqLoginId"}, 
						null, null, null, null, null);
			} else if(modelName.startsWith(PREFIX_WX)){
				cursor = db.query(TABLE_WX, 
						new String[]{ "wxOrderId", "momentsOrderId", "doShare", "doMomentsShare", "doWXLogin", "wxLoginId"}, 
						null, null, null, null, null);
			} else if(modelName.startsWith(PREFIX_SINA)){
				cursor = db.query(TABLE_SINA, 
						new String[]{ "shareId", "doShare", "doSinaLogin", "sinaLoginId"}, 
						null, null, null, null, null);
			} else {
				return null;
			}
			
			if(cursor != null){
				if(modelName.startsWith(PREFIX_QQ)){
					QQShareModel m = new QQShareModel();
					// If several rows exist, the last one wins. With no rows, a
					// default-constructed model is returned rather than null.
					while(cursor.moveToNext()){
						int doQQZoneShare = cursor.getInt(cursor.getColumnIndex("doQQZoneShare"));
						int doShare = cursor.getInt(cursor.getColumnIndex("doShare"));
						String qqOrderId = cursor.getString(cursor.getColumnIndex("qqOrderId"));
						String qqZoneOrderId = cursor.getString(cursor.getColumnIndex("qqZoneOrderId"));
						int doQQLogin = cursor.getInt(cursor.getColumnIndex("doQQLogin"));
						String qqLoginId = cursor.getString(cursor.getColumnIndex("qqLoginId"));
						
						// Any stored value other than 1 reads back as false.
						m.setDoQQLogin(doQQLogin == 1);
						m.setDoQQZoneShare(doQQZoneShare == 1);
						m.setDoShare(doShare == 1);
						m.setQqLoginId(qqLoginId);
						m.setQqZoneOrderId(qqZoneOrderId);
						m.setQqOrderId(qqOrderId);
						
					}
					@SuppressWarnings("unchecked")
					T result = (T) m;
					return result;
				} else if(modelName.startsWith(PREFIX_WX)){
					WXShareModel m = new WXShareModel();
					while(cursor.moveToNext()){
						String wxOrderId = cursor.getString(cursor.getColumnIndex("wxOrderId"));
						int doShare = cursor.getInt(cursor.getColumnIndex("doShare"));
						String momentsShare = cursor.getString(cursor.getColumnIndex("momentsOrderId"));
						int doMomentsShare = cursor.getInt(cursor.getColumnIndex("doMomentsShare"));
						// The doWXLogin column feeds setDoLogin, matching the column saveModel
						// fills from isDoLogin.
						int doLogin = cursor.getInt(cursor.getColumnIndex("doWXLogin"));
						String wxLoginId = cursor.getString(cursor.getColumnIndex("wxLoginId"));
						
						m.setWxOrderId(wxOrderId);
						m.setDoShare(doShare == 1);
						m.setMomentsOrderId(momentsShare);
						m.setDoMomentsShare(doMomentsShare == 1);
						m.setDoLogin(doLogin == 1);
						m.setWxLoginId(wxLoginId);
					}
					@SuppressWarnings("unchecked")
					T result = (T) m;
					return result;
				} else if(modelName.startsWith(PREFIX_SINA)){
					SinaShareModel m = new SinaShareModel();
					while(cursor.moveToNext()){
						String shareId = cursor.getString(cursor.getColumnIndex("shareId"));
						int doShare = cursor.getInt(cursor.getColumnIndex("doShare"));
						int doSinaLogin = cursor.getInt(cursor.getColumnIndex("doSinaLogin"));
						String sinaLoginId = cursor.getString(cursor.getColumnIndex("sinaLoginId"));
						
						m.setDoShare(doShare == 1);
						m.setShareId(shareId);
						m.setDoLogin(doSinaLogin == 1);
						m.setSinaLoginId(sinaLoginId);
					}
					@SuppressWarnings("unchecked")
					T result = (T) m;
					return result;
				}
			}
		} catch (SQLiteException e) {  
			// A query or read error is logged, and the method then falls through to return null.
			Log.d("HetShareDBHelper", e.toString());
		}finally{
			if(db != null){
				db.close();
			}
			if(cursor != null){
				cursor.close();
			}
		}
		// Reached after an SQLiteException or when the query produced no cursor, because each
		// successful branch returns inside the try.
		return null;
	}

}
