package keto.weightloss.diet.plan.SqliteClasses;

/**
 * The logs database operations. Nothing in the app opens this database, so there is nothing for
 * closeWorking to release.
 */
public class DB_Sqlite_Operations_LOGS
{
    /**
     * Does nothing, so calling it any number of times has no effect.
     */
    public void closeWorking()
    {
    }
}
