package keto.weightloss.diet.plan.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import keto.weightloss.diet.plan.Data.BaseValues;
import keto.weightloss.diet.plan.ModelClasses.Collection;
import keto.weightloss.diet.plan.ModelClasses.Recipe;

/**
 * Data access for the collectiondetails table. Each row links one collection name to one recipe
 * code; a row whose rcode is '-' stands for the collection itself with no recipe, as written by
 * insertDefaultCollections. Every method except the open/close ones uses databaseCollection, so
 * openWritableWorking must run first or each call hits a null field, which the catch blocks only
 * print.
 */
public class DB_Sqlite_Operations_COLLECTIONS
{
    private SQLiteDatabase databaseCollection;
    private DB_Sqlite_Helper_COLLECTIONS db_sqlite_helper_COLLECTIONS;

    public DB_Sqlite_Operations_COLLECTIONS(Context paramContext)
    {
        this.db_sqlite_helper_COLLECTIONS = new DB_Sqlite_Helper_COLLECTIONS(paramContext);
    }

    /**
     * Does nothing; only closeWorking releases the helper's database.
     */
    public void close()
    {
    }

    public void closeWorking()
    {
        this.db_sqlite_helper_COLLECTIONS.close();
    }

    /**
     * Only the recipe code is used; paramString1 is ignored. Every row with that rcode, in any
     * collection, gets sync=1.
     */
    public void insertSyncedCollections(String paramString1, String paramString2)
    {
        try
        {
            // the update only runs once the cursor is moved
            Cursor localCursor = this.databaseCollection.rawQuery("update collectiondetails set sync=1 where rcode=" + DatabaseUtils.sqlEscapeString(paramString2), null);
            // rawQuery compiles the statement lazily, so without this cursor move the update would
            // never execute.
            localCursor.moveToFirst();
            localCursor.close();
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * replace() deletes any row that clashes on a unique constraint before inserting, so re-adding
     * an existing pairing overwrites it instead of failing. The sync column is not set here, so it
     * takes whatever the table default is.
     */
    public void insertRecipeToCollection(String paramString1, String paramString2, String paramString3, String paramString4, String added_on)
    {
        try
        {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("collectionname", paramString1);
            localContentValues.put("rcode", paramString2);
            localContentValues.put("img", paramString3);
            localContentValues.put("rname", paramString4);

            try
            {
                localContentValues.put("added_time", added_on);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            this.databaseCollection.replace(DB_Sqlite_Helper_COLLECTIONS.tablecollectiondetails, null, localContentValues);
            Log.d("insert collection",paramString1+" "+ paramString2+ " "+ paramString3);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Removes one recipe from one collection; the '-' placeholder row of the collection is left in
     * place, so the collection still exists when it becomes empty.
     */
    public void deleteRecipeFromCollection(String paramString1, String paramString2)
    {
        try
        {
            SQLiteDatabase localSQLiteDatabase = this.databaseCollection;
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("delete from ");
            localStringBuilder.append(DB_Sqlite_Helper_COLLECTIONS.tablecollectiondetails);
            localStringBuilder.append(" where rcode=");
            localStringBuilder.append(DatabaseUtils.sqlEscapeString(paramString2));
            localStringBuilder.append(" and collectionname=");
            localStringBuilder.append(DatabaseUtils.sqlEscapeString(paramString1));
            localSQLiteDatabase.execSQL(localStringBuilder.toString());
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
    /**
     * Removes the recipe from every collection in one statement. Placeholder rows are untouched
     * unless rcode is '-' itself.
     */
    public void deleteRecipeFromAllCollections(String paramString1)
    {
        try
        {
            SQLiteDatabase localSQLiteDatabase = this.databaseCollection;
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("delete from ");
            localStringBuilder.append(DB_Sqlite_Helper_COLLECTIONS.tablecollectiondetails);
            localStringBuilder.append(" where rcode=");
            localStringBuilder.append(DatabaseUtils.sqlEscapeString(paramString1));
            localSQLiteDatabase.execSQL(localStringBuilder.toString());
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * True when any row carries this name, placeholder rows included, so an empty default
     * collection still counts as existing. Errors yield false.
     */
    public boolean checkCollectionExist(String paramString)
    {
        try
        {
            boolean debugging= BaseValues.debugging ;
            if(debugging)
                Log.e("push check",paramString);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }

        try
        {
            // count() always returns exactly one row, so getInt(0) is safe after moveToFirst.
            Cursor localCursor = this.databaseCollection.rawQuery("select count(collectionname) from collectiondetails where collectionname=" + DatabaseUtils.sqlEscapeString(paramString), null);
            localCursor.moveToFirst();
            int i = localCursor.getInt(0);
            localCursor.close();
            if (i > 0) {
                return true;
            }
            return false;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();

        }
        return false;
    }

    /**
     * Returns only the rcode of the last row in cursor order, not all unsynced codes; "" when
     * there are none or on error. Callers that want every code must call again after marking this
     * one synced.
     */
    public String getUnsyncedRecipes()
    {
        try
        {
            Cursor localCursor = this.databaseCollection.rawQuery("select rcode from collectiondetails where sync=0 and rcode !='-'", null);
            localCursor.moveToFirst();
            localCursor.moveToLast();
            if (localCursor.getCount() == 0) {
                localCursor.close();
                return "";
            }
            String str = localCursor.getString(0);
            localCursor.close();
            return str;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return "";
    }

    /**
     * Rows are sorted by added_time and the last one is read, so this is the newest time the
     * recipe was added to any collection. added_time is compared as stored, so text values sort
     * lexically, not numerically. Returns "0" when the recipe is in no collection.
     */
    public String getAddedTimeCollectionsofRecipe(String paramString)
    {
        try
        {

            Cursor localCursor = this.databaseCollection.rawQuery("select added_time,rcode from collectiondetails where rcode=" + DatabaseUtils.sqlEscapeString(paramString) + " order by added_time", null);
            localCursor.moveToFirst();
            localCursor.moveToLast();
            if (localCursor.getCount() == 0) {
                localCursor.close();
                return "0";
            }
            String str = localCursor.getString(localCursor.getColumnIndex("added_time"));
            localCursor.close();
            return str;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return "0";
    }
    /**
     * Names of all collections holding this recipe, walked from the last row backwards. Empty list
     * on no match or error, never null.
     */
    public ArrayList<String> getCollectionsofRecipe(String paramString)
    {
        ArrayList listCollections = new ArrayList();
        try
        {
            Cursor localCursor = this.databaseCollection.rawQuery("select * from collectiondetails where rcode=" + DatabaseUtils.sqlEscapeString(paramString), null);
            localCursor.moveToFirst();
            localCursor.moveToLast();
            if (localCursor.getCount() == 0) {
                localCursor.close();
                return listCollections;
            }
            while (!localCursor.isBeforeFirst()) {
                try
                {
                    String collectionName = localCursor.getString(localCursor.getColumnIndex("collectionname"));
                    Log.d("collections of recipe ",paramString+" "+ collectionName);
                    listCollections.add(collectionName);
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                }
                localCursor.moveToPrevious();
            }
            localCursor.close();
            return listCollections;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return listCollections;
    }

    /**
     * Builds the collection list for display. When first_collection_name is given it is matched
     * against rcode, not collectionname, so the collections that contain that recipe are listed
     * first; all other collections follow. Names already added are skipped, so each collection
     * appears once. With include_empty false, collections with no real recipes are left out.
     * Returns null only if an exception escapes the outer block.
     */
    public ArrayList<Collection> readAllCollections(boolean include_empty, String first_collection_name)
    {
        try
        {
            ArrayList localArrayList1 = new ArrayList();
            ArrayList arrayList_added_names = new ArrayList();
            Cursor localCursor=null;
            if (first_collection_name!=null && !first_collection_name.isEmpty()) {
                // Grouping by collectionname gives one row per collection. With a bare max() in
                // SQLite, the other columns come from the row holding the max added_time, so img
                // is the picture of the newest entry.
                localCursor = this.databaseCollection.rawQuery("select collectionname, img, added_time, ID, max(added_time),rcode,added_time from collectiondetails where collectionname!='-' and rcode=" + DatabaseUtils.sqlEscapeString(first_collection_name) + " group by collectionname order by added_time", null);
                // The cursor is walked from last to first, so the newest collections by added_time
                // come out first.
                localCursor.moveToLast();
                int count = localCursor.getCount();
                Log.d("COOKBOOK", " count " + localCursor.getCount());
                while (!localCursor.isBeforeFirst()) {
                    try {
                        Collection localCollection = new Collection();
                        String str1 = localCursor.getString(localCursor.getColumnIndex("collectionname"));
                        localCollection.setName(str1);
                        try {
                            localCollection.setDeeplink("cookbook.example/collections/" + str1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            localCollection.setImgUrl(localCursor.getString(localCursor.getColumnIndex("img")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            localCollection.setAdded_time(localCursor.getString(localCursor.getColumnIndex("added_time")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {

                            // Counts only real recipe rows; the '-' placeholder is excluded, so a
                            // default collection with nothing added counts 0.
                            Cursor cursor1 = this.databaseCollection.rawQuery("select count(rcode) from collectiondetails where collectionname=" + DatabaseUtils.sqlEscapeString(localCollection.getName()) + " and rcode!='-'", null);
                            cursor1.moveToFirst();
                            int int1 = cursor1.getInt(0);
                            cursor1.close();
                            localCollection.setRecipeCount(int1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (include_empty)
                        {
                            localArrayList1.add(localCollection);
                            arrayList_added_names.add(localCollection.getName());
                        }
                        else if(localCollection.getRecipeCount()>0){
                            localArrayList1.add(localCollection);
                            arrayList_added_names.add(localCollection.getName());
                        }
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                    localCursor.moveToPrevious();
                }

                localCursor.close();
            }
            try
            {
                Log.e("COOKBOOK", String.valueOf(localArrayList1.size()));
                Log.d("COOKBOOK", localArrayList1.toString() + " "+first_collection_name);
            } catch (Exception localException) {
                localException.printStackTrace();
            }

            // Same grouping as above, but over every collection; the newest entry again supplies
            // img. added_time is not read into the Collection in this pass.
            localCursor = this.databaseCollection.rawQuery("select collectionname, img, ID, added_time, max(added_time) from collectiondetails where collectionname!='-' group by collectionname order by added_time", null);
            localCursor.moveToLast();
            int i = localCursor.getCount();
            while (!localCursor.isBeforeFirst()) {
                try {
                    Collection localCollection = new Collection();
                    String str1 = localCursor.getString(localCursor.getColumnIndex("collectionname"));
                    localCollection.setName(str1);
                    try {
                        localCollection.setDeeplink("cookbook.example/collections/" + str1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        localCollection.setImgUrl(localCursor.getString(localCursor.getColumnIndex("img")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        Cursor cursor1 = this.databaseCollection.rawQuery("select count(rcode) from collectiondetails where collectionname=" + DatabaseUtils.sqlEscapeString(localCollection.getName()) + " and rcode!='-'", null);
                        cursor1.moveToFirst();
                        int int1 = cursor1.getInt(0);
                        cursor1.close();
                        localCollection.setRecipeCount(int1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This check keeps a collection found in the first pass from being added
                    // twice.
                    if (!arrayList_added_names.contains(localCollection.getName())) {
                        if (include_empty) {
                            localArrayList1.add(localCollection);
                            arrayList_added_names.add(localCollection.getName());
                        } else if (localCollection.getRecipeCount() > 0) {
                            localArrayList1.add(localCollection);
                            arrayList_added_names.add(localCollection.getName());
                        }
                    }
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
                localCursor.moveToPrevious();
            }

            localCursor.close();

            try
            {
                Log.e("COOKBOOK", String.valueOf(localArrayList1.size()));
                Log.d("COOKBOOK", localArrayList1.toString() + " ");
            } catch (Exception localException) {
                localException.printStackTrace();
            }

            return localArrayList1;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when the collection has no rows at all, and an empty list
     * when it holds only the '-' placeholder. Recipes come newest first because the cursor is read
     * backwards after sorting by added_time.
     */
    public ArrayList<Recipe> getRecipesofCollections(String paramString) {
        ArrayList localArrayList = new ArrayList();
        try {
            Cursor localCursor = this.databaseCollection.rawQuery("select * from collectiondetails where collectionname=" + DatabaseUtils.sqlEscapeString(paramString)+" order by added_time", null);
            localCursor.moveToFirst();
            localCursor.moveToLast();
            if (localCursor.getCount() == 0) {
                localCursor.close();
                return null;
            }
            while (!localCursor.isBeforeFirst())
            {
                try
                {
                    String str1 = localCursor.getString(localCursor.getColumnIndex("rcode"));
                    // Skips the placeholder row and any blank codes, so only real recipes are
                    // returned.
                    if (str1 != null && !str1.equals("-") && !str1.isEmpty()) {
                        String str2 = localCursor.getString(localCursor.getColumnIndex("rname"));
                        String str5 = localCursor.getString(localCursor.getColumnIndex("img"));
                        Recipe localRecipe = new Recipe();
                        localRecipe.setRecipeName(str2);
                        localRecipe.setShortCode(str1);
                        localRecipe.setImgUrl(str5);
                        localArrayList.add(localRecipe);
                    }
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
                localCursor.moveToPrevious();
            }

            localCursor.close();
            try {
                Log.e("COOKBOOK", String.valueOf(localArrayList.size()));
            } catch (Exception localException) {
                localException.printStackTrace();
            }

            return localArrayList;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return localArrayList;
    }

    /**
     * Writes one placeholder row per name with rcode '-', already marked synced. If the image
     * array is shorter, reading past its end throws, and the catch stores "" instead. Each
     * placeholder gets the current time in milliseconds as added_time.
     */
    public void insertDefaultCollections(String[] paramArrayOfString_names,String[] paramArrayOfString2_imgurl) {
        try
        {
            for(int i=0;i<paramArrayOfString_names.length;i++){
                ContentValues localContentValues = new ContentValues();
                localContentValues.put("collectionname", paramArrayOfString_names[i]);
                try{
                    localContentValues.put("img", paramArrayOfString2_imgurl[i]);
                }catch (Exception e){
                    e.printStackTrace();
                    localContentValues.put("img", "");
                }
                localContentValues.put("rcode", "-");
                localContentValues.put("sync", 1);
                localContentValues.put("rname","");
                try{
                    localContentValues.put("added_time", System.currentTimeMillis());
                }catch (Exception e){
                    e.printStackTrace();
                }
                this.databaseCollection.replace(DB_Sqlite_Helper_COLLECTIONS.tablecollectiondetails, null, localContentValues);

            }

        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Replaces every real recipe row with the given list and keeps only the placeholders. Each
     * recipe's comma-separated collection list becomes one synced row per non-empty name; for
     * example "Breakfast,,Lunch" writes 2 rows. Returns the number of rows written. The two name
     * and image arrays are not read.
     */
    public int insertBatchCollections(ArrayList<Recipe> paramArrayList, String[] paramArrayOfString_names,String[] paramArrayOfString2_imgurl)
    {
        int top=0;
        try {
            // This delete runs outside the transaction, so if the inserts below fail, the old rows
            // are already gone.
            this.databaseCollection.execSQL("delete from collectiondetails where rcode!='-'");
        } catch (Exception localException1) {
            localException1.printStackTrace();
        }
        try
        {


            this.databaseCollection.beginTransaction();
            Log.d("collections","batch inserted");

            for (int i = 0; i < paramArrayList.size(); i++)
            {
                try {
                    ContentValues localContentValues;
                    Recipe localRecipe = (Recipe) paramArrayList.get(i);
                    if (localRecipe.getCollectionsList() != null) {
                        String[] arrayCollecs = localRecipe.getCollectionsList().split(",");

                        for (int i2 = 0; i2 < arrayCollecs.length; i2++) {
                            String collec_name = arrayCollecs[i2];
                            if (collec_name != null && !collec_name.isEmpty()) {
                                localContentValues = new ContentValues();
                                localContentValues.put("collectionname", collec_name);
                                localContentValues.put("img", localRecipe.getImgUrl());
                                localContentValues.put("rcode", localRecipe.getShortCode());
                                localContentValues.put("rname", localRecipe.getRecipeName());
                                localContentValues.put("sync", 1);
                                try{
                                    localContentValues.put("added_time", localRecipe.getAdded_on_collections());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                this.databaseCollection.replace(DB_Sqlite_Helper_COLLECTIONS.tablecollectiondetails, null, localContentValues);
                                // Lets other threads use the database during a long batch. It may
                                // commit part of the batch at that point.
                                this.databaseCollection.yieldIfContendedSafely();
                                top++;
                            }
                        }
                    }
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }


            // If an exception skips these two lines, the transaction stays open on this
            // connection.
            this.databaseCollection.setTransactionSuccessful();
            this.databaseCollection.endTransaction();
        }
        catch (Exception localException) {
            localException.printStackTrace();
        }
        return top;
    }

    /**
     * Adds a single row for the collection name with the given recipe code. Pass '-' as shortcode
     * to create an empty collection. Sync is left at its default.
     */
    public void insertCollection(Collection paramCollection, String paramString_imgpath,String shortcode,String recipe_name,String added_on)
    {
        try
        {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("collectionname", paramCollection.getName());
            localContentValues.put("img", paramString_imgpath);
            localContentValues.put("rcode", shortcode);
            localContentValues.put("rname", recipe_name);
            try{
                localContentValues.put("added_time", added_on);
            }catch (Exception e){
                e.printStackTrace();
            }
            this.databaseCollection.replace(DB_Sqlite_Helper_COLLECTIONS.tablecollectiondetails, null, localContentValues);
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Returns one entry per row, so a name appears once for its placeholder and once for each
     * recipe in it. Duplicates are not removed.
     */
    public ArrayList<String> getAllCollectionNames()
    {
        ArrayList arrayList = new ArrayList();
        try
        {
            Cursor localCursor = this.databaseCollection.rawQuery("select * from collectiondetails", null);
            localCursor.moveToFirst();
            localCursor.moveToLast();
            if (localCursor.getCount() == 0) {
                localCursor.close();
                return arrayList;
            }
            while (!localCursor.isBeforeFirst()) {
                try
                {
                    arrayList.add(localCursor.getString(localCursor.getColumnIndex("collectionname")));
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                }
                localCursor.moveToPrevious();
            }

            localCursor.close();
            return arrayList;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return arrayList;
    }
    /**
     * Counts rows, not distinct recipes: a recipe saved in three collections counts 3.
     */
    public int getAllRecipeCount()
    {
        ArrayList arrayList = new ArrayList();
        try
        {
            Cursor localCursor = this.databaseCollection.rawQuery("select count((rcode)) from collectiondetails where rcode!='-'", null);
            localCursor.moveToFirst();
            localCursor.moveToLast();

            if (localCursor.getCount() == 0) {
                localCursor.close();
                return 0;
            }
            int count=localCursor.getInt(0);
            localCursor.close();
            Log.e("collectedrecipecount", String.valueOf(count));
            return count;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return 0;
    }

    /**
     * This must be called before any other method here, since it is the only place
     * databaseCollection is assigned.
     */
    public void openWritableWorking() throws SQLException
    {
        this.databaseCollection = this.db_sqlite_helper_COLLECTIONS.getWritableDatabase();
    }

    /**
     * Does nothing; only openWritableWorking opens the database.
     */
    public void openReadable() throws SQLException
    {
    }

    public void openWritable() throws SQLException
    {
    }
}
