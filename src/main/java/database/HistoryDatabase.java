package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * History: the recently played videos, one row a video id. VideoPosition: the last position of
 * each video, for the resume dialog.
 */
public class HistoryDatabase extends SQLiteOpenHelper {

    public HistoryDatabase(Context context) {
        super(context, "History.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table History (id integer primary key autoincrement, strVideoId text, strFolderName text,"
                + " strTumbPath text, strDisplayName text, strSize text, strDuration text, strDateModification text,"
                + " strTitle text, strVideoUri text, strResolution text, strOrientation text)");
        db.execSQL("create table VideoPosition (strVideoId text primary key, strPosition text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
