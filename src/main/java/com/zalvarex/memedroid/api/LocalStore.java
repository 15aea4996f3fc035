/*
 * Keeps the app's image lists, favorites, visited ids and stats in SQLite through one lazily
 * opened writable connection. A favorite change writes both the favorites row and a favoritelog
 * action. getPendingFavoriteLog hands those actions out and marks them synch 2, and
 * clearFavorites(false) later drops only the handed-out ones. Visited ids gather in memory,
 * flushVisited writes them with visitedsync 0, takeVisitedIds returns them and marks them 2, and
 * deleteVisited removes marked rows for given ids. List and stat writes build one insert or
 * replace statement from a union of selects, and the debug-only helpers print tables to the log.
 */
package com.zalvarex.memedroid.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalvarex.achievement.Stat;
import com.zalvarex.achievement.StatsManager;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.ImageRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Process-wide store for the local SQLite tables. Every public method
 * synchronizes on the one instance. visitedCache holds visited image ids that have not yet been
 * written to imagevisited.
 */
public final class LocalStore {
    /**
     * Assigned by getInstance, which creates and opens the store on its first call; reading the
     * field directly before that gives null.
     */
    public static LocalStore instance;
    private DatabaseHelper helper;
    /**
     * The writable connection set by open. Every query and write below uses it, so nothing works
     * until open has run.
     */
    private SQLiteDatabase database;
    /**
     * Holds boxed Long ids. The initial capacity of 20 matches the flush threshold in markVisited.
     */
    private Vector visitedCache = new Vector(20);

    /**
     * Takes the class-level lock, so two threads racing on first use still create and open a
     * single store.
     */
    public static synchronized LocalStore getInstance() {
        if (instance == null) {
            instance    =   new LocalStore();
            instance.open();
        }
        return instance;
    }

    /**
     * Writes every column with replace, so an existing favorite with the same id is overwritten
     * and synched is reset to false. SQLiteDatabase.replace returns the new row id, or -1 on
     * failure.
     */
    private synchronized long saveFavorite(GalleryImage image) {
        if (AppHelper.debugEnabled) Log.d("Demotivapp" + 1, "offline=false favorites=true");
        ContentValues values = new ContentValues();
        values.put("_id", Long.valueOf(image.getImageId()));
        values.put("url", image.getUrl());
        values.put("visited", Integer.valueOf(image.isVisited() ? 1 : 0));
        values.put("voted", Integer.valueOf(image.isVoted() ? 1 : 0));
        values.put("votes", Long.valueOf(image.getTotalVotes()));
        values.put("positives", Long.valueOf(image.getPositiveVotes()));
        values.put("language", Integer.valueOf(image.getIndex()));
        values.put("timestamp", Long.valueOf(image.getTimestamp()));
        values.put("synched", Boolean.valueOf(false));
        return database.replace("favorites", null, values);
    }

    private synchronized LocalStore open() {
        helper = new DatabaseHelper();
        // getWritableDatabase runs DatabaseHelper.onCreate or onUpgrade when the file is new or
        // its version has changed.
        database = helper.getWritableDatabase();
        return this;
    }

    private synchronized void close() {
        helper.close();
        if (AppHelper.debugEnabled) Log.d("Demotivapp2", "lock released ");
    }

    /**
     * Dumps every row of any cursor, then moves the cursor back to the position it had on entry so
     * the caller's iteration is undisturbed.
     */
    private synchronized void logCursor(Cursor cursor, int tag) {
        StringBuilder sb;
        int index = cursor.getPosition();
        if (AppHelper.debugEnabled) {
            Log.d("Demotivapp" + tag, "###################  CUSTOM CURSOR  #####################");
            if (AppHelper.debugEnabled) Log.d("Demotivapp" + 2, "Cursor.size()=" + cursor.getCount());
            cursor.moveToPosition(-1);
            sb = new StringBuilder();
            for(int i=0;i<cursor.getColumnCount();i++){
                sb.append(cursor.getColumnName(i) + "\t");
            }
            if (AppHelper.debugEnabled) Log.d("Demotivapp" + tag, sb.toString());
            while (cursor.moveToNext()) {
                sb = new StringBuilder();
                for(int i=0;i<cursor.getColumnCount();i++){
                    sb.append(cursor.getString(i) + "\t");
                }
                if (AppHelper.debugEnabled) Log.d("Demotivapp" + tag, sb.toString());
            }
            cursor.moveToPosition(index);
        }
    }

