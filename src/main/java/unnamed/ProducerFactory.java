/*
 * Creates a Session on a given Looper from init data, and releases a Session when it is done.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Looper;

import com.google.android.gms.internal.ads.zziv;

@TargetApi(16)
public interface ProducerFactory<T extends Controller> {
    Session<T> create(Looper looper, zziv initData);

    void release(Session<T> session);
}
