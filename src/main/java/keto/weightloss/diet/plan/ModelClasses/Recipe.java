/*
 * Holds a recipe entirely as strings, numbers included; DB_Sqlite_Operations copies each of the
 * first eight fields to and from one recipes column, while collectionsList and
 * added_on_collections have getters but no setters in this class.
 */
package keto.weightloss.diet.plan.ModelClasses;

/**
 * A recipe as the server sends it, and as a collection entry (collectionsList is the
 * comma-separated list of collections holding it, added_on_collections the time it was added).
 */
public class Recipe {

    /**
     * Stored as rcode, the recipes primary key, and the id selectMissingRecipes looks up.
     */
    private String shortCode;
    private String recipeName;
    private String ingredients;
    /**
     * Kept unparsed in the directions column.
     */
    private String directionsJobj;
    private String imgUrl;
    /**
     * Duration and servings go to text columns, stored exactly as given.
     */
    private String duration;
    private String servings;
    /**
     * Kept as text in the calories column, so nothing here checks it or does arithmetic with it.
     */
    private String calorieValue;
    private String collectionsList;
    private String added_on_collections;

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getIngredients() {
        return ingredients;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public String getDirectionsJobj() {
        return directionsJobj;
    }

    public void setDirectionsJobj(String directionsJobj) {
        this.directionsJobj = directionsJobj;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getServings() {
        return servings;
    }

    public void setServings(String servings) {
        this.servings = servings;
    }

    public String getCalorieValue() {
        return calorieValue;
    }

    public void setCalorieValue(String calorieValue) {
        this.calorieValue = calorieValue;
    }

    public String getCollectionsList() {
        return collectionsList;
    }

    public String getAdded_on_collections() {
        return added_on_collections;
    }
}
