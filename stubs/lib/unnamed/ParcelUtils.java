// Stand-in for a library type named by the fragment GassServiceProxy: only what it uses, no behaviour.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {
    public static void writeParcelable(Parcel parcel, Parcelable value) {
    }

    public static <T> T createFromParcel(Parcel parcel, Parcelable.Creator<T> creator) {
        return null;
    }
}