    private synchronized void logVisited() {
        if (AppHelper.debugEnabled) {
            Cursor cursor = null;
            StringBuilder sb = null;
            Log.d("Demotivapp" + 7, "###################  VISITED  #####################");
            // Reads the whole table. visitedsync shows each id's stage: 0 once flushed locally, 2
            // once handed out by takeVisitedIds.
            cursor = database.query("imagevisited", null, null, null, null, null, null);
            if (AppHelper.debugEnabled) Log.i("Demotivapp" + 2, "ID\tvoted\tsync");
            while (cursor.moveToNext()) {
                sb = new StringBuilder();
                sb.append(cursor.getInt(cursor.getColumnIndex("_visitedid"))).append("\t");
                sb.append(cursor.getInt(cursor.getColumnIndex("visitedsync")));
                if (AppHelper.debugEnabled) Log.i("Demotivapp" + 7, sb.toString());
            }
            cursor.close();
        }
    }

    private synchronized void logOffline() {
        Cursor cursor;
        StringBuilder sb;
        if (AppHelper.debugEnabled) {
            Log.d("Demotivapp" + 8, "###################  OFFLINE  #####################");
            cursor = database.query("offline",null,null,null,null,null,null);
            sb = new StringBuilder();
            sb.append("ID").append("\t");
            sb.append("visited").append("\t");
            sb.append("voted").append("\t");
            sb.append("votes").append("\t");
            sb.append("pos").append("\t");
            sb.append("language").append("\t");
            sb.append("timestamp").append("\t");
            sb.append("url");
            if (AppHelper.debugEnabled) Log.d("Demotivapp" + 8, sb.toString());
            while (cursor.moveToNext()) {
                sb = new StringBuilder();
                sb.append(cursor.getInt(cursor.getColumnIndex("_id"))).append("\t");
                sb.append(cursor.getString(cursor.getColumnIndex("visited"))).append("\t");
                sb.append(cursor.getString(cursor.getColumnIndex("voted"))).append("\t");
                sb.append(cursor.getString(cursor.getColumnIndex("votes"))).append("\t");
                sb.append(cursor.getString(cursor.getColumnIndex("positives"))).append("\t");
                sb.append(cursor.getString(cursor.getColumnIndex("language"))).append("\t");
                sb.append(cursor.getString(cursor.getColumnIndex("timestamp"))).append("\t");
                sb.append(cursor.getString(cursor.getColumnIndex("url")));
                if (AppHelper.debugEnabled)Log.d("Demotivapp" + 8, sb.toString());
            }
            cursor.close();
        }
    }

    private synchronized void logFavoriteLog() {
        Cursor cursor = null;
        // The query runs even when logging is off; logCursor prints nothing unless debug is
        // enabled.
        cursor = database.query("favoritelog", null, null, null, null, null, null);
        logCursor(cursor,11);
        cursor.close();
    }

    /**
     * Returns saveFavorite's result. The favoritelog row is keyed by image id and written with
     * replace, so only the latest action per image is kept. Adding and then removing before a sync
     * leaves one row with favaction false. synch 0 marks the action as pending.
     */
    public final synchronized long addFavorite(GalleryImage image) {
        long favorited = saveFavorite(image);
        if (favorited > 0L) {
            ContentValues values = new ContentValues();
            values.put("_id", Long.valueOf(image.getImageId()));
            values.put("favaction", Boolean.valueOf(true));
            values.put("synch", "0");
            database.replace("favoritelog", null, values);
        }
        return favorited;
    }

    /**
     * Writes the list into favorites, then clears every logged action, including ones not yet
     * handed out. Existing favorites whose ids are not in the list stay in the table.
     */
    public final synchronized long replaceFavorites(List list) {
        long replaced = insertList(list,false,true);
        database.delete("favoritelog", null, null);
        return replaced;
    }

