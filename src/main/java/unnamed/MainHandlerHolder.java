/*
 * The constructor takes decode callbacks, a decode context and a default format but stores none of
 * them, so instances hold no state.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.DecodeFormat;

public final class MainHandlerHolder {

    public MainHandlerHolder(DecodeCallbacks callbacks, final DecodeContext glideContext,
                             DecodeFormat defaultFormat) {
        // The handler is created but not kept.
        new Handler(Looper.getMainLooper());
    }
}
