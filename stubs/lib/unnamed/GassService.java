// Stand-in for a library type named by the fragment GassServiceProxy: only what it uses, no behaviour.
package unnamed;

import com.google.android.gms.gass.internal.zzb;
import com.google.android.gms.gass.internal.zzc;
import com.google.android.gms.gass.internal.zze;
import com.google.android.gms.gass.internal.zzm;
import com.google.android.gms.gass.internal.zzo;

public interface GassService {
    zze getSignals(zzc request);
    zzo getConfig(zzm request);
    void sendRequest(zzb request);
}
