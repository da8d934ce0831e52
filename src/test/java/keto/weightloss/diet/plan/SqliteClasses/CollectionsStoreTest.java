/*
 * Exercises DB_Sqlite_Operations_COLLECTIONS on a real SQLite database under Robolectric, reached
 * through a BaseValues built from the application. Each test opens the working connection first
 * and closes it afterwards. The last test shows that only that pair opens and closes the
 * connection the queries use. Helpers add recipes whose image and name derive from the code, and
 * they flatten results into code lists or name-plus-count strings, so order and counts are
 * asserted in one comparison. The tests pin the ordering rules, replacement on re-add, placeholder
 * collections left after removal, the unsynced queue, added times and batch import of server
 * recipes.
 */
package keto.weightloss.diet.plan.SqliteClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import keto.weightloss.diet.plan.AnalyticsApplication;
import keto.weightloss.diet.plan.Data.BaseValues;
import keto.weightloss.diet.plan.ModelClasses.Collection;
import keto.weightloss.diet.plan.ModelClasses.Recipe;

/** The recipe collections store on a real SQLite database, opened through BaseValues. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsStoreTest {

    private Application app;
    private DB_Sqlite_Operations_COLLECTIONS db;

    @Before
    public void open() {
        app = RuntimeEnvironment.getApplication();
        // The cast requires Robolectric's application to be an AnalyticsApplication. Only the
        // collections helper of the new BaseValues is kept.
        db = new BaseValues(app, ((AnalyticsApplication) app).getDefaultTracker()).db_sqlite_operations_collections;
        // Opens the connection every query in a test uses; plain openWritable does not, as the
        // last test shows.
        db.openWritableWorking();
    }

    @After
    public void close() {
        db.closeWorking();
    }

    /**
     * Code "r1" gives image "imgr1" and name "namer1", so an assertion can tell which row supplied
     * a value.
     */
    private void add(String collection, String code, String time) {
        db.insertRecipeToCollection(collection, code, "img" + code, "name" + code, time);
    }

    private static List<String> codes(List<Recipe> recipes) {
        List<String> out = new ArrayList<>();
        for (Recipe r : recipes) out.add(r.getShortCode());
        return out;
    }

    private static String names(List<Collection> list) {
        StringBuilder out = new StringBuilder();
        // Breakfast with two recipes and Dinner with one become "Breakfast2 Dinner1". trim drops
        // the trailing space.
        for (Collection c : list) out.append(c.getName()).append(c.getRecipeCount()).append(' ');
        return out.toString().trim();
    }

    @Test
    public void jobAddsRecipesToCollectionsAndListsThemBack() {
        db.insertDefaultCollections(new String[]{"Breakfast", "Dinner"}, new String[]{"b.png", "d.png"});
        add("Breakfast", "r1", "100");
        add("Breakfast", "r2", "200");
        add("Dinner", "r1", "150");
        // Recipes in a collection come newest added time first: r2 at 200 before r1 at 100.
        assertEquals(Arrays.asList("r2", "r1"), codes(db.getRecipesofCollections("Breakfast")));
        assertEquals("namer2", db.getRecipesofCollections("Breakfast").get(0).getRecipeName());
        // Collections also order by their newest recipe: Breakfast (200) comes before Dinner
        // (150).
        assertEquals("Breakfast2 Dinner1", names(db.readAllCollections(true, null)));
    }

    @Test
    public void reAddReplacesAndRemovalFromOneOrAllKeepsPlaceholders() {
        db.insertDefaultCollections(new String[]{"A"}, new String[]{"a"});
        add("A", "r1", "1");
        // r1 is marked synced, then re-added to A. The re-add replaces the row and its image and
        // name, and makes r1 unsynced again.
        db.insertSyncedCollections("x", "r1");
        db.insertRecipeToCollection("A", "r1", "new.png", "New", "2");
        List<Recipe> inA = db.getRecipesofCollections("A");
        assertEquals(1, inA.size());
        assertEquals("New", inA.get(0).getRecipeName());
        assertEquals("new.png", inA.get(0).getImgUrl());
        assertEquals("r1", db.getUnsyncedRecipes());

        // B is not a default collection; adding a recipe to it creates it.
        add("B", "r1", "3");
        add("A", "r2", "4");
        db.deleteRecipeFromCollection("A", "r1");
        assertEquals(Arrays.asList("B"), db.getCollectionsofRecipe("r1"));
        assertEquals(Arrays.asList("r2"), codes(db.getRecipesofCollections("A")));
        // Once emptied, A remains as a default placeholder. B, which existed only through its
        // recipe, vanishes, and reading it gives null rather than an empty list.
        db.deleteRecipeFromAllCollections("r1");
        db.deleteRecipeFromAllCollections("r2");
        assertTrue(db.getCollectionsofRecipe("r1").isEmpty());
        assertTrue(db.checkCollectionExist("A"));
        assertTrue(db.getRecipesofCollections("A").isEmpty());
        assertFalse(db.checkCollectionExist("B"));
        assertNull(db.getRecipesofCollections("B"));
    }

    @Test
    public void defaultsAreEmptyCollectionsAndInsertCollectionAddsOne() {
        // There are two names but only one image, so B's image comes out as empty text.
        db.insertDefaultCollections(new String[]{"A", "B"}, new String[]{"a.png"});
        Collection c = new Collection();
        c.setName("C");
        // The last argument "5" is C's time, which puts C ahead of the defaults. The "-" and ""
        // arguments are passed as they stand.
        db.insertCollection(c, "c.png", "-", "", "5");
        assertEquals("", db.getUnsyncedRecipes());
        assertEquals(0, db.getAllRecipeCount());
        // With false, collections without recipes are left out, so none of the three empty
        // collections is listed.
        assertTrue(db.readAllCollections(false, null).isEmpty());
        List<Collection> all = db.readAllCollections(true, null);
        assertEquals(3, all.size());
        assertEquals("C0", names(all.subList(0, 1)));
        assertEquals("c.png", all.get(0).getImgUrl());
        // B's place among the two defaults is not fixed, so its index is picked by name.
        assertEquals("", all.get(all.get(1).getName().equals("B") ? 1 : 2).getImgUrl());
        assertTrue(db.checkCollectionExist("B"));
        assertFalse(db.checkCollectionExist("D"));
        assertEquals(Arrays.asList("C", "B", "A"), db.getAllCollectionNames());
    }

    @Test
    public void unsyncedRecipesComeOneAtATimeUntilMarkedEverywhere() {
        add("A", "r1", "1");
        add("B", "r1", "2");
        add("A", "r2", "3");
        // Only one code comes back per call. r1 sits in two collections, and
        // insertSyncedCollections with a null collection marks every row of the code.
        String first = db.getUnsyncedRecipes();
        db.insertSyncedCollections(null, first);
        String second = db.getUnsyncedRecipes();
        // The second code must be the other recipe, not the first one again.
        assertFalse(second.isEmpty() || second.equals(first));
        db.insertSyncedCollections(null, second);
        assertEquals("", db.getUnsyncedRecipes());
    }

    @Test
    public void addedTimeIsNewestAsStoredOrZero() {
        add("A", "r1", "9");
        add("B", "r1", "10");
        // "9" beats "10" because the times are compared as stored text, where "9" sorts after
        // "10".
        assertEquals("9", db.getAddedTimeCollectionsofRecipe("r1"));
        // A recipe in no collection gives "0".
        assertEquals("0", db.getAddedTimeCollectionsofRecipe("r2"));
    }

    @Test
    public void collectionsOfARecipeComeFirstThenTheRestNewestFirst() {
        db.insertDefaultCollections(new String[]{"Empty"}, new String[]{"e"});
        add("A", "r1", "1");
        add("B", "r1", "3");
        add("C", "r2", "2");
        add("A", "r2", "4");
        // r1 is in B at 3 and A at 1, so B comes first.
        assertEquals(Arrays.asList("B", "A"), db.getCollectionsofRecipe("r1"));
        List<Collection> all = db.readAllCollections(true, "r1");
        // With a recipe given, its collections lead (B then A). The rest follow newest first,
        // ending with the empty default. Counts cover every recipe, so A shows 2.
        assertEquals("B1 A2 C1 Empty0", names(all));
        // A collection's image is that of its newest recipe, so C shows imgr2.
        assertEquals("imgr2", all.get(2).getImgUrl());
        assertEquals("B1 A2 C1", names(db.readAllCollections(false, "r1")));
        // Empty text acts like no recipe: the order is A (4), then B (3), then C (2).
        assertEquals("A2 B1 C1", names(db.readAllCollections(false, "")));
    }

    @Test
    public void batchReplacesRecipeRowsCountingRowsAndSkippingEmptyNames() {
        db.insertDefaultCollections(new String[]{"A"}, new String[]{"a"});
        add("A", "old", "1");
        // r1 lists an empty name between A and B, and r3 has no collection list at all.
        Recipe one = recipe("r1", "A,,B"), two = recipe("r2", "C"), none = recipe("r3", null);
        // The batch writes three rows: A and B for r1, and C for r2. The empty name and r3 add
        // nothing, and A's earlier "old" row is gone.
        assertEquals(3, db.insertBatchCollections(new ArrayList<>(Arrays.asList(one, two, none)), null, null));
        assertEquals(Arrays.asList("r1"), codes(db.getRecipesofCollections("A")));
        assertEquals(Arrays.asList("B", "A"), db.getCollectionsofRecipe("r1"));
        // The stored time comes from the recipe's added_on_collections value.
        assertEquals("5", db.getAddedTimeCollectionsofRecipe("r2"));
        // Rows written by the batch count as already synced.
        assertEquals("", db.getUnsyncedRecipes());
        assertEquals(3, db.getAllRecipeCount());
        assertEquals(4, db.getAllCollectionNames().size());
    }

    /** A recipe as the server sends it. */
    private static Recipe recipe(String code, String collections) {
        JsonObject json = new JsonObject();
        json.addProperty("shortCode", code);
        json.addProperty("collectionsList", collections);
        json.addProperty("added_on_collections", "5");
        // Gson maps the JSON keys onto Recipe fields by their serialized names, so these keys must
        // match those names.
        return new Gson().fromJson(json, Recipe.class);
    }

    @Test
    public void onlyOpenWritableWorkingOpensAndOnlyCloseWorkingCloses() {
        add("A", "r1", "1");
        // A second helper on the same app. openReadable and openWritable alone leave its queries
        // reading nothing: false, empty, null or zero. Its insert does not last either.
        DB_Sqlite_Operations_COLLECTIONS other = new DB_Sqlite_Operations_COLLECTIONS(app);
        other.openReadable();
        other.openWritable();
        other.insertRecipeToCollection("B", "r2", "", "", "2");
        assertFalse(other.checkCollectionExist("A"));
        assertTrue(other.getRecipesofCollections("A").isEmpty());
        assertNull(other.readAllCollections(true, null));
        assertEquals(0, other.getAllRecipeCount());
        // Only after openWritableWorking does it see the first helper's rows, and the earlier B
        // insert is absent.
        other.openWritableWorking();
        assertTrue(other.checkCollectionExist("A"));
        assertFalse(other.checkCollectionExist("B"));
        // close leaves the working connection open, so queries still see A.
        other.close();
        assertTrue(other.checkCollectionExist("A"));
        other.closeWorking();
        assertFalse(other.checkCollectionExist("A"));
    }
}