    /**
     * Returns the list size, which also counts null entries even though they are skipped, or 0 for
     * a null or empty list. offline wins when both flags are true, and with neither flag the
     * images table is used.
     */
    public final synchronized long insertList(List list, boolean offline, boolean favorites){
        StringBuilder sb;
        int row;
        if (list == null || list.size() == 0) {
            return 0L;
        }
        row = 0;
        String firstSegment = "insert or replace into ";
        boolean firstPass   =   true;
        sb  =   new StringBuilder();
        sb.append(firstSegment);
        if (offline) {
            sb.append("offline");
        } else if (favorites) {
            sb.append("favorites");
        } else {
            sb.append("images");
        }
        // synched is not listed, so favorites rows written here take its default, false. insert or
        // replace deletes a conflicting row and inserts a fresh one.
        sb.append("(_id,url,visited,voted,votes,positives,language,timestamp)");
        firstSegment = sb.toString();
        // values are bound as text, like the quoted literals they replace
        ArrayList<Object> args = new ArrayList<Object>();
        Iterator iterator = list.iterator();
        GalleryImage image;

        while (iterator.hasNext()) {
            image=(GalleryImage) iterator.next();
            if (image!=null) {
                if (AppHelper.debugEnabled) {
                    Log.d("Demotivapp" + 7,image.toString());
                }
                // Rows are joined as select … union select …. UNION also drops rows that are
                // identical in every column.
                if (!firstPass) {
                    sb.append(" union");
                }
                else firstPass = false;
                sb.append(" select ?,?,?,?,?,?,?,?");
                args.add(String.valueOf(image.getImageId()));
                args.add(String.valueOf(image.getUrl()));
                args.add(String.valueOf(image.isVisited() ? 1 : 0));
                args.add(String.valueOf(image.isVoted() ? 1 : 0));
                args.add(String.valueOf(image.getTotalVotes()));
                args.add(String.valueOf(image.getPositiveVotes()));
                args.add(String.valueOf(image.getIndex()));
                args.add(String.valueOf(image.getTimestamp()));
                row++;
                // Flushes after the 51st row, so one statement never exceeds 51 selects and 408
                // bound arguments. For example, 120 images run as 51, then 51, then the remaining
                // 18 in the final execSQL.
                if (row>50){
                    database.execSQL(sb.toString(), args.toArray());
                    args.clear();
                    row = 0;
                    firstPass = true;
                    // Restarts from the saved prefix, which already holds the table name and
                    // column list.
                    sb  =   new StringBuilder(firstSegment);
                }
            }
        }
        if (row>0) {
            database.execSQL(sb.toString(), args.toArray());
        }
        return list.size();
    }

    /**
     * Logs a removal action only when a favorites row was actually deleted; an id that was not a
     * favorite leaves favoritelog unchanged.
     */
    public final synchronized void removeFavorite(long id){
        int affected = database.delete("favorites", "_id=" + id, null);
        if (affected>0){
            ContentValues values    =   new ContentValues();
            values.put("_id", Long.valueOf(id));
            values.put("favaction",Boolean.valueOf(false));
            values.put("synch","0");
            database.replace("favoritelog", null, values);
        }
        logFavoriteLog();
    }

    /**
     * Writes every stat in one statement with no batching. Columns take values by position:
     * statsync gets getState, stathidden gets isShownInList and sendtoserver gets isVisible.
     * Booleans are bound as the text true or false.
     */
    public final synchronized void saveStats(ArrayList stats) {
        StringBuilder sb =null;
        if (stats!=null && stats.size()>0){
            sb  =   new StringBuilder();
            sb.append("insert or replace into ").append("stats");
            sb.append(" (_id,description,type,value,statsync,stathidden,sendtoserver)");
            // values are bound as text, like the quoted literals they replace
            ArrayList<Object> args = new ArrayList<Object>();
            boolean firstPass   =   true;
            Iterator it = stats.iterator();
            while(it.hasNext() ){
                Stat st = (Stat) it.next();
                if (!firstPass) {
                    sb.append(" union");
                }
                else firstPass = false;
                sb.append(" select ?,?,?,?,?,?,?");
                args.add(String.valueOf(st.getId()));
                args.add(String.valueOf(st.getName()));
                args.add(String.valueOf(st.getType()));
                args.add(String.valueOf(st.getValue()));
                args.add(String.valueOf(st.getState()));
                args.add(String.valueOf(st.isShownInList()));
                args.add(String.valueOf(st.isVisible()));
            }
            database.execSQL(sb.toString(), args.toArray());
        }
    }

