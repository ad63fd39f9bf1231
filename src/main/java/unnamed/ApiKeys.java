package unnamed;

/**
 * The key sent in the X-Nadi-APIKEY header of the app's own server calls (the photo upload; the
 * device registration in SplashActivity sends the same value).
 */
public class ApiKeys {

    public static final String apiKey = "YOUR_API_KEY";
}
