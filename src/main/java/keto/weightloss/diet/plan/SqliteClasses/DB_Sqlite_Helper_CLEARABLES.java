package keto.weightloss.diet.plan.SqliteClasses;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Data that may be cleared at any time: the push messages already shown, each keyed by its text
 * followed by the day of the year.
 */
public class DB_Sqlite_Helper_CLEARABLES extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "clearables.db";
    public static final int DATABASE_VERSION = 1;
    public static final String tablepushmessages = "pushmessages";

    public DB_Sqlite_Helper_CLEARABLES(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because the key is the message text plus the day, the same push is kept once per day and
        // may come back on another day.
        db.execSQL("create table " + tablepushmessages + " (message text primary key, deeplink text, added_time integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
