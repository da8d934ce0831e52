package keto.weightloss.diet.plan.SqliteClasses;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The recipe collections database: one collectiondetails row per collection name and recipe
 * code (rcode '-' for the collection itself). The pair is unique, so replace() overwrites a
 * re-added recipe. added_time has no declared type, so values keep the type they are stored
 * with and are compared as stored.
 */
public class DB_Sqlite_Helper_COLLECTIONS extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "collections.db";
    /**
     * Raising this runs the empty onUpgrade, so existing tables stay unchanged.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String tablecollectiondetails = "collectiondetails";

    public DB_Sqlite_Helper_COLLECTIONS(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // sync is 0 for rows inserted without it. Autoincrement never reuses the ids of deleted
        // rows.
        db.execSQL("create table " + tablecollectiondetails + " (ID integer primary key autoincrement, "
                + "collectionname text, rcode text, img text, rname text, added_time, "
                + "sync integer default 0, unique(collectionname, rcode))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
