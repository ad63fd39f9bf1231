// Stand-in for the Play services (gass) class of this name (not a dependency), named by the fragment unnamed/GassServiceProxy: only what it uses, no behaviour.
package com.google.android.gms.gass.internal;

import android.os.Parcelable;

public abstract class zze implements Parcelable {
    public static final Parcelable.Creator<zze> CREATOR = null;
}
