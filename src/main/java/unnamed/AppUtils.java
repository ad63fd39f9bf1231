/*
 * Holds app-wide helpers reached through one lazily created instance. They cover lenient parsing
 * of numbers and dates with zero fallbacks, permission checks that collect what is missing, and
 * messages and labels taken from a downloaded label map before Android resources. They also supply
 * device and app identifiers and the profile image kept in the app's private Images directory. Two
 * reload flags are stored on the instance for callers to set and read. Most helpers reach the
 * system through MyApplication.getAppContext(), so they need that context to be set.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarovo.app.MyApplication;
import com.quarovo.app.R;
import com.quarovo.app.network.model.AppLanguageStringLabel;
import com.quarovo.app.network.model.ModelManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppUtils {

    public boolean reloadSwings;
    public static AppUtils instance;
    public boolean reloadQuestionCategories;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * reload flags persist between callers.
     */
    public static AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    /**
     * Returns epoch milliseconds. Null, empty or unparsable input yields 0. Text without the zone
     * suffix (z), such as a picked birth date-time, is read in the device's zone.
     */
    public long parseDate(String dateString) {
        if (dateString == null)
            return 0;
        if (dateString.isEmpty())
            return 0;
        long result = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z",
                Locale.ENGLISH);
        Date mydate = null;
        try {
            mydate = dateFormat.parse(dateString);
            result = mydate.getTime();
        } catch (ParseException e) {
            // The zone-less fallback matches the pattern currentTimestamp produces, so its output
            // parses here in the device zone. If both patterns fail, only the first exception is
            // printed and 0 is returned.
            try {
                result = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateString).getTime();
            } catch (ParseException noZone) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void setReloadSwings(boolean reloadSwings) {
        this.reloadSwings = reloadSwings;
    }

    public boolean getReloadSwings() {
        return reloadSwings;
    }

    /**
     * Returns null for an empty source; a null source throws NullPointerException. The separator
     * is a regular expression, so "a.b" split on "." yields an empty array, while "a,b" on ","
     * yields ["a", "b"].
     */
    public String[] splitString(String source, String separator) {
        String entries[] = null;
        if (!source.isEmpty())
            entries = source.split(separator);

        return entries;
    }

    public String formatDecimal(double value) {
        String strDoubleValue = "0.0";
        try {
            // "#.##" keeps at most two decimals with half-even rounding and drops trailing zeros,
            // e.g. 3.14159 becomes "3.14" and 2.0 becomes "2". The default locale's symbols apply,
            // so the separator can be a comma.
            strDoubleValue = new DecimalFormat("#.##").format(value);
        } catch (NumberFormatException e) {
        }
        return strDoubleValue;
    }

    /**
     * Null or empty text becomes "0.0". Any text that Float.valueOf rejects, such as "abc", also
     * yields 0.
     */
    public float parseFloat(String value) {
        String defValue = "0.0";
        if (value != null) {
            if (!value.isEmpty()) defValue = value;
        }
        float fValue = (float) 0.0;
        try {
            fValue = Float.valueOf(defValue);
        } catch (Exception e) {
            fValue = (float) 0.0;
        }

        return fValue;
    }

    /**
     * Null, empty, non-numeric or out-of-range text gives 0, e.g. "12a" or "3000000000" both
     * return 0.
     */
    public int parseInt(String value) {
        String defValue = "0";
        if (value != null) {
            if (!value.isEmpty()) defValue = value;
        }
        int iValue = 0;
        try {
            iValue = Integer.parseInt(defValue);
        } catch (Exception e) {
            iValue = 0;
        }

        return iValue;
    }

    /**
     * Behaves like parseInt, except that it goes through Integer.valueOf and unboxes the result.
     */
    public int toIntSafe(String value) {
        String defValue = "0";
        if (value != null) {
            if (!value.isEmpty()) defValue = value;
        }
        int iValue = 0;
        try {
            iValue = Integer.valueOf(defValue);
        } catch (Exception e) {
            iValue = 0;
        }

        return iValue;
    }

    public String currentTimestamp() {
        String strTimeStamp = "";
        // Uses the zone-less layout with English digits; the time is in the device zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        Date dateObj = new Date();
        strTimeStamp = strTimeStamp + sdf.format(dateObj);

        return strTimeStamp;
    }

    public int getTargetSdk() {
        try {
            PackageInfo packageInfo = MyApplication.getAppContext().getPackageManager()
                    .getPackageInfo(MyApplication.getAppContext().getPackageName(), 0);
           int targetSDKversion = packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The looked-up target SDK is not used; 22 is always returned.
        return Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public boolean checkPermission(List<String> permissionsNeeded, String permissionKey) {
        boolean isGranted = true;
        // Before API 23 there are no runtime permissions, so the permission counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isGranted = true;
        } else if (getTargetSdk() < Build.VERSION_CODES.M) {
            isGranted = (ContextCompat.checkSelfPermission(MyApplication.getAppContext(), permissionKey) ==
                    PackageManager.PERMISSION_GRANTED);
        } else {
            isGranted = MyApplication.getAppContext().checkSelfPermission(permissionKey) ==
                    PackageManager.PERMISSION_GRANTED;
        }
        // Each missing permission is appended, so repeated calls gather every missing key in one
        // list for a single request.
        if (!isGranted)
            permissionsNeeded.add(permissionKey);
        return isGranted;
    }

    /**
     * Codes "1" to "5" pick specific messages, matched without regard to case. "4" and any
     * unmatched code give the generic processing error, and a null code throws. Each message comes
     * from getLocalizedString with an empty default.
     */
    public String getErrorMessage(String error) {
        String strMessage = getLocalizedString(R.string.error_processing_error, "", "error_processing_error");
        if (error.equalsIgnoreCase("1"))
            strMessage = getLocalizedString(R.string.error_invalid_request, "", "error_invalid_request");
        else if (error.equalsIgnoreCase("2"))
            strMessage = getLocalizedString(R.string.error_internal_server_error, "", "error_internal_server_error");
        else if (error.equalsIgnoreCase("3"))
            strMessage = getLocalizedString(R.string.error_invalid_api_key, "", "error_invalid_api_key");
        else if (error.equalsIgnoreCase("4"))
            strMessage = getLocalizedString(R.string.error_processing_error, "", "error_processing_error");
        else if (error.equalsIgnoreCase("5"))
            strMessage = getLocalizedString(R.string.error_device_clientid, "", "error_device_clientid");
        return strMessage;
    }

    public int getDimensionPixelSize(int resourceId) {
        return MyApplication.getAppContext().getResources().getDimensionPixelSize(resourceId);
    }

    public String getAndroidId() {
        String android_id = "";
        try {
            // Only a non-null id is saved to preferences as the user device id. A thrown exception
            // leaves "" as the result, while a null id from Settings is returned as null.
            android_id = Settings.Secure.
                    getString(MyApplication.getAppContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
            if (android_id != null)
                AppPreferences.getInstance().setUserDeviceId(android_id);
        } catch (Exception e) {
        }
        return android_id;
    }

    public String getAppVersion() {
        // "1.0" remains the result only if the package lookup throws.
        String appVersionNo = "1.0";
        try {
            PackageInfo pInfo = MyApplication.getAppContext().getPackageManager().
                    getPackageInfo(MyApplication.getAppContext().getPackageName(), 0);
            appVersionNo = pInfo.versionName;
        } catch (Exception e) {
        }
        return appVersionNo.toString();

    }

    /**
     * Resolves text in this order: a downloaded label under stringKey, then the Android resource
     * localStringId, then defaultString when the id is negative and no label is found.
     */
    public String getLocalizedString(int localStringId, String defaultString, String stringKey) {

        Map<String, String> languageStringLabelMap = ModelManager.getInstance().getStringLabelMap();

        // When the label map is not loaded yet but preferences hold the language JSON, Jackson
        // parses it and installs it in ModelManager, and the map is read again. Any parse failure,
        // including OutOfMemoryError, leaves the map null.
        if ((languageStringLabelMap == null) && (!AppPreferences.getInstance().getLanguageString().isEmpty())) {
            String languageString = AppPreferences.getInstance().getLanguageString();
            AppLanguageStringLabel languageStringObject = null;
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                languageStringObject = objectMapper.readValue(languageString, AppLanguageStringLabel.class);
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (OutOfMemoryError err){
            } catch (Exception err){
            }


            if (languageStringObject != null) {

                ModelManager.getInstance().setAppLanguageStringLabel(languageStringObject);
                languageStringLabelMap = ModelManager.getInstance().getStringLabelMap();

            }

        }
        // With a negative id there is no resource to fall back on, so the caller's defaultString
        // is returned unless the map has the key.
        if (localStringId < 0) {
            // resource string id is not available then get localized string using key
            if (languageStringLabelMap != null) {
                if (languageStringLabelMap.containsKey(stringKey)) {
                    defaultString = languageStringLabelMap.get(stringKey);
                }
            }
        } else {
            if (languageStringLabelMap != null) {
                // A key that is present but mapped to null yields null rather than the resource
                // string.
                if (languageStringLabelMap.containsKey(stringKey)) {
                    defaultString = languageStringLabelMap.get(stringKey);
                } else {
                    defaultString = MyApplication.getAppContext().getResources().getString(localStringId);
                }
            } else {
                defaultString = MyApplication.getAppContext().getResources().getString(localStringId);
            }
        }
        return defaultString;
    }

    public void setReloadQuestionCategories(boolean reloadQuestionCategories) {
        this.reloadQuestionCategories = reloadQuestionCategories;
    }

    public boolean getReloadQuestionCategories() {
        return reloadQuestionCategories;
    }

    public String generateClientId() {
        String clientId = "" + System.currentTimeMillis();
        try {
            // The result has the form "Exampleapp-" plus the current epoch milliseconds, so two
            // calls in the same millisecond give equal ids.
            clientId = "Exampleapp-" + System.currentTimeMillis();
        } catch (Exception e) {
        }
        return clientId;
    }

    public String generateSessionId() {
        String sessionId = "" + System.currentTimeMillis();
        try {
            String username = AppPreferences.getInstance().getUsername();
            // A null username gives "null-" plus the time. Every "+" is removed afterwards, so
            // username "user+1" at time 1000 gives "user1-1000".
            sessionId = username + "-" + System.currentTimeMillis();
            sessionId = sessionId.replace("+", "");
        } catch (Exception e) {
        }
        return sessionId;
    }

    public String getProfileImagePath() {
        ContextWrapper cw = new ContextWrapper(MyApplication.getAppContext());
        // getDir creates the private Images directory if it is missing, so only the file's
        // presence decides between the path and null.
        File directory = cw.getDir("Images", Context.MODE_PRIVATE);
        File imageFile = new File(directory, "profile.jpg");
        if (imageFile.exists()) {
            return imageFile.getAbsolutePath();
        }
        return null;
    }

    public Bitmap loadProfileImage() {
        Bitmap bitmap = null;
        try {
            ContextWrapper cw = new ContextWrapper(MyApplication.getAppContext());
            File directory = cw.getDir("Images", Context.MODE_PRIVATE);
            File imageFile = new File(directory, "profile.jpg");
            // A missing file throws FileNotFoundException, an IOException, so null is returned.
            // Undecodable data also makes decodeStream return null.
            FileInputStream input = new FileInputStream(imageFile);
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
