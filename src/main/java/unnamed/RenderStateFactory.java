/*
 * Shared supplier that builds a fresh RenderState on each get from the will-render, did-render and
 * failed-to-render request constants, checking it is non-null before returning it.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzso$zza$zza;

public final class RenderStateFactory implements Supplier {
  public static final RenderStateFactory instance = new RenderStateFactory();

  public static RenderStateFactory getInstance() {
    return instance;
  }

  @Override
  public final Object get() {
    RenderState renderState = new RenderState(
        zzso$zza$zza.REQUEST_WILL_RENDER,
        zzso$zza$zza.REQUEST_DID_RENDER,
        zzso$zza$zza.REQUEST_FAILED_TO_RENDER);
    NullChecks.checkNotNull(renderState,
        "Cannot return null from a non-@Nullable @Provides method");
    return renderState;
  }
}
