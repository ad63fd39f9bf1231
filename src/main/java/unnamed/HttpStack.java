package unnamed;

import com.android.volley.Request;

import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Executes a Volley request and returns the Apache HttpResponse. additionalHeaders are sent on top
 * of the request's own headers.
 */
@Deprecated
public interface HttpStack {
    /**
     * Performs the request, sending the additional headers with it.
     *
     * @param request              the request to perform
     * @param additionalHeaders    additional headers to send
     * @return the HTTP response
     */
    public HttpResponse performRequest(Request<?> request,
        Map<String, String> additionalHeaders);
}
