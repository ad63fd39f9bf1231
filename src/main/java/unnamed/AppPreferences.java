/*
 * Stores app settings and user data as typed values in one private SharedPreferences file, reached
 * through a lazily created shared instance. Each getter reads one key through getPreferences and
 * returns a fixed default when the key is missing. Each setter writes one key with either apply or
 * commit. getPreferences looks the file up again on every call, so every accessor needs the
 * application context at that moment. Every read and write sits in a try that swallows any
 * exception, so a failure shows up only as the default value on a read or as a lost write on a
 * save.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarovo.app.MyApplication;

public class AppPreferences {

    /**
     * Public and non-final, so other code can replace or clear it; getInstance builds a new object
     * whenever it finds null here.
     */
    public static AppPreferences instance;
    /**
     * Not final and read on every getPreferences call, so changing it sends all later reads and
     * writes to a different preference file.
     */
    public static String SETTINGS_PREFERENCE_NAME = "SETTINGPREFERENCE";
    /**
     * Only a record of the last lookup: getPreferences overwrites it on each call, and no accessor
     * here reads the field directly.
     */
    public static SharedPreferences preferences;

    /**
     * Creates the instance on the first call without locking; all state lives in static fields and
     * the preference file, so any instance reads the same data.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }
    /**
     * Returns 0 both when the key was never written and when the lookup throws, so callers cannot
     * tell those cases apart.
     */
    public int getFirstLaunchPrediction() {
        int response = 0;
        try {
            // SharedPreferences throws ClassCastException when the key holds a value of another
            // type; the catch turns that into the 0 default as well.
            response = getPreferences().getInt("FIRST_LAUNCH_PREDICTION", 0);
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setFirstLaunchPrediction(int data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putInt("FIRST_LAUNCH_PREDICTION", data);
            // apply updates the in-memory map at once and writes to disk in the background, so a
            // getter called right after already sees the new value.
            editor.apply();
        } catch (Exception exception) {
            //Expected
        }
    }


    public String getAstroChartLocalPath() {
        // An empty string stands for "not set", so a stored empty path reads the same as no path
        // at all.
        String response = "";
        try {
            response = getPreferences().getString("ASTRO_CHART_LOCAL_PATH", "");
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setAstroChartLocalPath(String data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("ASTRO_CHART_LOCAL_PATH", data);
            // commit writes to disk synchronously before returning; its boolean result is dropped,
            // so a failed write is not reported to the caller.
            editor.commit();
        } catch (Exception exception) {
            //Expected
        }
    }

    public String getAstroChartUri() {
        String response = "";
        try {
            response = getPreferences().getString("ASTRO_CHART_URI", "");
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setAstroChartUri(String data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("ASTRO_CHART_URI", data);
            editor.commit();
        } catch (Exception exception) {
            //Expected
        }
    }




    public int getPredictionInterval() {
        // The default 5 appears twice, as the starting value for the exception path and as the
        // missing-key default, so both paths return 5.
        int response = 5;
        try {
            response = getPreferences().getInt("PREDICTION_INTERVAL", 5);
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setPredictionInterval(int data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putInt("PREDICTION_INTERVAL", data);
            editor.commit();
        } catch (Exception exception) {
            //Expected
        }
    }

    public int getPredictionCount() {
        int response = 0;
        try {
            response = getPreferences().getInt("PREDICTION_COUNT", 0);
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setPredictionCount(int data) {
        // Written with commit, so the new count is on disk before the caller goes on.
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putInt("PREDICTION_COUNT", data);
            editor.commit();
        } catch (Exception exception) {
            //Expected
        }
    }


    public String getPastPredictionUrl() {
        String response = "";
        try {
            response = getPreferences().getString("PAST_PREDICTION_URL", "");
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setPastPredictionUrl(String data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("PAST_PREDICTION_URL", data);
            editor.apply();
        } catch (Exception exception) {
            //Expected
        }
    }



    public String getFirstLaunchResponse() {
        String response = "";
        try {
            response = getPreferences().getString("FIRST_LAUNCH_RESPONSE", "");
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setFirstLaunchResponse(String data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("FIRST_LAUNCH_RESPONSE", data);
            editor.apply();
        } catch (Exception exception) {
            //Expected
        }
    }

    /**
     * Uses the key PROFILE_IMAGE_URI, which is separate from the PROFILE_IMAGE_PATH key used by
     * getFirstName and setFirstName.
     */
    public String getProfileImageUri() {
        String response = "";
        try {
            response = getPreferences().getString("PROFILE_IMAGE_URI", "");
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setProfileImageUri(String data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("PROFILE_IMAGE_URI", data);
            editor.commit();
        } catch (Exception exception) {
            //Expected
        }
    }

    /**
     * Reads the key PROFILE_IMAGE_PATH; setFirstName writes the same key, so a value saved by one
     * is returned by the other.
     */
    public String getFirstName() {
        String response = "";
        try {
            response = getPreferences().getString("PROFILE_IMAGE_PATH", "");
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setFirstName(String data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("PROFILE_IMAGE_PATH", data);
            editor.apply();
        } catch (Exception exception) {
            //Expected
        }
    }


    public String getLocalPath() {
        String response = "";
        try {
            response = getPreferences().getString("LOCAL_PATH", "");
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setLocalPath(String data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("LOCAL_PATH", data);
            editor.commit();
        } catch (Exception exception) {
            //Expected
        }
    }


    public String getLanguageString() {
        String response = "";
        try {
            response = getPreferences().getString("LANGUAGE_STRING", "");
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setLanguageString(String data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("LANGUAGE_STRING", data);
            editor.commit();
        } catch (Exception exception) {
            //Expected
        }
    }

    public boolean isDobAvailable() {
        // A missing key reads as false, so a flag that was never set behaves the same as one set
        // to false.
        boolean response = false;
        try {
            response = getPreferences().getBoolean("DOB_AVAILABLE", false);
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setDobAvailable(boolean data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putBoolean("DOB_AVAILABLE", data);
            editor.apply();
        } catch (Exception exception) {
            //Expected
        }
    }

    public String getUserCountryCode() {
        String response = "";
        try {
            response = getPreferences().getString("USERCOUNTRYCODE", "");
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setUserCountryCode(String data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("USERCOUNTRYCODE", data);
            editor.apply();
        } catch (Exception exception) {
            //Expected
        }
    }

    public String getUserDeviceClient() {
        String response = "";
        try {
            response = getPreferences().getString("USERDEVICECLIENT", "");
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setUserDeviceClient(String data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("USERDEVICECLIENT", data);
            editor.apply();
        } catch (Exception exception) {
            //Expected
        }
    }

    public String getUserDeviceId() {
        String response = "";
        try {
            response = getPreferences().getString("USERDEVICEID", "");
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setUserDeviceId(String data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("USERDEVICEID", data);
            editor.apply();
        } catch (Exception exception) {
            //Expected
        }
    }


    /**
     * A missing key yields "en", but an exception yields "" because the starting value differs
     * from the getString default: with no stored language the result is "en", and with a
     * non-string value under the key it is "".
     */
    public String getUserLanguage() {
        String response = "";
        try {
            response = getPreferences().getString("USERLANGUAGE", "en");
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setUserLanguage(String data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("USERLANGUAGE", data);
            editor.apply();
        } catch (Exception exception) {
            //Expected
        }
    }


    public String getSubscriptionUpdated() {
        String response = "";
        try {
            response = getPreferences().getString("SUBSCRIPTION_UPDATED", "");
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setSubscriptionUpdated(String data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("SUBSCRIPTION_UPDATED", data);
            editor.apply();
        } catch (Exception exception) {
            //Expected
        }
    }


    public boolean isRegistered() {
        // Defaults to false, so a fresh install or a cleared file reports the user as not
        // registered.
        boolean response = false;
        try {
            response = getPreferences().getBoolean("REGISTERED", false);
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setRegistered(boolean data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putBoolean("REGISTERED", data);
            editor.apply();
        } catch (Exception exception) {
            //Expected
        }
    }


    public String getUsername() {
        String response = "";
        try {
            response = getPreferences().getString("USERNAME", "");
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setUsername(String data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("USERNAME", data);
            editor.apply();
        } catch (Exception exception) {
            //Expected
        }
    }


    /**
     * Holds JSON as plain text; nothing here parses it, and an unset value comes back as an empty
     * string rather than as valid JSON.
     */
    public String getUserJsonString() {
        String response = "";
        try {
            response = getPreferences().getString("USER_JSON_STRING", "");
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setUserJsonString(String data) {
        // Uses commit, so the whole text is on disk when the call returns.
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("USER_JSON_STRING", data);
            editor.commit();
        } catch (Exception exception) {
            //Expected
        }
    }


    public int getSelectedArticle() {
        int response = 0;
        try {
            response = getPreferences().getInt("SELECTED_ARTICLE", 0);
        } catch (Exception exception) {
            //Expected
        }
        return response;
    }

    public void setSelectedArticle(int data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putInt("SELECTED_ARTICLE", data);
            editor.apply();
        } catch (Exception exception) {
            //Expected
        }
    }

    /**
     * Unlike the other getters, the exception default (0) differs from the missing-key default
     * (1): an unset period reads as 1, while a failed lookup reads as 0.
     */
    public int getSelectedPeriod() {
        try {
            return getPreferences().getInt("SELECTED_PERIOD", 1);
        } catch (Exception exception) {
            //Expected
        }
        return 0;
    }

    public void setSelectedPeriod(int data) {
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putInt("SELECTED_PERIOD", data);
            editor.apply();
        } catch (Exception exception) {
            //Expected
        }
    }


    /**
     * This key is in lower camel case while most keys here are upper case; keys are
     * case-sensitive, so the exact spelling must be kept.
     */
    public boolean isShowAdForFreeQuestion(){
        boolean data = false;
        try {
            data = getPreferences().getBoolean("showAdForFreeQuestion", false);
        } catch (Exception exception) {
            //Expected
        }
        return data;
    }
    public void setShowAdForFreeQuestion(boolean data){
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putBoolean("showAdForFreeQuestion", data);
            editor.apply();
        } catch (Exception exception) {
            //Expected
        }
    }

    /**
     * Writes SHOWADQUESTIONLOCATION, which is a different key from showAdForFreeQuestion.
     */
    public void setShowAdQuestionLocation(boolean data){
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putBoolean("SHOWADQUESTIONLOCATION", data);
            editor.apply();
        } catch (Exception exception) {
            //Expected
        }
    }



    public boolean isShowAdForFreeSwing(){
        boolean data = false;
        try {
            data = getPreferences().getBoolean("showAdForFreeSwing", false);
        } catch (Exception exception) {
            //Expected
        }
        return data;
    }
    public void setShowAdForFreeSwing(boolean data){
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putBoolean("showAdForFreeSwing", data);
            editor.apply();
        } catch (Exception exception) {
            //Expected
        }
    }




    /**
     * Context.getSharedPreferences returns the same cached object for the same name within a
     * process, so repeated lookups are cheap. MODE_PRIVATE limits the file to this app. If
     * getAppContext yields null, the call throws, and each caller's catch absorbs it.
     */
    public final SharedPreferences getPreferences() {
        preferences = MyApplication.getAppContext().getSharedPreferences(SETTINGS_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences;
    }


}