    /**
     * Does nothing for an empty cache, and server sync is requested only when rows were written.
     * The cache is cleared only after execSQL returns, so the ids survive a failed write.
     */
    public final synchronized void flushVisited(boolean server){
        StringBuilder sb =null;
        if (AppHelper.debugEnabled) Log.d("Demotivapp7", "Flushing visited into cache");
        if (visitedCache!=null && visitedCache.size()>0){
            sb  =   new StringBuilder();
            sb.append("insert or replace into ").append("imagevisited");
            sb.append(" (_visitedid,visitedsync)");
            boolean firstPass   =   true;
            Iterator it = visitedCache.iterator();
            while(it.hasNext() ){
                Long visitedId = (Long)it.next();
                if (!firstPass) {
                    sb.append(" union");
                }
                else firstPass = false;
                // insert or replace resets visitedsync to 0 for an id already in the table, even
                // one that takeVisitedIds had marked 2, so the next take returns it again.
                sb.append( " select \""+visitedId+"\"");
                sb.append( ",\"0\"");
            }
            database.execSQL(sb.toString());
            visitedCache.clear();
            if (server) AppHelper.getAccount().syncSeenAsync(null);
        }
    }

    /**
     * The caller owns the returned cursor and must close it. Reading and marking happen in one
     * transaction, so an action logged afterwards keeps synch 0 for the next call. Rows marked on
     * earlier calls are marked 2 again and are returned again.
     */
    public final synchronized Cursor getPendingFavoriteLog(){
        ContentValues values = new ContentValues();
        Cursor cursor = null;
        values.put("synch", "2");
        database.beginTransaction();
        //get any cached accion and inmediatly mark it as synchronized
        cursor = database.query("favoritelog", new String[]{"_id", "favaction"}, null, null, null, null, null);
        // The cursor fills lazily: count it now, so it holds only the rows marked here
        cursor.getCount();
        database.update("favoritelog", values, null, null);
        database.setTransactionSuccessful();
        database.endTransaction();
        return cursor;
    }

    /**
     * Deduplicates only against the in-memory cache, so an id already flushed to the table is
     * added again. Autoboxing makes indexOf compare Long values with equals.
     */
    public final synchronized void markVisited(long imageId)    {
        if (visitedCache.indexOf(imageId) == -1) {
            visitedCache.add(imageId);
        }
        if (AppHelper.debugEnabled) Log.d("Demotivapp"+7,"Visited cache="+visitedCache.size());
        // Flushes on the 21st distinct id, so a flush from here holds 21 ids.
        if (visitedCache.size()>20){    //If our cache is big enough we want it to sync now
            flushVisited(true);
        }
    }

    /**
     * ArrayList.toString gives [3, 7], which is rewritten to (3, 7) for the in clause. Only rows
     * at stage 1 or 2 are deleted, so an id that was flushed again with visitedsync 0 after the
     * take survives.
     */
    public final synchronized void deleteVisited(ArrayList visited) {
        database.delete("imagevisited", "visitedsync in (2,1) and _visitedid in " + visited.toString().replace("[", "(").replace("]", ")"), null);
        logVisited();
    }

    /**
     * With cache true, every logged action is dropped. With false, only actions already handed out
     * by getPendingFavoriteLog (synch 2) are dropped, and pending ones are kept.
     */
    public final synchronized void clearFavorites(boolean cache)  {
        database.delete("favorites", null, null);
        if (cache) {
            database.delete("favoritelog", null, null);
        } else {
            database.delete("favoritelog", "synch=?", new String[] { "2" });
        }
    }

