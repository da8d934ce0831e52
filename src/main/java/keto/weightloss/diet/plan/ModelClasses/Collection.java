/*
 * Bean whose name, image URL and recipe count can be read; deeplink and added_time can only be
 * set.
 */
package keto.weightloss.diet.plan.ModelClasses;

/**
 * A recipe collection as listed by DB_Sqlite_Operations_COLLECTIONS.readAllCollections.
 */
public class Collection {

    private String name;
    private String deeplink;
    /**
     * Stays null until setImgUrl is called.
     */
    private String imgUrl;
    private String added_time;
    /**
     * A primitive int, so an unset count reads as 0 and never as null.
     */
    private int recipeCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setAdded_time(String added_time) {
        this.added_time = added_time;
    }

    public int getRecipeCount() {
        return recipeCount;
    }

    public void setRecipeCount(int recipeCount) {
        this.recipeCount = recipeCount;
    }
}
