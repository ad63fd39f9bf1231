// Stand-in (issue 15) for the Play services ads class of this name (not a dependency), named by the orphan unnamed/ResponseDelivery: only what it uses, no behaviour.
package com.google.android.gms.internal.ads;

public class zzae {
}
