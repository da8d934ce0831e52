/*
 * Stores recipe collections in one SQLite table: each row pairs a collection name with a recipe
 * code, image, recipe name, added time and sync flag, and a row whose rcode is '-' stands for a
 * collection with no recipe. A caller builds the object, calls openWritableWorking to set the
 * shared database handle, then runs the insert, delete and read methods, and ends with
 * closeWorking. Until the handle is set, each query throws inside its try block and the method
 * returns its fallback value. List reads walk their cursors from the last row back to the first,
 * so results come out in reverse query order. Apart from openWritableWorking, errors are printed
 * rather than thrown, so callers see empty, zero, false or null results.
 */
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

public class DB_Sqlite_Operations_COLLECTIONS
{
    /**
     * Shared handle used by every query; it stays null until openWritableWorking assigns it.
     */
    private SQLiteDatabase databaseCollection;
    /**
     * Created once in the constructor; it supplies the database handle and is closed by
     * closeWorking.
     */
    private DB_Sqlite_Helper_COLLECTIONS db_sqlite_helper_COLLECTIONS;

    public DB_Sqlite_Operations_COLLECTIONS(Context context)
    {
        this.db_sqlite_helper_COLLECTIONS = new DB_Sqlite_Helper_COLLECTIONS(context);
    }

    public void close()
    {
    }

    public void closeWorking()
    {
        // Closes through the helper; the field databaseCollection still refers to the old handle
        // afterwards, so later calls fail inside their try blocks unless openWritableWorking runs
        // first.
        this.db_sqlite_helper_COLLECTIONS.close();
    }

    /**
     * Only the recipe code is used; collectionName is ignored. Every row with that rcode, in any
     * collection, gets sync=1.
     */
    public void insertSyncedCollections(String collectionName, String recipeCode)
    {
        try
        {
            // the update only runs once the cursor is moved
            Cursor localCursor = this.databaseCollection.rawQuery("update collectiondetails set sync=1 where rcode=" + DatabaseUtils.sqlEscapeString(recipeCode), null);
            // moveToFirst is what executes the UPDATE; closing the cursor right after releases it.
            localCursor.moveToFirst();
            localCursor.close();
        }
        catch (Exception localException)
        {
            // Failures, including a handle that was never opened, are only printed; the caller
            // gets no signal.
            localException.printStackTrace();
        }
    }

