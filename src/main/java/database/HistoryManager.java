/*
 * Stores and reads playback positions in the VideoPosition table, one row per video id, opening
 * the database on first use.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Saved playback positions, by video id.
 */
public class HistoryManager {

    public final HistoryDatabase database;

    public HistoryManager(Context context) {
        database = new HistoryDatabase(context);
    }

    public void savePosition(String videoId, String position) {
        ContentValues values = new ContentValues();
        values.put("strVideoId", videoId);
        values.put("strPosition", position);
        // strVideoId is the primary key, so replacing on conflict overwrites an earlier position
        // for the same video instead of failing.
        database.getWritableDatabase().insertWithOnConflict("VideoPosition", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The saved position in ms, 0 when there is none.
     */
    public long getSavedPosition(String videoId) {
        Cursor cursor = database.getReadableDatabase().rawQuery("select strPosition from VideoPosition where strVideoId=?", new String[]{videoId});
        try {
            // Positions are stored as text and parsed back; the finally block closes the cursor
            // even if parsing throws.
            return cursor.moveToFirst() ? Long.parseLong(cursor.getString(0)) : 0;
        } finally {
            cursor.close();
        }
    }

    public boolean hasSavedPosition(String videoId) {
        // A saved 0 counts as no position.
        return getSavedPosition(videoId) > 0;
    }
}
