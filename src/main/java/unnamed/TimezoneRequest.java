package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * The time-zone query (GET, JSON answer with rawOffset and dstOffset in seconds) while it is in
 * flight, kept so that it can be cancelled.
 */
public class TimezoneRequest extends JsonObjectRequest {

    public TimezoneRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
