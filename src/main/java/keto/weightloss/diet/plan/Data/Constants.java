package keto.weightloss.diet.plan.Data;

import java.util.regex.Pattern;

/**
 * Deeplink separators: splitting a deeplink on one gives the host part at index 0 and the value
 * after it at index 1, e.g. "deeplink.example/recipecategory/breakfast" gives "breakfast".
 */
public final class Constants {

    /**
     * Compiled once. With no separator in the input, split returns one element, so there is no
     * index 1.
     */
    public static final Pattern Category_pattern = Pattern.compile("/recipecategory/");
    public static final Pattern Recipe_pattern = Pattern.compile("/recipe/");
    public static final Pattern Search_pattern = Pattern.compile("/recipesearch/");
}
