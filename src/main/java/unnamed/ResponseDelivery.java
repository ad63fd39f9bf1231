/*
 * Contract for handing a request's result, optionally followed by a callback, or its error to a
 * receiver.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzae;

public interface ResponseDelivery {
  void deliverResponse(NetworkRequest<?> request, RequestResult<?> result);

  void deliverResponseWithCallback(NetworkRequest<?> request, RequestResult<?> result, Runnable callback);

  void deliverError(NetworkRequest<?> request, zzae error);
}
