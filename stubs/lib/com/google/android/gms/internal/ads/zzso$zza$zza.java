// Stand-in for the Play services ads class of this name (not a dependency), named by the fragment unnamed/RenderStateFactory: only what it uses, no behaviour.
package com.google.android.gms.internal.ads;

public enum zzso$zza$zza {
    REQUEST_WILL_RENDER, REQUEST_DID_RENDER, REQUEST_FAILED_TO_RENDER
}
