/*
 * Stores favourite items and viewed-episode IDs in a local SQLite database, and answers whether an
 * item is stored. Every method opens the database, runs one statement or query and closes it
 * again, so no connection is kept between calls. Callers choose the table by name: adding,
 * removing and checking work on either table, while listing reads only the favourites table into
 * SliderModel objects, as FavoritosFragment does.
 */
package com.teltator.hd.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltator.hd.Models.SliderModel;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "POWER HD DB";
    /**
     * Raising this number makes onUpgrade run on existing installs, which deletes every stored
     * favourite and viewed episode.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * This table has one column and no key, so storing the same ID twice keeps two rows.
     */
    public static final String TABLE_VIEWED_EPISODES_CONTENT = "viewed_episodes";

    public static final String TABLE_FAVORITOS = "tbl_fav";

    public static final String CONTENT_ID = "content_id";
    public static final String CONTENT_TITLE = "content_title";
    public static final String CONTENT_IMAGEN = "content_imagen";
    public static final String CONTENT_TYPE = "content_type";



    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE " + TABLE_VIEWED_EPISODES_CONTENT + "("
                + "content_id TEXT" + ")");

        // content_id is the primary key here, so each item can be a favourite only once.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITOS + "("
                + "content_id INTEGER PRIMARY KEY,"
                + "content_title TEXT,"
                + "content_imagen TEXT,"
                + "content_type TEXT"
                + ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIEWED_EPISODES_CONTENT);
        // Both tables are dropped on any version change, so all saved data is lost rather than
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITOS);

        // Create Tables again
        onCreate(db);
    }

    /***
     * ADD SAVED CONTENT
     ***/
    public void addToDb(ContentValues contentValues, String nullColumnHack, String tableName) {
        SQLiteDatabase database = getWritableDatabase();
        // CONFLICT_REPLACE overwrites an existing favourite with the same content_id instead of
        // failing; in the viewed-episodes table nothing conflicts, so each call inserts a new row.
        // The null-column argument only matters when contentValues is empty.
        database.insertWithOnConflict(tableName, nullColumnHack, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        database.close(); // Closing database connection
    }


    /*****
     * DELETE SAVED CONTENT
     ********/
    public void removeSavedContent(String content_id, String tableName) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Every row with this ID is deleted, so duplicate viewed-episode rows are removed
        // together.
        database.delete(tableName, CONTENT_ID + " = ?",
                new String[] { String.valueOf(content_id) });
        database.close();
    }

    /****
     * CHECK IF THE CONTENT IS SAVED
     ****/
    public boolean isContentSaved(String content_id, String tableName) {
        boolean isSaved = false;
        String selectQuery = "SELECT  * FROM " + tableName + " WHERE " + CONTENT_ID + " = ?";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(content_id) });
        // Only the row count decides the result; no column is read, and the cursor is closed on
        // both branches.
        if (cursor != null && cursor.getCount() > 0) {
            isSaved = true;
            cursor.close();
        } else {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isSaved = false;
        }
        return isSaved;
    }





    /**
     * FAVORITOS
     */
    public ArrayList<SliderModel> getAllFavoritos() {
        ArrayList<SliderModel> arrayList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_FAVORITOS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.getCount() > 0) {
            // The cursor is moved to the first row and then advanced once per row, for exactly
            // getCount() rows.
            cursor.moveToFirst();
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                // Arguments go in the order title, ID, type, image, the same order
                // ExploradorFragment uses for search results.
                arrayList.add(new SliderModel(
                        cursor.getString(cursor.getColumnIndex(CONTENT_TITLE)),
                        cursor.getString(cursor.getColumnIndex(CONTENT_ID)),
                        cursor.getString(cursor.getColumnIndex(CONTENT_TYPE)),
                        cursor.getString(cursor.getColumnIndex(CONTENT_IMAGEN))
                ));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

}
