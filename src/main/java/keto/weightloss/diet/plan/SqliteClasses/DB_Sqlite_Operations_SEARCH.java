package keto.weightloss.diet.plan.SqliteClasses;

/**
 * The search database operations. Nothing in the app opens this database, so there is nothing for
 * closeWorking to release.
 */
public class DB_Sqlite_Operations_SEARCH
{
    /**
     * Does nothing, so calling it any number of times has no effect.
     */
    public void closeWorking()
    {
    }
}
