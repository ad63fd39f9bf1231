/*
 * Client-side binder proxy for the IGassService interface that turns each call into a Parcel
 * transaction on the remote binder. Each method writes its request into a data parcel from
 * obtainData and sends it with a transaction code. Codes 1 and 3 wait for a reply parcel, which is
 * read into the result type and then recycled. Code 2 is sent one-way, with no reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.gass.internal.zzb;
import com.google.android.gms.gass.internal.zzc;
import com.google.android.gms.gass.internal.zze;
import com.google.android.gms.gass.internal.zzm;
import com.google.android.gms.gass.internal.zzo;

public final class GassServiceProxy extends BaseProxy implements GassService {

    public GassServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.gass.internal.IGassService");
    }

    @Override
    public final zze getSignals(zzc request) {
        Parcel parcel = obtainData();
        ParcelUtils.writeParcelable(parcel, request);
        Parcel reply = transact(1, parcel);
        zze createFromParcel = ParcelUtils.createFromParcel(reply, zze.CREATOR);
        reply.recycle();
        return createFromParcel;
    }

    @Override
    public final zzo getConfig(zzm request) {
        Parcel parcel = obtainData();
        ParcelUtils.writeParcelable(parcel, request);
        parcel = transact(3, parcel);
        zzo createFromParcel = ParcelUtils.createFromParcel(parcel, zzo.CREATOR);
        parcel.recycle();
        return createFromParcel;
    }

    @Override
    public final void sendRequest(zzb request) {
        Parcel parcel = obtainData();
        ParcelUtils.writeParcelable(parcel, request);
        transactOneway(2, parcel);
    }
}
