package keto.weightloss.diet.plan.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Data access for the clearables database: the push messages already shown. openWritable must
 * run before the other calls; close() closes the database after each push, and the next
 * openWritable opens it again.
 */
public class DB_Sqlite_Operations_CLEARABLES
{
    private SQLiteDatabase databaseClearables;
    private DB_Sqlite_Helper_CLEARABLES db_sqlite_helper_CLEARABLES;

    public DB_Sqlite_Operations_CLEARABLES(Context context)
    {
        this.db_sqlite_helper_CLEARABLES = new DB_Sqlite_Helper_CLEARABLES(context);
    }

    public void openWritable() throws SQLException
    {
        this.databaseClearables = this.db_sqlite_helper_CLEARABLES.getWritableDatabase();
    }

    public void close()
    {
        // Closes only the handle from openWritable, so openWritable must have run first.
        this.databaseClearables.close();
    }

    public void closeWorking()
    {
        this.db_sqlite_helper_CLEARABLES.close();
    }

    /**
     * True when this key (message text followed by the day of the year) was stored already.
     * Errors yield false.
     */
    public boolean checkPushExist(String message)
    {
        try
        {
            // The message is bound as an argument, so quotes in the text need no escaping. It is
            // true when at least one row matches.
            return DatabaseUtils.queryNumEntries(this.databaseClearables, DB_Sqlite_Helper_CLEARABLES.tablepushmessages, "message=?", new String[]{message}) > 0;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return false;
    }

    public void insertPushMessage(String message, String deeplinkURL)
    {
        try
        {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("message", message);
            localContentValues.put("deeplink", deeplinkURL);
            // Milliseconds since the epoch, taken when the row is written.
            localContentValues.put("added_time", System.currentTimeMillis());
            // replace() runs INSERT OR REPLACE, so a row that clashes with the table's unique key
            // is overwritten instead of failing. Any error is printed and the push is not stored.
            this.databaseClearables.replace(DB_Sqlite_Helper_CLEARABLES.tablepushmessages, null, localContentValues);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
