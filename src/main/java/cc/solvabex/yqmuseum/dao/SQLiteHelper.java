/*
 * Keeps one process-wide SQLiteOpenHelper for the database file, creates the beacon table when the
 * file is first made, and hands out IBeaconDao objects bound to itself. Its readable and writable
 * getters catch open failures and return null, so callers such as IBeaconDao check for null before
 * each query.
 */
package cc.solvabex.yqmuseum.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLite帮助类
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String TAG = "SQLiteHelper";

    private static final String DB_NAME = "daxing.db";   // 数据库名称
    private static final int DB_VERSION = 1;   // 数据库版本号

    private static volatile SQLiteHelper sqliteHelper;

    private SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public int getDatabaseVersion() {
        return DB_VERSION;
    }

    /**
     * Double-checked locking on the volatile field builds the helper only once. It keeps the
     * application context, not the one passed in, and later calls ignore their context argument.
     */
    public static SQLiteHelper getInstance(Context context) {
        if (sqliteHelper == null) {
            synchronized (SQLiteHelper.class) {
                if (sqliteHelper == null) {
                    sqliteHelper = new SQLiteHelper(context.getApplicationContext());
                }
            }
        }
        return sqliteHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "创建数据库：" + DB_NAME);
        IBeaconDao.createTable(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        Log.d(TAG, "打开数据库：" + DB_NAME);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public IBeaconDao getIBeaconDao() {
        return new IBeaconDao(this);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return db;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = null;
        try {
            db = super.getReadableDatabase();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return db;
    }

    @Override
    public synchronized void close() {
        super.close();
        Log.d(TAG, "关闭数据库：" + DB_NAME);
    }

}
