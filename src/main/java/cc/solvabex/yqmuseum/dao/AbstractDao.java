/*
 * Base for DAOs that open a readable or writable database through a shared SQLiteHelper on each
 * call; subclasses name their table through getTableName and release cursors with closeCursor,
 * which skips null and already-closed cursors.
 */
package cc.solvabex.yqmuseum.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * DAO 基类，数据库由SQLiteHelper提供
 */
public abstract class AbstractDao {
    private final SQLiteHelper sqLiteHelper;

    public AbstractDao(SQLiteHelper sqLiteHelper) {
        this.sqLiteHelper = sqLiteHelper;
    }

    protected SQLiteDatabase getReadableDatabase() {
        return sqLiteHelper.getReadableDatabase();
    }

    protected SQLiteDatabase getWritableDatabase() {
        return sqLiteHelper.getWritableDatabase();
    }

    protected void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public abstract String getTableName();
}
