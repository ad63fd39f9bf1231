package com.quarovo.app;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

import io.branch.referral.Branch;

public class MyApplication extends MultiDexApplication {

    /**
     * Set in onCreate and stays null until then, so getAppContext cannot be used from
     * attachBaseContext.
     */
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void attachBaseContext(Context base) {
        MultiDex.install(base);
        // The MultiDex.install call above runs on the raw base context before the superclass attaches it.
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        //Ads initialization
        MobileAds.initialize(this, getString(R.string.admob_api));
        //Branch Initialization
        Branch.getAutoInstance(this);
    }
}
