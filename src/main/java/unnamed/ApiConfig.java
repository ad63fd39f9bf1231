package unnamed;

import android.util.SparseArray;

import com.quarovo.app.MyApplication;
import com.quarovo.app.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the app's server is: its base URL (the base_url setting), the URL of each endpoint by
 * index, and the headers every request carries.
 */
public class ApiConfig {

    private static ApiConfig instance;
    private final SparseArray<String> paths = new SparseArray<>();

    private ApiConfig() {
        paths.put(3, "api/launch/first");
        paths.put(4, "api/device/register");
        paths.put(5, "api/launch/regular");
        paths.put(6, "api/prediction");
        paths.put(7, "api/subscription/plans");
        paths.put(8, "api/user/update");
        paths.put(9, "api/language/labels");
        paths.put(12, "api/prediction/check");
        paths.put(13, "api/subscription/update");
        paths.put(14, "api/user/verify");
        paths.put(15, "api/page/privacy");
        paths.put(16, "api/page/terms");
        paths.put(17, "api/faq");
        paths.put(18, "api/user/image");
        paths.put(19, "api/feedback");
        paths.put(20, "api/promo");
        paths.put(21, "api/paytm/checksum");
        paths.put(23, "api/questions");
        paths.put(25, "api/question/purchase");
        paths.put(26, "api/question/answer");
        paths.put(27, "api/swings");
        paths.put(28, "api/swing/purchase");
        paths.put(31, "api/swing/purchases");
        paths.put(32, "api/question/purchases");
        paths.put(33, "api/question/purchase/delete");
        paths.put(34, "api/predictions/past");
    }

    public static synchronized ApiConfig getInstance() {
        if (instance == null) {
            instance = new ApiConfig();
        }
        return instance;
    }

    public String getBaseUrl() {
        return MyApplication.getAppContext().getString(R.string.base_url);
    }

    public String getUrl(int index) {
        return getBaseUrl() + paths.get(index);
    }

    /**
     * A new map on each call, so a caller may add its own headers: the JSON content type, this
     * device's id and client id, and the chosen language.
     */
    public Map<String, String> getHeaders() {
        AppPreferences preferences = AppPreferences.getInstance();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("deviceId", preferences.getUserDeviceId());
        headers.put("deviceClientId", preferences.getUserDeviceClient());
        headers.put("language", preferences.getUserLanguage());
        return headers;
    }
}
