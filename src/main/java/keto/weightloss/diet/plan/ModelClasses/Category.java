/*
 * Plain holder of a category's strings for DB_Sqlite_Operations: home categories carry name and
 * recipelist, while result pages carry recipelist_extended and topChips.
 */
package keto.weightloss.diet.plan.ModelClasses;

/**
 * A recipe category of the home page, or a page of category/search results.
 */
public class Category {

    /**
     * Row key in categories; for a search page insertMoreRecipes prefixes it with "search-" and
     * the language.
     */
    private String dbname;
    private String name;
    /**
     * Written to the recipelist column only by insertCategory.
     */
    private String recipelist;
    private String recipelist_extended;
    /**
     * Kept in the topchips column alongside recipelist_extended.
     */
    private String topChips;

    public String getDbname() {
        return dbname;
    }

    public void setDbname(String dbname) {
        this.dbname = dbname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRecipelist() {
        return recipelist;
    }

    public void setRecipelist(String recipelist) {
        this.recipelist = recipelist;
    }

    public String getRecipelist_extended() {
        return recipelist_extended;
    }

    public void setRecipelist_extended(String recipelist_extended) {
        this.recipelist_extended = recipelist_extended;
    }

    public String getTopChips() {
        return topChips;
    }

    public void setTopChips(String topChips) {
        this.topChips = topChips;
    }
}
