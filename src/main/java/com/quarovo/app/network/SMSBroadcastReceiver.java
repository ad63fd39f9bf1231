/*
 * Receives broadcasts and ignores them, since onReceive has an empty body.
 */
package com.quarovo.app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SMSBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
