package mobi.alriro.lib.download;

/**
 * Process-wide mutable settings held in static fields; baseUrl and appVersion stay null until
 * assigned. The two server addresses default to the ones the code names; the system properties
 * (or an assignment) point them elsewhere, such as a stand-in server on this machine.
 */
public class AppConfig {
    public static boolean hasNetwork = false;
    public static boolean googleChecked = false;
    public static boolean qiniuChecked = false;
    public static int maxRetries = 2;
    public static boolean debugMode = false;
    public static String baseUrl;
    public static String appVersion;
    /** The pack server (ResourceDownloader). */
    public static String packServer = System.getProperty("fotocollage.packServer", "http://cdn.collage-assets.example");
    /** The purchase-report server (SetingActivity's restore). */
    public static String reportServer = System.getProperty("fotocollage.reportServer", "http://203.0.113.10:8080");
}