    /**
     * Adds one row that links a recipe to a collection; sync is not put, so that column takes
     * whatever the table defines for it.
     */
    public void insertRecipeToCollection(String collectionName, String recipeCode, String imgUrl, String recipeName, String added_on)
    {
        try
        {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("collectionname", collectionName);
            localContentValues.put("rcode", recipeCode);
            localContentValues.put("img", imgUrl);
            localContentValues.put("rname", recipeName);

            try
            {
                // added_on is stored as the given string, while the other insert paths store
                // added_time as a number.
                localContentValues.put("added_time", added_on);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // replace is SQLite's INSERT OR REPLACE: it inserts the row, or swaps out an existing
            // row that clashes with a unique constraint of the table.
            this.databaseCollection.replace(DB_Sqlite_Helper_COLLECTIONS.tablecollectiondetails, null, localContentValues);
            Log.d("insert collection",collectionName+" "+ recipeCode+ " "+ imgUrl);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    public void deleteRecipeFromCollection(String collectionName, String recipeCode)
    {
        try
        {
            // Removes only the pair of this recipe and this collection; the collection's '-'
            // placeholder row is a different row and stays, so the collection still exists
            // afterwards.
            this.databaseCollection.execSQL("delete from " + DB_Sqlite_Helper_COLLECTIONS.tablecollectiondetails + " where rcode=" + DatabaseUtils.sqlEscapeString(recipeCode) + " and collectionname=" + DatabaseUtils.sqlEscapeString(collectionName));
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
    public void deleteRecipeFromAllCollections(String recipeCode)
    {
        try
        {
            // Removes the recipe from every collection at once; sqlEscapeString wraps the code in
            // single quotes and doubles any quote inside it.
            this.databaseCollection.execSQL("delete from " + DB_Sqlite_Helper_COLLECTIONS.tablecollectiondetails + " where rcode=" + DatabaseUtils.sqlEscapeString(recipeCode));
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    public boolean checkCollectionExist(String collectionName)
    {
        try
        {
            // Logging only; the check below does not depend on it.
            if(BaseValues.debugging)
                Log.e("push check",collectionName);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }

        try
        {
            // Counts every row of the collection, placeholders included, so a default collection
            // with no recipes still counts as existing.
            Cursor localCursor = this.databaseCollection.rawQuery("select count(collectionname) from collectiondetails where collectionname=" + DatabaseUtils.sqlEscapeString(collectionName), null);
            localCursor.moveToFirst();
            // A count query returns one row, so column 0 holds the total; for example one
            // placeholder row plus two recipe rows gives 3 and the method returns true.
            int count = localCursor.getInt(0);
            localCursor.close();
            if (count > 0) {
                return true;
            }
            return false;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();

        }
        // Reached only when the query fails, so a database error reads the same as a missing
        // collection.
        return false;
    }

    public String getUnsyncedRecipes()
    {
        try
        {
            // Selects recipe rows still marked sync=0 and skips placeholders, which always get
            // sync=1 when inserted by insertDefaultCollections.
            Cursor localCursor = this.databaseCollection.rawQuery("select rcode from collectiondetails where sync=0 and rcode !='-'", null);
            localCursor.moveToFirst();
            // Only the row at the last position is returned, so each call yields at most one
            // unsynced code; with no ORDER BY, SQLite does not fix which matching row that is.
            localCursor.moveToLast();
            if (localCursor.getCount() == 0) {
                localCursor.close();
                // An empty string means nothing is left to sync; it is also the result on any
                // error.
                return "";
            }
            String recipeCode = localCursor.getString(0);
            localCursor.close();
            return recipeCode;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return "";
    }

    public String getAddedTimeCollectionsofRecipe(String recipeCode)
    {
        try
        {

            // Rows are sorted by added_time ascending, so the last row holds the largest added
            // time of this recipe across all its collections.
            Cursor localCursor = this.databaseCollection.rawQuery("select added_time,rcode from collectiondetails where rcode=" + DatabaseUtils.sqlEscapeString(recipeCode) + " order by added_time", null);
            localCursor.moveToFirst();
            localCursor.moveToLast();
            if (localCursor.getCount() == 0) {
                localCursor.close();
                // "0" is returned when the recipe is in no collection or the query fails.
                return "0";
            }
            String addedTime = localCursor.getString(localCursor.getColumnIndex("added_time"));
            localCursor.close();
            return addedTime;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return "0";
    }
    public ArrayList<String> getCollectionsofRecipe(String recipeCode)
    {
        ArrayList<String> listCollections = new ArrayList<>();
        try
        {
            // A recipe code of '-' matches the placeholder rows, so that argument would return the
            // names of the default collections.
            Cursor localCursor = this.databaseCollection.rawQuery("select * from collectiondetails where rcode=" + DatabaseUtils.sqlEscapeString(recipeCode), null);
            localCursor.moveToFirst();
            localCursor.moveToLast();
            if (localCursor.getCount() == 0) {
                localCursor.close();
                return listCollections;
            }
            // The loop runs from the last row back to the first, so names come out in reverse
            // cursor order; moveToPrevious from position 0 moves before the first row and ends the
            // loop.
            while (!localCursor.isBeforeFirst()) {
                try
                {
                    String collectionName = localCursor.getString(localCursor.getColumnIndex("collectionname"));
                    Log.d("collections of recipe ",recipeCode+" "+ collectionName);
                    listCollections.add(collectionName);
                }
                catch (Exception localException)
                {
                    // A bad row is skipped and the walk continues with the previous row.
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
     * Builds the collection list in two passes: collections that contain the given recipe code
     * come first, then every other collection, each pass newest first; with include_empty false,
     * collections whose recipe count is 0 are left out.
     */
    public ArrayList<Collection> readAllCollections(boolean include_empty, String first_collection_name)
    {
        try
        {
            ArrayList<Collection> collections = new ArrayList<>();
            // Names already in the result; the second pass checks this list so no collection is
            // added twice.
            ArrayList<String> arrayList_added_names = new ArrayList<>();
            Cursor localCursor=null;
            if (first_collection_name!=null && !first_collection_name.isEmpty()) {
                // The argument is compared with rcode, so this pass selects collections that hold
                // that recipe. With a single max() aggregate, SQLite takes the bare columns of
                // each group from the row with the largest added_time, so img and added_time
                // describe that collection's newest entry.
                localCursor = this.databaseCollection.rawQuery("select collectionname, img, added_time, ID, max(added_time),rcode,added_time from collectiondetails where collectionname!='-' and rcode=" + DatabaseUtils.sqlEscapeString(first_collection_name) + " group by collectionname order by added_time", null);
                // On an empty cursor moveToLast leaves it before the first row, so isBeforeFirst
                // is already true and the loop body never runs; no count check is needed.
                localCursor.moveToLast();
                Log.d("COOKBOOK", " count " + localCursor.getCount());
                while (!localCursor.isBeforeFirst()) {
                    try {
                        Collection localCollection = new Collection();
                        String collectionName = localCursor.getString(localCursor.getColumnIndex("collectionname"));
                        localCollection.setName(collectionName);
                        try {
                            // The deeplink is built from the raw collection name with no encoding.
                            localCollection.setDeeplink("cookbook.example/collections/" + collectionName);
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

                            // One extra count query per collection; placeholder rows are excluded,
                            // so a collection holding only its '-' row gets recipeCount 0.
                            Cursor countCursor = this.databaseCollection.rawQuery("select count(rcode) from collectiondetails where collectionname=" + DatabaseUtils.sqlEscapeString(localCollection.getName()) + " and rcode!='-'", null);
                            countCursor.moveToFirst();
                            int recipeCount = countCursor.getInt(0);
                            countCursor.close();
                            localCollection.setRecipeCount(recipeCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With include_empty false, a collection is kept only if the count above
                        // gave more than 0; if that count query failed, the count stays at
                        // whatever a new Collection holds.
                        if (include_empty)
                        {
                            collections.add(localCollection);
                            arrayList_added_names.add(localCollection.getName());
                        }
                        else if(localCollection.getRecipeCount()>0){
                            collections.add(localCollection);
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
                Log.e("COOKBOOK", String.valueOf(collections.size()));
                Log.d("COOKBOOK", collections.toString() + " "+first_collection_name);
            } catch (Exception localException) {
                localException.printStackTrace();
            }

            // Second pass over all collections, grouped and ordered the same way but without the
            // recipe filter; the '-' collection name is excluded here as in the first pass.
            localCursor = this.databaseCollection.rawQuery("select collectionname, img, ID, added_time, max(added_time) from collectiondetails where collectionname!='-' group by collectionname order by added_time", null);
            // Walking from the last row means collections with the newest added_time come first.
            localCursor.moveToLast();
            while (!localCursor.isBeforeFirst()) {
                try {
                    Collection localCollection = new Collection();
                    String collectionName = localCursor.getString(localCursor.getColumnIndex("collectionname"));
                    localCollection.setName(collectionName);
                    try {
                        localCollection.setDeeplink("cookbook.example/collections/" + collectionName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // This pass sets no added_time on the Collection; only rows from the first
                        // pass carry it.
                        localCollection.setImgUrl(localCursor.getString(localCursor.getColumnIndex("img")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        Cursor countCursor = this.databaseCollection.rawQuery("select count(rcode) from collectiondetails where collectionname=" + DatabaseUtils.sqlEscapeString(localCollection.getName()) + " and rcode!='-'", null);
                        countCursor.moveToFirst();
                        int recipeCount = countCursor.getInt(0);
                        countCursor.close();
                        localCollection.setRecipeCount(recipeCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Collections already added by the first pass are skipped, so a collection
                    // holding the given recipe appears once, near the top.
                    if (!arrayList_added_names.contains(localCollection.getName())) {
                        if (include_empty) {
                            collections.add(localCollection);
                            arrayList_added_names.add(localCollection.getName());
                        } else if (localCollection.getRecipeCount() > 0) {
                            collections.add(localCollection);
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
                Log.e("COOKBOOK", String.valueOf(collections.size()));
                Log.d("COOKBOOK", collections.toString() + " ");
            } catch (Exception localException) {
                localException.printStackTrace();
            }

            return collections;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        // null is returned only when an exception escapes the inner handlers, for example when the
        // handle was never opened, while an empty table gives an empty list.
        return null;
    }

    public ArrayList<Recipe> getRecipesofCollections(String collectionName) {
        ArrayList<Recipe> recipes = new ArrayList<>();
        try {
            // Rows sorted by added_time ascending; walking them backwards below yields the newest
            // recipe first.
            Cursor localCursor = this.databaseCollection.rawQuery("select * from collectiondetails where collectionname=" + DatabaseUtils.sqlEscapeString(collectionName)+" order by added_time", null);
            localCursor.moveToFirst();
            localCursor.moveToLast();
            if (localCursor.getCount() == 0) {
                localCursor.close();
                // An existing collection never gives zero rows because of its placeholder row;
                // zero rows (an unknown name) return null, while a collection with only its
                // placeholder returns an empty list.
                return null;
            }
            while (!localCursor.isBeforeFirst())
            {
                try
                {
                    String recipeCode = localCursor.getString(localCursor.getColumnIndex("rcode"));
                    // Skips the '-' placeholder row, and empty or null codes, so only real recipes
                    // become Recipe objects.
                    if (recipeCode != null && !recipeCode.equals("-") && !recipeCode.isEmpty()) {
                        String recipeName = localCursor.getString(localCursor.getColumnIndex("rname"));
                        String imgUrl = localCursor.getString(localCursor.getColumnIndex("img"));
                        Recipe localRecipe = new Recipe();
                        localRecipe.setRecipeName(recipeName);
                        localRecipe.setShortCode(recipeCode);
                        localRecipe.setImgUrl(imgUrl);
                        recipes.add(localRecipe);
                    }
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
                localCursor.moveToPrevious();
            }

            localCursor.close();
            try {
                Log.e("COOKBOOK", String.valueOf(recipes.size()));
            } catch (Exception localException) {
                localException.printStackTrace();
            }

            return recipes;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        // Reached after a query error; the caller then gets the recipes collected so far, possibly
        // an empty list.
        return recipes;
    }

    /**
     * Writes one placeholder row per name, with rcode '-' and sync=1, so the collection exists
     * even with no recipes.
     */
    public void insertDefaultCollections(String[] names,String[] imgUrls) {
        try
        {
            for(int i=0;i<names.length;i++){
                ContentValues localContentValues = new ContentValues();
                localContentValues.put("collectionname", names[i]);
                try{
                    // When imgUrls is shorter than names the index throws and the image falls back
                    // to ""; for example names {"A","B"} and imgUrls {"x"} give B an empty image.
                    localContentValues.put("img", imgUrls[i]);
                }catch (Exception e){
                    e.printStackTrace();
                    localContentValues.put("img", "");
                }
                localContentValues.put("rcode", "-");
                localContentValues.put("sync", 1);
                localContentValues.put("rname","");
                try{
                    // Stores the current epoch milliseconds as a number; the ordering queries then
                    // place these rows by this value.
                    localContentValues.put("added_time", System.currentTimeMillis());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // An error here stops the loop through the outer catch, so names after the failing
                // one are not written.
                this.databaseCollection.replace(DB_Sqlite_Helper_COLLECTIONS.tablecollectiondetails, null, localContentValues);

            }

        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Replaces all recipe rows with the collections listed on each Recipe and returns how many
     * rows were written; placeholder rows stay untouched.
     */
    public int insertBatchCollections(ArrayList<Recipe> recipes, String[] names,String[] imgUrls)
    {
        int top=0;
        try {
            // Runs before, and outside, the transaction, so the old recipe rows are gone even if
            // the inserts below fail.
            this.databaseCollection.execSQL("delete from collectiondetails where rcode!='-'");
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        try
        {


            // The inserts share one transaction, so the rows are written together instead of one
            // commit per row.
            this.databaseCollection.beginTransaction();
            Log.d("collections","batch inserted");

            for (int i = 0; i < recipes.size(); i++)
            {
                try {
                    ContentValues localContentValues;
                    Recipe localRecipe = recipes.get(i);
                    if (localRecipe.getCollectionsList() != null) {
                        // getCollectionsList holds comma-separated names; empty entries are
                        // skipped below, so "A,,B" writes two rows.
                        String[] arrayCollecs = localRecipe.getCollectionsList().split(",");

                        for (int i2 = 0; i2 < arrayCollecs.length; i2++) {
                            String collec_name = arrayCollecs[i2];
                            if (collec_name != null && !collec_name.isEmpty()) {
                                localContentValues = new ContentValues();
                                localContentValues.put("collectionname", collec_name);
                                localContentValues.put("img", localRecipe.getImgUrl());
                                localContentValues.put("rcode", localRecipe.getShortCode());
                                localContentValues.put("rname", localRecipe.getRecipeName());
                                // Rows from this batch are marked as synced, so getUnsyncedRecipes
                                // will not return them.
                                localContentValues.put("sync", 1);
                                try{
                                    localContentValues.put("added_time", localRecipe.getAdded_on_collections());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                this.databaseCollection.replace(DB_Sqlite_Helper_COLLECTIONS.tablecollectiondetails, null, localContentValues);
                                // Lets another thread take the database lock mid-batch; when that
                                // happens, the rows written so far are committed at that point.
                                this.databaseCollection.yieldIfContendedSafely();
                                // Counts rows written, for example two recipes listing "A,B" and
                                // "C" give 3.
                                top++;
                            }
                        }
                    }
                } catch (Exception localException) {
                    // A failing recipe is skipped while the transaction goes on, so the other rows
                    // still commit.
                    localException.printStackTrace();
                }
            }


            // Marked successful even when some recipes were skipped above, so the partial batch is
            // committed by endTransaction.
            this.databaseCollection.setTransactionSuccessful();
            this.databaseCollection.endTransaction();
        }
        catch (Exception localException) {
            localException.printStackTrace();
        }
        return top;
    }

    /**
     * Same row layout as insertRecipeToCollection, but the collection name comes from the
     * Collection object; a null collection throws inside the try and nothing is written.
     */
    public void insertCollection(Collection collection, String imgPath,String shortcode,String recipe_name,String added_on)
    {
        try
        {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("collectionname", collection.getName());
            localContentValues.put("img", imgPath);
            localContentValues.put("rcode", shortcode);
            localContentValues.put("rname", recipe_name);
            try{
                localContentValues.put("added_time", added_on);
            }catch (Exception e){
                e.printStackTrace();
            }
            this.databaseCollection.replace(DB_Sqlite_Helper_COLLECTIONS.tablecollectiondetails, null, localContentValues);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    public ArrayList<String> getAllCollectionNames()
    {
        ArrayList<String> arrayList = new ArrayList<>();
        try
        {
            // Reads every row, placeholders included, so a name repeats once per row; a collection
            // with its placeholder and two recipes appears three times.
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
                    // Names are collected from the last row back to the first, so they come out in
                    // reverse cursor order.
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
    public int getAllRecipeCount()
    {
        try
        {
            // Counts rows rather than distinct recipes, so a recipe saved in two collections
            // counts twice; placeholder rows are excluded.
            Cursor localCursor = this.databaseCollection.rawQuery("select count((rcode)) from collectiondetails where rcode!='-'", null);
            localCursor.moveToFirst();
            localCursor.moveToLast();

            if (localCursor.getCount() == 0) {
                localCursor.close();
                return 0;
            }
            // The aggregate query returns one row, and its column 0 holds the count.
            int count=localCursor.getInt(0);
            localCursor.close();
            Log.e("collectedrecipecount", String.valueOf(count));
            return count;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        // 0 is returned on any error, the same as for a table with no recipe rows.
        return 0;
    }

    public void openWritableWorking() throws SQLException
    {
        // Must run before any other method here, since it assigns the handle they all use; a
        // failure here is thrown as SQLException instead of being swallowed.
        this.databaseCollection = this.db_sqlite_helper_COLLECTIONS.getWritableDatabase();
    }

    public void openReadable() throws SQLException
    {
    }

    public void openWritable() throws SQLException
    {
    }
}
