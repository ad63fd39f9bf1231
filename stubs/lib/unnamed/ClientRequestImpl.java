// Stand-in for a library type named by the fragment zzq: only what it uses, no behaviour.
package unnamed;

import com.google.android.datatransport.cct.a.zzq;

public final class ClientRequestImpl {
    public static final class Builder extends zzq.a {
        @Override public zzq a() { return null; }
        @Override public zzq.a a(zzq.zzb clientType) { return this; }
        @Override public zzq.a a(RequestDetails request) { return this; }
    }
}
