/*
 * Stores a list of beacon devices in one SQLite table and reads it back, using the database
 * handles of the SQLiteHelper given to AbstractDao. SQLiteHelper.onCreate builds the table through
 * createTable. replaceTabs writes the whole list at once, and callers then read it by count or by
 * sn. beanToValues and cursorToBean map the same ten IBeaconColumns fields in opposite directions,
 * so a new column has to be added to both and to createTable. Each public method returns 0, false
 * or null instead of throwing when no database comes back or the SQL fails.
 */
package cc.solvabex.yqmuseum.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.solvabex.yqmuseum.bean.IBeaconBean;

import java.util.List;

/**
 * IBeacon DAO 层实现
 */
public class IBeaconDao extends AbstractDao {
    private static final String TAG = "IBeaconDao";

    public static final String TABLE_NAME = "ibeacon";

    /**
     * Package-private: instances come from SQLiteHelper.getIBeaconDao, which builds a new one on
     * every call.
     */
    IBeaconDao(SQLiteHelper sqLiteHelper) {
        super(sqLiteHelper);
    }

    /**
     * Runs on the handle passed to SQLiteHelper.onCreate, and IF NOT EXISTS makes a repeat run do
     * nothing. _id is AUTOINCREMENT, but replaceTabs stores each bean's own id in it.
     */
    static void createTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
                .append(IBeaconColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ")
                .append(IBeaconColumns.UPDATE_TIME).append(" TEXT, ")
                .append(IBeaconColumns.CREATE_TIME).append(" TEXT, ")
                .append(IBeaconColumns.SP_ID).append(" INTEGER, ")
                .append(IBeaconColumns.NAME).append(" TEXT, ")
                .append(IBeaconColumns.SN).append(" TEXT, ")
                .append(IBeaconColumns.PIC).append(" TEXT, ")
                .append(IBeaconColumns.DESCRIPTION).append(" TEXT, ")
                .append(IBeaconColumns.UUID).append(" TEXT, ")
                .append(IBeaconColumns.FLOOR).append(" TEXT)");
        Log.d(TAG, "创建数据库表：" + builder);
        db.execSQL(builder.toString());
    }

    /**
     * 获取设备数量
     *
     * @return 数量
     */
    public int getIBeaconCount() {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null)
            return 0;
        String sql = "SELECT COUNT(*) FROM " + TABLE_NAME;
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = db.rawQuery(sql, null);
            // COUNT(*) always returns exactly one row, so the first moveToNext lands on it; for an
            // empty table getInt(0) reads 0.
            cursor.moveToNext();
            count = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * 清空当前表，插入新的设备列表
     *
     * @param ibeacons 设备列表
     * @return 是否执行成功
     */
    public boolean replaceTabs(List<IBeaconBean> ibeacons) {
        // A null or empty list is refused before the delete, so it can never leave the table
        // empty.
        if (ibeacons == null || ibeacons.isEmpty())
            return false;
        SQLiteDatabase db = getWritableDatabase();
        if (db == null)
            return false;
        // The delete and all inserts share one transaction. If any insert throws, for example on a
        // duplicate _id that insertOrThrow rejects, setTransactionSuccessful is skipped and
        // endTransaction rolls back, which keeps the old rows.
        db.beginTransaction();
        try {
            db.delete(TABLE_NAME, null, null);
            // insert
            for (IBeaconBean ibeacon : ibeacons) {
                ContentValues values = beanToValues(ibeacon);
                db.insertOrThrow(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * 根据sn获取设备信息
     *
     * @param sn 设备sn
     * @return 设备对象
     */
    public IBeaconBean queryIBeaconBySn(String sn) {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null)
            return null;
        IBeaconBean result = null;
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + IBeaconColumns.SN + " = ?";
        String[] selectArgs = new String[]{sn};
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectArgs);
            // Only the first row is read, so if several devices share an sn, whichever row the
            // query returns first wins; with no match, result stays null.
            while (cursor.moveToNext()) {
                result = cursorToBean(cursor);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    private ContentValues beanToValues(IBeaconBean ibeacon) {
        ContentValues values = new ContentValues(5);
        values.put(IBeaconColumns._ID, ibeacon.id);
        values.put(IBeaconColumns.UPDATE_TIME, ibeacon.updateTime);
        values.put(IBeaconColumns.CREATE_TIME, ibeacon.createTime);
        values.put(IBeaconColumns.SP_ID, ibeacon.spId);
        values.put(IBeaconColumns.NAME, ibeacon.name);
        values.put(IBeaconColumns.SN, ibeacon.sn);
        values.put(IBeaconColumns.PIC, ibeacon.pic);
        values.put(IBeaconColumns.DESCRIPTION, ibeacon.description);
        values.put(IBeaconColumns.UUID, ibeacon.uuid);
        values.put(IBeaconColumns.FLOOR, ibeacon.floor);
        return values;
    }

    /**
     * Reads the row the cursor points at. Columns are looked up by name, so the order of columns
     * in SELECT * does not matter. A missing column throws, and queryIBeaconBySn catches that.
     */
    private IBeaconBean cursorToBean(Cursor cursor) {
        IBeaconBean result = new IBeaconBean();
        result.id = cursor.getInt(cursor.getColumnIndexOrThrow(IBeaconColumns._ID));
        result.updateTime = cursor.getString(cursor.getColumnIndexOrThrow(IBeaconColumns.UPDATE_TIME));
        result.createTime = cursor.getString(cursor.getColumnIndexOrThrow(IBeaconColumns.CREATE_TIME));
        result.spId = cursor.getInt(cursor.getColumnIndexOrThrow(IBeaconColumns.SP_ID));
        result.name = cursor.getString(cursor.getColumnIndexOrThrow(IBeaconColumns.NAME));
        result.sn = cursor.getString(cursor.getColumnIndexOrThrow(IBeaconColumns.SN));
        result.pic = cursor.getString(cursor.getColumnIndexOrThrow(IBeaconColumns.PIC));
        result.description = cursor.getString(cursor.getColumnIndexOrThrow(IBeaconColumns.DESCRIPTION));
        result.uuid = cursor.getString(cursor.getColumnIndexOrThrow(IBeaconColumns.UUID));
        result.floor = cursor.getString(cursor.getColumnIndexOrThrow(IBeaconColumns.FLOOR));
        return result;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
