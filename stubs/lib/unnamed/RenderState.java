// Stand-in for a library type named by the fragment RenderStateFactory: only what it uses, no behaviour.
package unnamed;

import com.google.android.gms.internal.ads.zzso$zza$zza;

public class RenderState {
    public RenderState(zzso$zza$zza willRender, zzso$zza$zza didRender, zzso$zza$zza failedToRender) {
    }
}
