/*
 * Creates the smart_device table when SQLiteOpenHelper first builds a version-1 database. Each row
 * holds a device's name, MAC and IP addresses, token, type, text content and an image blob, keyed
 * by an autoincrement id.
 */
package com.belretra.smartdevice.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DeviceDbHelper extends SQLiteOpenHelper {

    protected DeviceDbHelper() {
        // A null name makes SQLiteOpenHelper use an in-memory database, so the table lasts only
        // while this helper's database stays open.
        super(null, null, 1, null);
    }

    /**
     * Empty, so raising the version runs nothing and existing tables keep their version-1 columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists smart_device(")
                .append("id").append(" integer primary key autoincrement,")
                .append("content").append(" varchar(200),")
                .append("device_name").append(" varchar(200),")
                .append("mac_address").append(" varchar(100),")
                .append("ip_address").append(" varchar(100),")
                .append("token").append(" varchar(200),")
                .append("type").append(" varchar(100),")
                .append("device_img").append(" BLOB").append(");");

        // If execSQL throws, the error is only printed, and endTransaction without
        // setTransactionSuccessful rolls the statement back.
        try {
            db.beginTransaction();
            db.execSQL(sql.toString());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
}
