/*
 * Keeps the local user table in a SQLite file. getAllData_LocalUser reads every stored name. add
 * inserts a user inside a transaction, and if onUpgradeNew was called first, it also deletes all
 * existing rows in that same transaction.
 */
package com.example.booklassfreenovel.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The local SQLite database that holds the current user. A new install holds one user named "". */
public class MyDB extends SQLiteOpenHelper {

    /**
     * Set by onUpgradeNew and cleared only once setTransactionSuccessful has been reached in add;
     * if an exception escapes first, the request stays for the next add.
     */
    private boolean replaceLocalUsers;

    public MyDB(Context context) {
        // Version 1: onCreate runs only when the file does not exist yet, and onUpgrade is not
        // called until this number is raised.
        super(context, "booklass.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE localuser (name TEXT, password TEXT, nickname TEXT)");
        db.execSQL("INSERT INTO localuser VALUES ('', '', '')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<User> getAllData_LocalUser() {
        List<User> users = new ArrayList<>();
        // Only the name column is read; password and nickname are not put into User.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM localuser", null);
        while (cursor.moveToNext()) {
            users.add(new User(cursor.getString(0)));
        }
        cursor.close();
        return users;
    }

    //下一次 add() 在同一事务里清空本地用户再保存新用户，读者只会看到旧用户或新用户
    public void onUpgradeNew() {
        replaceLocalUsers = true;
    }

    public void add(String name, String password, String nickname) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("password", password);
        values.put("nickname", nickname);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the insert share one transaction, so they commit together or not at
            // all.
            if (replaceLocalUsers) {
                db.delete("localuser", null, null);
            }
            db.insert("localuser", null, values);
            db.setTransactionSuccessful();
            replaceLocalUsers = false;
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise it
            // rolls back, undoing the delete as well.
            db.endTransaction();
        }
    }
}
