/*
 * Creates and versions the app's local SQLite database, which LocalStore opens through it. On
 * first creation it builds six tables for image lists, favorites and their logged actions, visited
 * ids and stats. It then seeds the stats table with fixed ids, whose descriptions come from string
 * resources. Any version change drops every table and rebuilds from scratch, so all local rows are
 * lost and stats return to their seeded values.
 */
package com.zalvarex.memedroid.api;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.App;
import com.zalvarex.memedroid.AppHelper;

final class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper() {
        // Opens the file named mememania at schema version 15 with the application context.
        // Raising this number makes the next open run onUpgrade, which wipes the data.
        super(App.getContext(), "mememania", null, 15);
    }

    /**
     * Seeds one row per stat. These ids are the primary keys that LocalStore.loadStats and
     * resetStats later match on. Stat 100 alone starts at 100 instead of 0, and resetStats leaves
     * that id untouched.
     */
    private synchronized void insertStats(SQLiteDatabase database) {
        insertStat(database, 100, R.string.stats_registered, 100, 2, false);
        insertStat(database, 200, R.string.stats_images_visited, 0, 1, false);
        insertStat(database, 300, R.string.stats_images_voted, 0, 1, false);
        insertStat(database, 700, R.string.stats_comments_voted, 0, 1, false);
        insertStat(database, 400, R.string.stats_images_commented, 0, 1, false);
        insertStat(database, 500, R.string.stats_positive_ratio_comments, 0, 3, false);
        insertStat(database, 600, R.string.stats_use_betweem_12_2, 0, 2, true);
        insertStat(database, 610, R.string.stats_use_betweem_6_8, 0, 2, true);
        insertStat(database, 1400, R.string.stats_awards_awarded, 0, 1, false);
        insertStat(database, 1600, R.string.stats_consecutive_days_using, 0, 1, false);
        insertStat(database, 900, R.string.stats_images_downloaded, 0, 1, true);
        insertStat(database, 1000, R.string.stats_app_shared, 0, 2, false);
        insertStat(database, 1100, R.string.stats_visits_shared_links, 0, 1, false);
        insertStat(database, 1200, R.string.stats_paid_version, 0, 2, true);
        insertStat(database, 1500, R.string.stats_banners_clicked, 0, 1, true);
        insertStat(database, 1900, R.string.stats_ohmygif_installed, 0, 2, true);
        insertStat(database, 2000, R.string.stats_memedroid_installed, 0, 2, true);
    }

    private synchronized void insertStat(SQLiteDatabase database, int id, int stringId, int value, int type, boolean sendToServer) {
        // Resolves the resource id to a string at insert time, so the stored description stays in
        // the language that was active when the table was created.
        insertStatRow(database, id, App.getContext().getString(stringId), value, type, sendToServer);
    }

    private synchronized void insertStatRow(SQLiteDatabase database, int id, String name, int value, int type, boolean sendToServer) {
        try {
            ContentValues values = new ContentValues();
            values.put("_id", Integer.valueOf(id));
            values.put("description", name);
            values.put("value", Integer.valueOf(value));
            values.put("type", Integer.valueOf(type));
            values.put("sendtoserver", Boolean.valueOf(sendToServer));
            // insertOrThrow raises on a primary-key conflict or any other failure. The catch below
            // turns that into a debug warning, so an existing stat keeps its current value and
            // seeding goes on with the next one.
            database.insertOrThrow("stats", null, values);
        } catch (Exception e) {
            if (AppHelper.debugEnabled) Log.w("Demotivapp", "Stat already exists ignoring");
        }
    }

    @Override
    public final synchronized void onCreate(SQLiteDatabase database) {
        // The id columns are declared long primary key, not integer primary key, so they are
        // ordinary unique keys and not the SQLite rowid.
        database.execSQL("create table images (_id long primary key, visited int default 0, voted int default 0, votes long, positives long, timestamp long, language int default 0,url text not null);");
        database.execSQL("create table favorites (_id long primary key, url text not null , visited int default 0, voted int default 0, votes long, positives long, timestamp long, language int default 0,synched boolean default false);");
        database.execSQL("create table offline (_id long primary key, visited int default 0, voted int default 0, votes long, positives long, timestamp long, language int default 0, url text not null );");
        database.execSQL("create table stats (_id int primary key, description text not null , type int not null , value int not null , stathidden boolean default false,sendtoserver boolean default false,statsync int default 0);");
        database.execSQL("create table imagevisited (_visitedid long primary key ,visitedsync int default 0 );");
        database.execSQL("create table favoritelog (_id long primary key, favaction boolean default false,synch boolean default false);");
        insertStats(database);
    }

    @Override
    public final synchronized void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Every table has to be gone before onCreate runs, because its create table statements
        // have no if not exists and would fail on a table that survived.
        database.execSQL("DROP TABLE IF EXISTS images");
        database.execSQL("DROP TABLE IF EXISTS favorites");
        database.execSQL("DROP TABLE IF EXISTS stats");
        database.execSQL("DROP TABLE IF EXISTS imagevisited");
        database.execSQL("DROP TABLE IF EXISTS offline");
        database.execSQL("DROP TABLE IF EXISTS favoritelog");
        onCreate(database);
    }
}
