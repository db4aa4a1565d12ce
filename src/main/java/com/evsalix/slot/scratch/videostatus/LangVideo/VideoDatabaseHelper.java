/*
 * Stores video records in SQLite and answers whether a video id has been downloaded or liked.
 * onCreate builds the tables when the database file is first made. Each insert method adds one row
 * and reports success unless SQLite returns -1. The lookups match on the videoid text column.
 * getDownloads and getLikedVideos both go through readVideos, which turns rows into VideoItem
 * objects. The watch table is created, but no method here uses it.
 */
package com.evsalix.slot.scratch.videostatus.LangVideo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps three tables of video records in one SQLite database. The download and liked tables are
 * read and written here.
 */
public class VideoDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on an existing
     * database file.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Full Screen NewvideosStatus";
    private static final String DOWNLOAD_VIDEO_TABLE_NAME = "tbl_download_video";
    private static final String WATCH_VIDEO_TABLE_NAME = "tbl_watch_video";
    private static final String LIKED_VIDEO_TABLE_NAME = "tbl_liked_video";
    /**
     * Declared INTEGER PRIMARY KEY, so SQLite fills it on insert; no insert here sets it.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_VIDEO_ID = "videoid";
    private static final String KEY_VIDEO_PATH = "videopath";
    private static final String KEY_VIDEO_TITLE = "videotitle";
    private static final String KEY_VIDEO_VIEW = "videoview";
    private static final String KEY_VIDEO_IMAGE = "imagepath";

    public VideoDatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        String CREATE_DOWNLOAD_TABLE = "CREATE TABLE " + DOWNLOAD_VIDEO_TABLE_NAME + "(" + KEY_ID
                + " INTEGER PRIMARY KEY," + KEY_VIDEO_ID + " TEXT," + KEY_VIDEO_PATH+ " TEXT,"+KEY_VIDEO_TITLE+ " TEXT,"+KEY_VIDEO_IMAGE+ " TEXT" + ")";

        String CREATE_WATCH_TABLE = "CREATE TABLE " + WATCH_VIDEO_TABLE_NAME + "(" + KEY_ID
                + " INTEGER PRIMARY KEY," + KEY_VIDEO_ID + " TEXT," + KEY_VIDEO_PATH+ " TEXT,"+KEY_VIDEO_TITLE+ " TEXT,"+KEY_VIDEO_IMAGE+ " TEXT" + ")";

        // Only this table has the videoview column, and no insert here writes it.
        String CREATE_LIKE_TABLE = "CREATE TABLE " + LIKED_VIDEO_TABLE_NAME + "(" + KEY_ID
                + " INTEGER PRIMARY KEY," + KEY_VIDEO_ID + " TEXT," + KEY_VIDEO_PATH+ " TEXT,"+KEY_VIDEO_TITLE+ " TEXT,"+KEY_VIDEO_VIEW+ " TEXT,"+KEY_VIDEO_IMAGE+ " TEXT" + ")";

        db.execSQL(CREATE_DOWNLOAD_TABLE);
        db.execSQL(CREATE_WATCH_TABLE);
        db.execSQL(CREATE_LIKE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public boolean isDownloaded(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // videoid is not unique, so inserting the same id twice adds two rows, and this check only
        // asks whether at least one exists. String.valueOf turns a null id into the text "null".
        Cursor cursor = db.rawQuery("SELECT * FROM " + DOWNLOAD_VIDEO_TABLE_NAME +" "
                + " WHERE " + KEY_VIDEO_ID + " = ? ", new String[]{String.valueOf(id)});
        // The cursor and the database are closed on both branches before returning.
        if (cursor.getCount() <= 0) {
            cursor.close();
            db.close();
            return false;
        }
        cursor.close();
        db.close();
        return true;
    }

    public boolean insertDownload(String id, String path) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only id and path are stored, so title and image stay null. readVideos then names such a
        // row after its file; for example, path /sdcard/a/clip.mp4 gives clip.mp4.
        values.put(KEY_VIDEO_ID, id);
        values.put(KEY_VIDEO_PATH, path);

        long result = db.insert(DOWNLOAD_VIDEO_TABLE_NAME, null, values);
        return result != -1;
    }

    public boolean isLiked(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts matching rows without reading them; any count above zero means liked.
        return DatabaseUtils.queryNumEntries(db, LIKED_VIDEO_TABLE_NAME, KEY_VIDEO_ID + " = ?", new String[]{id}) > 0;
    }

    public boolean insertLiked(String id, String path, String title, String image) {
        ContentValues values = new ContentValues();
        values.put(KEY_VIDEO_ID, id);
        values.put(KEY_VIDEO_PATH, path);
        values.put(KEY_VIDEO_TITLE, title);
        values.put(KEY_VIDEO_IMAGE, image);
        // Returns false only when SQLite reports -1 for the insert.
        return this.getWritableDatabase().insert(LIKED_VIDEO_TABLE_NAME, null, values) != -1;
    }

    public List<VideoItem> getLikedVideos() {
        return readVideos(LIKED_VIDEO_TABLE_NAME);
    }

    public List<VideoItem> getDownloads() {
        return readVideos(DOWNLOAD_VIDEO_TABLE_NAME);
    }

    /**
     * Rows in the order they were added; a row without a title is named after its file.
     */
    private List<VideoItem> readVideos(String table) {
        List<VideoItem> items = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Columns come back in this projection order, so indices 0, 1 and 2 below are path, title
        // and image.
        Cursor cursor = db.query(table, new String[]{KEY_VIDEO_PATH, KEY_VIDEO_TITLE, KEY_VIDEO_IMAGE},
                null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            VideoItem item = new VideoItem();
            item.setVideo(cursor.getString(0));
            item.setName(cursor.isNull(1) ? new File(cursor.getString(0)).getName() : cursor.getString(1));
            item.setImage(cursor.getString(2));
            items.add(item);
        }
        cursor.close();
        db.close();
        return items;
    }

}
