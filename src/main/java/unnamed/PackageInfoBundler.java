/*
 * Writes an app's package name and, when package info is present, its version code into a Bundle.
 * asTask hands this instance out as an already completed Task, and accept fills whatever Bundle it
 * is given.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PackageInfoBundler implements Consumer, TaskSource<Consumer<Bundle>> {

    public final ApplicationInfo applicationInfo;
    public final PackageInfo packageInfo;

    public PackageInfoBundler(final ApplicationInfo applicationInfo, final PackageInfo packageInfo) {
        this.applicationInfo = applicationInfo;
        this.packageInfo = packageInfo;
    }

    @Override
    public final Task<Consumer<Bundle>> asTask() {
        return Tasks.forResult(this);
    }

    @Override
    public final void accept(final Object obj) {
        // Any argument that is not a Bundle fails this cast.
        final Bundle bundle = (Bundle)obj;
        final String packageName = applicationInfo.packageName;
        final PackageInfo packageInfo = this.packageInfo;
        // A null packageInfo leaves versionCode null, so only "pn" is written and "vc" is left out
        // rather than set to zero.
        final Integer versionCode = packageInfo == null ? null : packageInfo.versionCode;
        bundle.putString("pn", packageName);
        if (versionCode != null) {
            bundle.putInt("vc", versionCode);
        }
    }
}
