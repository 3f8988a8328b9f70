/*
 * Opens the SQLite file tumeng.db at schema version 1 through OrmLite and makes sure the tables
 * for Demo and MyMode exist. Creation and upgrade both end in the same createTables step. An
 * upgrade first drops DEMO_TABLE and MYMODE_TABLE, so their rows are lost.
 */
package com.jalrevo.tumeng.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.jalrevo.tumeng.data.Demo;
import com.jalrevo.tumeng.data.MyMode;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper{

    public DatabaseHelper(Context context) {
        // The 1 is the version onUpgrade receives as newVersion; raising it sends existing
        // databases down the drop-and-recreate path.
        super(context, "tumeng.db" , null,1);
    }


    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createTables(database, connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // The tables are dropped, so createTables makes them again with the entities' schema.
            database.execSQL("DROP TABLE IF EXISTS DEMO_TABLE");
            database.execSQL("DROP TABLE IF EXISTS MYMODE_TABLE");
            createTables(database, connectionSource);
        }
    }
    /** 创建表 */
    private void createTables(SQLiteDatabase database, ConnectionSource connectionSource) {
        // createTableIfNotExists lets this run when a table already exists. A SQLException is only
        // printed, so the helper carries on without that table.
        try {
            TableUtils.createTableIfNotExists(connectionSource, Demo.class);
            TableUtils.createTableIfNotExists(connectionSource, MyMode.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
