package keto.weightloss.diet.plan.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

import java.util.ArrayList;

import keto.weightloss.diet.plan.ModelClasses.Category;
import keto.weightloss.diet.plan.ModelClasses.Recipe;

/**
 * Data access for the main content database (home, categories, recipes). openWritable must run
 * first, since it is the only place database is assigned; before that each call hits a null
 * field, which the catch blocks only print.
 */
public class DB_Sqlite_Operations
{
    private SQLiteDatabase database;
    private DB_Sqlite_Helper db_sqlite_helper;

    /**
     * Only builds the helper; no database is opened until openWritable.
     */
    public DB_Sqlite_Operations(Context context)
    {
        this.db_sqlite_helper = new DB_Sqlite_Helper(context);
    }

    public void openWritable() throws SQLException
    {
        this.database = this.db_sqlite_helper.getWritableDatabase();
    }

    /**
     * Does nothing; only closeWorking releases the helper's database. The prefetch calls this
     * between its requests while later responses still write here.
     */
    public void close()
    {
    }

    public void closeWorking()
    {
        // Closes the helper's database. The field then holds a closed database, so openWritable
        // must run again before further use.
        this.db_sqlite_helper.close();
    }

    /**
     * True when a categories row with this dbname is stored (search pages are stored under
     * "search-" + language + term). Errors yield false.
     */
    public boolean checkCategoryExist(String dbname)
    {
        try
        {
            // The placeholder keeps quotes in dbname from breaking the query.
            return DatabaseUtils.queryNumEntries(this.database, DB_Sqlite_Helper.tablecategories, "dbname=?", new String[]{dbname}) > 0;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return false;
    }

    /**
     * Stores a page of category or search results (the recipes JSON and the top chips) on the
     * category's row; a "search" page is keyed "search-" + language + the category's dbname.
     */
    public void insertMoreRecipes(Category category, String type, String language, int page)
    {
        try
        {
            String dbname = category.getDbname();
            if ("search".equals(type)) {
                // Example: language "en" and dbname "eggs" give "search-eneggs"; no separator is
                // added.
                dbname = "search-" + language + dbname;
            }
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("recipelist_extended", category.getRecipelist_extended());
            localContentValues.put("topchips", category.getTopChips());
            localContentValues.put("type", type);
            localContentValues.put("language", language);
            localContentValues.put("page", page);
            // Only the columns put above change, so the name and recipelist of a home category
            // survive.
            saveCategoryRow(dbname, localContentValues);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Home categories: name and the recipe ids of each, keyed by dbname. Stored result pages of
     * a category are kept.
     */
    public void insertCategory(ArrayList<Category> categories)
    {
        try
        {
            // One transaction for the whole list: on an exception nothing is committed. An empty
            // list commits nothing.
            this.database.beginTransaction();
            try
            {
                for (Category category : categories) {
                    ContentValues localContentValues = new ContentValues();
                    localContentValues.put("name", category.getName());
                    localContentValues.put("recipelist", category.getRecipelist());
                    saveCategoryRow(category.getDbname(), localContentValues);
                }
                this.database.setTransactionSuccessful();
            }
            finally
            {
                this.database.endTransaction();
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    private void saveCategoryRow(String dbname, ContentValues localContentValues)
    {
        // Update first, then insert when no row matched. replace() would delete the row and lose
        // the columns not given here.
        if (this.database.update(DB_Sqlite_Helper.tablecategories, localContentValues, "dbname=?", new String[]{dbname}) == 0) {
            localContentValues.put("dbname", dbname);
            this.database.insert(DB_Sqlite_Helper.tablecategories, null, localContentValues);
        }
    }

    /**
     * The stored recipe with this code, or null when it is not stored or on error.
     */
    public Recipe selectRecipe(String shortCode)
    {
        try
        {
            // Passing null for the columns selects all of them. If a column is missing,
            // getColumnIndexOrThrow throws and the catch returns null.
            Cursor localCursor = this.database.query(DB_Sqlite_Helper.tablerecipes, null, "rcode=?", new String[]{shortCode}, null, null, null);
            try
            {
                if (!localCursor.moveToFirst())
                    return null;
                Recipe recipe = new Recipe();
                recipe.setShortCode(localCursor.getString(localCursor.getColumnIndexOrThrow("rcode")));
                recipe.setRecipeName(localCursor.getString(localCursor.getColumnIndexOrThrow("name")));
                recipe.setIngredients(localCursor.getString(localCursor.getColumnIndexOrThrow("ingredients")));
                recipe.setDirectionsJobj(localCursor.getString(localCursor.getColumnIndexOrThrow("directions")));
                recipe.setImgUrl(localCursor.getString(localCursor.getColumnIndexOrThrow("img")));
                recipe.setDuration(localCursor.getString(localCursor.getColumnIndexOrThrow("duration")));
                recipe.setServings(localCursor.getString(localCursor.getColumnIndexOrThrow("servings")));
                recipe.setCalorieValue(localCursor.getString(localCursor.getColumnIndexOrThrow("calories")));
                return recipe;
            }
            finally
            {
                // Closed on every path, including the early return.
                localCursor.close();
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the recipes in one transaction; a recipe already stored is overwritten.
     */
    public void insertRecipe(ArrayList<Recipe> recipes)
    {
        try
        {
            this.database.beginTransaction();
            try
            {
                for (Recipe recipe : recipes) {
                    ContentValues localContentValues = new ContentValues();
                    localContentValues.put("rcode", recipe.getShortCode());
                    localContentValues.put("name", recipe.getRecipeName());
                    localContentValues.put("ingredients", recipe.getIngredients());
                    localContentValues.put("directions", recipe.getDirectionsJobj());
                    localContentValues.put("img", recipe.getImgUrl());
                    localContentValues.put("duration", recipe.getDuration());
                    localContentValues.put("servings", recipe.getServings());
                    localContentValues.put("calories", recipe.getCalorieValue());
                    // replace() deletes a row with the same rcode and inserts this one, so any
                    // column left out becomes null.
                    this.database.replace(DB_Sqlite_Helper.tablerecipes, null, localContentValues);
                }
                // Without this, endTransaction rolls back every recipe of the batch.
                this.database.setTransactionSuccessful();
            }
            finally
            {
                this.database.endTransaction();
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Empties every table (the kill switch), so the next home fetch starts with no version.
     */
    public void deleteDatabase()
    {
        try
        {
            // Rows are deleted but the tables stay, so no schema has to be rebuilt.
            this.database.delete(DB_Sqlite_Helper.tablehome, null, null);
            this.database.delete(DB_Sqlite_Helper.tablecategories, null, null);
            this.database.delete(DB_Sqlite_Helper.tablerecipes, null, null);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Version of the home page stored for this language; "" when none is stored or on error.
     */
    public String selectCurrentVersion(String language)
    {
        try
        {
            Cursor localCursor = this.database.query(DB_Sqlite_Helper.tablehome, new String[]{"version"}, "language=?", new String[]{language}, null, null, null);
            try
            {
                // A null version counts as none stored.
                if (localCursor.moveToFirst() && localCursor.getString(0) != null)
                    return localCursor.getString(0);
            }
            finally
            {
                localCursor.close();
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return "";
    }

    /**
     * Stores the home page JSON and its version for the language, replacing the previous one.
     */
    public void insertHome(JSONObject homeJobj, String version, String language)
    {
        try
        {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("language", language);
            localContentValues.put("version", version);
            localContentValues.put("home", homeJobj.toString());
            // replace() on the language key keeps one home row per language.
            this.database.replace(DB_Sqlite_Helper.tablehome, null, localContentValues);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * The ids that are not stored yet, comma-separated in the given order; "" when all are
     * stored.
     */
    public String selectMissingRecipes(ArrayList<String> recipeIds)
    {
        StringBuilder missing = new StringBuilder();
        try
        {
            for (String id : recipeIds) {
                // One count query per id. The input order and any duplicates are kept: ids [a, b,
                // c] with only b stored give "a,c".
                if (DatabaseUtils.queryNumEntries(this.database, DB_Sqlite_Helper.tablerecipes, "rcode=?", new String[]{id}) == 0) {
                    // A comma goes before every id but the first.
                    if (missing.length() > 0)
                        missing.append(",");
                    missing.append(id);
                }
            }
        }
        catch (Exception localException)
        {
            // On an error, the ids found missing so far are returned.
            localException.printStackTrace();
        }
        return missing.toString();
    }
}
