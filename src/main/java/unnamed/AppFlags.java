package unnamed;

/**
 * Flags shared between screens for the life of the process.
 */
public class AppFlags {

    /** Which home screen opens: IconTabsActivity when true, IconTabsActivityRefresh otherwise. */
    public static boolean useIconTabs;

    public static boolean predictionRetry;
    public static boolean checkPredictionRetry;
    public static boolean dataRestored;
    public static boolean predictionPreloaded;
    public static boolean restoreTabs;
    public static boolean isReload;
    public static boolean fabVisible;

    /** Expiry of the cached burning-question list, in epoch milliseconds. */
    public static long cacheExpirationTime;
}
