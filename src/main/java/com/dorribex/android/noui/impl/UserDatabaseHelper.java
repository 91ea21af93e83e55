/*
 * Defines the plugin's SQLite database named "user" at version 1. On creation it makes the token,
 * highscores and achievements tables, and on upgrade it drops those same three tables. The
 * constructor is private, so instances can be created only by code inside this class.
 */
package com.dorribex.android.noui.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.db.PluginDatabaseHelper;

/**
 * Helper class for plugin database. The class handles db creation and upgrade.
 * 
 */
public final class UserDatabaseHelper extends PluginDatabaseHelper {

    private static final String TAG = "UserDatabaseHelper";

    /**
     * @param context context
     */
    private UserDatabaseHelper(Context context) {
        super(context, "user", 1);
    }

    /**
     * @see com.s1.lib.db.PluginDatabaseHelper#onPluginDbCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    protected final void onPluginDbCreate(SQLiteDatabase paramSQLiteDatabase) {
        if (AppConfig.debug) {
            Log.i(TAG, "onPluginDbCreate");
        }
        String createToken = "CREATE TABLE token(_id INTEGER PRIMARY KEY, _token TEXT, _secret TEXT)";
        paramSQLiteDatabase.execSQL(createToken);
        // Every column except the _id keys is TEXT, so scores, posted flags and dates are stored
        // and compared as strings.
        String createHighscores = "CREATE TABLE highscores(_id INTEGER PRIMARY KEY, _user_id TEXT, _nickname TEXT, _idf TEXT, _score TEXT, _posted TEXT, _date TEXT)";
        paramSQLiteDatabase.execSQL(createHighscores);
        String createAchievements = "CREATE TABLE achievements(user_id TEXT, identifier TEXT, percentage TEXT, isposted TEXT)";
        paramSQLiteDatabase.execSQL(createAchievements);
    }

    /**
     * @see com.s1.lib.db.PluginDatabaseHelper#onPluginDbUpgrade(android.database.sqlite.SQLiteDatabase,
     *      int, int)
     */
    @Override
    protected final void onPluginDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (AppConfig.debug) {
            Log.i(TAG, "onPluginDbUpgrade from " + oldVersion + " to " + newVersion);
        }
        // Each DROP uses IF EXISTS, so an upgrade does not fail when a table is already missing;
        // this method does not recreate the tables.
        String sql = "DROP TABLE IF EXISTS token";
        db.execSQL(sql);
        String sql2 = "DROP TABLE IF EXISTS highscores";
        db.execSQL(sql2);
        String sql3 = "DROP TABLE IF EXISTS achievements";
        db.execSQL(sql3);
    }
}
