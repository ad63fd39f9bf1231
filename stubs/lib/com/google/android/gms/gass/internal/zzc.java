// Stand-in for the Play services (gass) class of this name (not a dependency), named by the fragment unnamed/GassServiceProxy: only what it uses, no behaviour.
package com.google.android.gms.gass.internal;

import android.os.Parcelable;

public abstract class zzc implements Parcelable {
}
