/*
 * Creates the three tables of recipes.db on first open; DB_Sqlite_Operations reads and writes them
 * through these table-name constants.
 */
package keto.weightloss.diet.plan.SqliteClasses;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The main content database, filled from the recipe server: the home page per language with its
 * version, the categories (and cached category/search result pages), and the recipes.
 */
public class DB_Sqlite_Helper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "recipes.db";
    /**
     * Raising the version calls onUpgrade, which leaves the existing tables as they are.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String tablehome = "home";
    public static final String tablecategories = "categories";
    public static final String tablerecipes = "recipes";

    public DB_Sqlite_Helper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per language, so replace() in insertHome overwrites it.
        db.execSQL("create table " + tablehome + " (language text primary key, version text, home text)");
        // dbname keys home categories and stored result pages alike, so insertCategory and
        // insertMoreRecipes update the same row.
        db.execSQL("create table " + tablecategories + " (dbname text primary key, name text, recipelist text, "
                + "recipelist_extended text, topchips text, type text, language text, page integer)");
        // The rcode key lets replace() in insertRecipe overwrite a stored recipe.
        db.execSQL("create table " + tablerecipes + " (rcode text primary key, name text, ingredients text, "
                + "directions text, img text, duration text, servings text, calories text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
