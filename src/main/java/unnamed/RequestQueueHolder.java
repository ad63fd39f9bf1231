package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, made on first use from the application context.
 */
public class RequestQueueHolder {

    private static RequestQueueHolder instance;
    private final RequestQueue requestQueue;

    private RequestQueueHolder(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestQueueHolder getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueHolder(context);
        }
        return instance;
    }

    public static RequestQueue getRequestQueue(Context context) {
        return getInstance(context).requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    /**
     * Marks the cached answer from url as stale (expired when fullExpire), so the next request
     * asks the server again. Volley keys a GET by its URL and other methods by "method-URL"; the
     * app's requests are POSTs.
     */
    public void invalidateCache(String url, boolean fullExpire) {
        requestQueue.getCache().invalidate(url, fullExpire);
        requestQueue.getCache().invalidate(Request.Method.POST + "-" + url, fullExpire);
    }
}
