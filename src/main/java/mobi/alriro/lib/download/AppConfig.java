package mobi.alriro.lib.download;

/**
 * Process-wide mutable settings held in static fields; baseUrl and appVersion stay null until
 * assigned.
 */
public class AppConfig {
    public static boolean hasNetwork = false;
    public static boolean googleChecked = false;
    public static boolean qiniuChecked = false;
    public static int maxRetries = 2;
    public static boolean debugMode = false;
    public static String baseUrl;
    public static String appVersion;
}
