// Stand-in for the Play services ads class of this name (not a dependency), named by the fragment unnamed/ProducerFactory: only what it uses, no behaviour.
package com.google.android.gms.internal.ads;

public class zziv {
}
