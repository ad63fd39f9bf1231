/*
 * Abstract request created through the nested builder a, whose setters chain; static a() returns a
 * ClientRequestImpl.Builder, and zzb lists the client kinds.
 */
package com.google.android.datatransport.cct.a;

import unnamed.ClientRequestImpl;
import unnamed.RequestDetails;

public abstract class zzq {

public abstract static class a {
public abstract zzq a();
public abstract a a(zzb clientType);
public abstract a a(RequestDetails request);
}

public static a a() {
return new ClientRequestImpl.Builder();
}

public enum zzb {
UNKNOWN(0),
ANDROID(4);

zzb(int val) {
}
}
}
