package com.s1.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A plugin's own SQLite database: the plugin names it, gives its version, and creates or upgrades
 * its tables.
 */
public abstract class PluginDatabaseHelper extends SQLiteOpenHelper {

    protected PluginDatabaseHelper(Context context, String name, int version) {
        // No cursor factory, so the default is used. SQLiteOpenHelper calls onCreate or onUpgrade
        // on first open, by the stored version.
        super(context, name, null, version);
    }

    protected abstract void onPluginDbCreate(SQLiteDatabase db);

    protected abstract void onPluginDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    @Override
    public void onCreate(SQLiteDatabase db) {
        onPluginDbCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Called only when the stored version is below the given one.
        onPluginDbUpgrade(db, oldVersion, newVersion);
    }
}
