package com.quarovo.app;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import io.branch.referral.Branch;

import unnamed.s20;
import unnamed.ya;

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
        ya.c(base);
        // The ya.c call above runs on the raw base context before the superclass attaches it.
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        //Ads initialization
        s20.a(this, getString(R.string.admob_api));
        //Branch Initialization
        Branch.a((Context) this);
    }
}
