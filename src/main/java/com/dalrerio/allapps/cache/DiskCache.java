/*
 * Keeps app data in a local SQLite database, reached through one DiskCache built on the first
 * getInstance call. Its constructor obtains a shared SQLiteOpenHelper. That helper's onCreate
 * makes the appinfos table, with a unique index on pn, plus the category table defined by
 * AppCategory, and its onUpgrade drops and rebuilds them. insertAppCategory writes category rows
 * per package, and queryAppCategory reads them back, filtered to the packages asked for.
 */
package com.dalrerio.allapps.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrerio.allapps.utils.ArrayMap;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.widget.AppCategory;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DiskCache {
	private static DiskCache sInstance = null;
	public static String TBL_APPINFOS = "appinfos";
	public static String TBL_GAME_PUSH = "gpush";
	/**
	 * Must match the table that AppCategory.createTable creates, because the code here only names
	 * it.
	 */
	private static String TBL_APP_CATEGORY = "app_category";
	private static String[] PROJECTION_APPINFOS_7 = { "pn", "app_size", "app_data_size", "app_data_cache",
            "external_android_data_size", "remain_file_size", "unused_last" };
	
	private SQLiteOpenHelper mOpenHelper;
	
	private DiskCache(){
		onCreate();
	}
	
	  /**
	   * sInstance is checked both before and after taking the class lock, so racing first callers
	   * construct only one DiskCache.
	   */
	  public static DiskCache getInstance() {
	        if (sInstance == null) {
	            synchronized (DiskCache.class) {
	                if (sInstance == null) {
	                    sInstance = new DiskCache();
	                }
	            }
	        }
	        return sInstance;
	    }
	 public int updatePosition(Map<String, Integer> positionInfo) {
	        int count = 0;

	        if (positionInfo == null || positionInfo.isEmpty())
	            return count;

	        return count;
	    }
	 
	 /**
	  * Every value is written inside one transaction. If any write throws, endTransaction runs
	  * without setTransactionSuccessful and all rows of this call roll back. Null or empty input
	  * returns 0 without opening the database.
	  */
	 public int insertAppCategory(Map<String, AppCategory> items) {
	        int count = 0;

	        if (items == null || items.isEmpty())
	            return count;

	        // One row per package: the row is updated when it exists, else inserted.
	        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
	        db.beginTransaction();
	        try {
	            for (AppCategory item : items.values()) {
	                ContentValues values = new ContentValues();
	                values.put("pkg_name", item.pkg_name());
	                values.put("category", item.getCategory());
	                values.put("position", item.position());
	                values.put("app_name", item.getAppName());
	                // An update touching no row means the package is new, so it is inserted. For
	                // example, three items with two already stored give two updates, one insert
	                // and a result of 3.
	                if (db.update(TBL_APP_CATEGORY, values, "pkg_name=?", new String[] { item.pkg_name() }) == 0) {
	                    db.insert(TBL_APP_CATEGORY, null, values);
	                }
	                count++;
	            }
	            db.setTransactionSuccessful();
	        } finally {
	            db.endTransaction();
	        }
	        return count;
	    }

	 /**
	  * The stored categories of the given packages, by package name.
	  */
	 public Map<String, AppCategory> queryAppCategory(List<PackageInfo> packages) {
	        Map<String, AppCategory> result = new ArrayMap<>();
	        // Every row of the table is read, and only those whose pkg_name is among the given
	        // packages are kept. For example, packages a and b against stored rows a and c return
	        // only a. Duplicate names collapse in the set, an empty list yields an empty map, and
	        // a null list throws NullPointerException in this loop.
	        Set<String> wanted = new HashSet<>();
	        for (PackageInfo info : packages)
	            wanted.add(info.packageName);
	        Cursor cursor = mOpenHelper.getReadableDatabase().query(TBL_APP_CATEGORY,
	                new String[] { "pkg_name", "category", "position", "app_name" }, null, null, null, null, null);
	        try {
	            while (cursor.moveToNext()) {
	                String pkg = cursor.getString(0);
	                if (!wanted.contains(pkg))
	                    continue;
	                AppCategory category = new AppCategory().pkg_name(pkg).category(cursor.getString(1))
	                        .setAppName(cursor.getString(3));
	                // Skipping a null position keeps AppCategory's own default instead of the 0
	                // that getLong returns for SQL NULL.
	                if (!cursor.isNull(2))
	                    category.position((int) cursor.getLong(2));
	                result.put(pkg, category);
	            }
	        } finally {
	            cursor.close();
	        }
	        return result;
	    }
	/**
	 * Returns false and leaves mOpenHelper unset when the helper cannot be obtained. The
	 * constructor discards this result.
	 */
	public boolean onCreate() {
		  boolean ret = true;
	        try {
	            mOpenHelper = (SQLiteOpenHelper) DatabaseHelper
	                    .getInstance(SwipeApplication.getAppContext());
	        } catch (Exception e) {
	            ret = false;
	        }
		return ret;
	}
	/**
	 * Has its own lazy singleton, synchronized on the class, so every caller shares one helper for
	 * diskcache.db.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		private static DatabaseHelper mInstance = null;

	    public static synchronized DatabaseHelper getInstance(Context context) {
	        if (mInstance == null) {
	            mInstance = new DatabaseHelper(context);
	        }
	        return mInstance;
	    }

	    public DatabaseHelper(Context context) {
	        // Raising version 26 makes Android call onUpgrade on existing databases, which empties
	        // the cached tables.
	        super(context, "diskcache.db", null, 26);
	    }
		@Override
		public void onCreate(SQLiteDatabase db) {
            StringBuilder sbApp = new StringBuilder();
            sbApp.append("CREATE TABLE " + TBL_APPINFOS).append("(_id INTEGER PRIMARY KEY,pn TEXT,app_name TEXT,")
                    .append("version_name TEXT,version_code INTEGER,remain_file_size INTEGER,remain_file_junk_path TEXT,")
                    .append("rfss INTEGER,rfps TEXT,app_size INTEGER,external_android_data_size INTEGER,")
                    .append("app_data_size INTEGER,app_data_cache INTEGER,install_date DATE,install_time_str TEXT,")
                    .append("is_checked INTEGER,is_location_auto INTEGER,is_installation_sd INTEGER,")
                    .append("android_data_path TEXT,external_android_data_path TEXT,is_cm_moved INTEGER,")
                    .append("has_moved INTEGER,flasgs INTEGER,uninstallable_type INTEGER,")
                    .append("description TEXT,obb_size INTEGER,position INTEGER,mtime INTEGER,")
                    .append("expired INTEGER DEFAULT 1,dirty INTEGER, unused INTEGER DEFAULT 1, is_advanced_remain INTEGER DEFAULT 1, ")
                    .append("unused_period INTEGER,unused_last INTEGER DEFAULT 0,is_auto_start INTEGER DEFAULT 0,")
                    .append("recommended_uninstall_status INTEGER DEFAULT 0, first_checkout_time LONG DEFAULT 0")
                    .append(");");

            db.execSQL(sbApp.toString());
            
            String indexSQL = String.format("CREATE UNIQUE INDEX IF NOT EXISTS idx_%s ON %s(pn);",
                    TBL_APPINFOS, TBL_APPINFOS);

            db.execSQL(indexSQL);

            AppCategory.createTable(db);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    	 db.execSQL("DROP TABLE IF EXISTS " + TBL_APPINFOS);
             db.execSQL("DROP INDEX IF EXISTS idx_" + TBL_APPINFOS);
             db.execSQL("DROP TABLE IF EXISTS " + TBL_GAME_PUSH);
             AppCategory.onUpgrade(db, oldVersion, newVersion);
             onCreate(db);
		}

	}


}