    /**
     * Rebuilds favorites through ImageRegistry in table order. The visited flag is always passed
     * as true.
     */
    public final synchronized Vector getFavorites(){
        Cursor cursor = null;
        Vector vector;
        cursor = database.query("favorites", null, null, null, null, null, null);
        vector = new Vector(cursor.getCount());
        GalleryImage galleryImage;
        while (cursor.moveToNext()) {
            // Each row becomes whatever ImageRegistry.addImage returns for it. The fifth and sixth
            // flags are true and false here, and the reverse in getOfflineImages.
            galleryImage = ImageRegistry.getInstance().addImage(
                    cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("url")),
                    true,
                    cursor.getInt(cursor.getColumnIndex("voted"))>0,
                    true,
                    false,
                    cursor.getLong(cursor.getColumnIndex("votes")),
                    cursor.getLong(cursor.getColumnIndex("positives")),
                    cursor.getInt(cursor.getColumnIndex("language")),
                    cursor.getLong(cursor.getColumnIndex("timestamp"))
            );
            vector.add(galleryImage);
        }
        cursor.close();
        return vector;
    }

    /**
     * Pushes each stored value into StatsManager by id, with all three flags false.
     */
    public final synchronized void loadStats() {
        Cursor cursor = null;
        cursor = database.query("stats", new String[]{"_id", "value"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            StatsManager.getInstance().updateStat(
                    cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("value")),
                    false, false, false
            );
        }
        cursor.close();
    }

    /**
     * Empties both the in-memory cache and the table, so no visited id remains at any stage.
     */
    public final synchronized void clearVisited() {
        visitedCache.removeAllElements();
        database.delete("imagevisited", null, null);
    }

    /**
     * Returns the cached ids first, then every table id whatever its stage, so an id that was
     * flushed and later marked again appears twice. Only table rows at 0 move to 2. Cached ids are
     * neither marked nor cleared, and they get stage 0 when flushed.
     */
    public final synchronized ArrayList takeVisitedIds()    {
        Cursor cursor = null;
        ArrayList result;
        cursor = database.query("imagevisited", new String[]{"_visitedid"}, null, null, null, null, null);
        result = new ArrayList(cursor.getCount() + visitedCache.size());
        result.addAll(visitedCache);
        while (cursor.moveToNext()) {
            result.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex("_visitedid"))));
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("visitedsync", Integer.valueOf(2));
        database.update("imagevisited", values, "visitedsync=0", null);
        logVisited();
        return result;
    }

    @Override
    protected final void finalize() throws Throwable   {
        this.close();
        super.finalize();
    }

    public final synchronized Vector getOfflineImages() {
        Cursor cursor;
        Vector vector;
        logOffline();
        // Newest first by timestamp.
        cursor = database.query("offline", null, null, null, null, null, "timestamp desc");
        vector = new Vector(cursor.getCount());
        while (cursor.moveToNext()) {
            vector.add(ImageRegistry.getInstance().addImage(
                    cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("url")),
                    cursor.getInt(cursor.getColumnIndex("visited")) > 0,
                    cursor.getInt(cursor.getColumnIndex("voted")) > 0,
                    false,
                    true,
                    cursor.getLong(cursor.getColumnIndex("votes")),
                    cursor.getLong(cursor.getColumnIndex("positives")),
                    cursor.getInt(cursor.getColumnIndex("language")),
                    cursor.getLong(cursor.getColumnIndex("timestamp"))
            ));
        }
        cursor.close();
        return vector;
    }

    /**
     * Zeroes every stat except id 100, which DatabaseHelper seeds with 100. Descriptions and flags
     * are kept.
     */
    public final synchronized void resetStats()  {
        ContentValues values = new ContentValues();
        values.put("value", Integer.valueOf(0));
        database.update("stats", values, "_id not in (100)", null);
    }

    public final synchronized void clearOffline(){
        database.delete("offline", null, null);
    }

    /**
     * Debug-only dump of the images table through logCursor.
     */
    public final synchronized void logImages() {
        if (AppHelper.debugEnabled) {
            Log.d("Demotivapp" + 1, "###################  IMAGES  #####################");
            Cursor cursor = database.query("images", null, null, null, null, null, null);
            logCursor(cursor, 1);
            cursor.close();
        }
    }

    /**
     * Debug-only; prints id, value, statsync, sendtoserver and description for each stat row.
     */
    public final synchronized void logStats(){
        if (AppHelper.debugEnabled) {
            Log.d("Demotivapp" + 2, "###################  STATS  #####################");
            Cursor cursor = database.query("stats", null, null, null, null, null, null);
            StringBuilder sb;
            if (AppHelper.debugEnabled)        Log.d("Demotivapp" + 2, "ID\tvalue\tsync\tserver\tDescription");
            while (cursor.moveToNext()) {
                sb = new StringBuilder();
                sb.append(cursor.getInt(cursor.getColumnIndex("_id"))).append("\t");
                sb.append(cursor.getInt(cursor.getColumnIndex("value"))).append("\t");
                sb.append(cursor.getInt(cursor.getColumnIndex("statsync"))).append("\t");
                sb.append(cursor.getInt(cursor.getColumnIndex("sendtoserver"))).append("\t");
                sb.append(cursor.getString(cursor.getColumnIndex("description")));
                if (AppHelper.debugEnabled)        Log.d("Demotivapp" + 2, sb.toString());
            }
            cursor.close();
        }
    }
}
