package com.quarovo.app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks whether a network is active and tells registered listeners when that changes.
 */
public class NetworkStateReceiver extends BroadcastReceiver
{

    public boolean connected;
    public List<NetworkStateListener> listeners;
    public ConnectivityManager mConnectivityManager;

    /** Constructs the receiver without parameters. */
    public NetworkStateReceiver() {}

    /**
     * Constructs the class with a context
     * @param context The context used to obtain the connectivity service
     */
    public NetworkStateReceiver(Context context)
    {
        listeners = new ArrayList<NetworkStateListener>();
        mConnectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Seeds connected with the current state, so the first broadcast notifies only on a real
        // change.
        updateConnectionState();
    }

    /**
     * Adds the listener implementing NetworkStateListener to be notified of changes in the
     * network.
     * @param listener The listener to be added.
     */
    public void addListener(NetworkStateListener listener)
    {
        listeners.add(listener);
        // A new listener is told the current state at once, without waiting for a broadcast.
        notifyListener(listener);
    }

    /**
     * Returns true only when the state flipped. A connecting network counts as connected, and no
     * active network counts as disconnected.
     */
    public final boolean updateConnectionState()
    {
        boolean previousState = connected;
        NetworkInfo activeNetInfo = mConnectivityManager.getActiveNetworkInfo();
        connected = (activeNetInfo != null) && (activeNetInfo.isConnectedOrConnecting());
        return (previousState != connected);
    }

    public final void notifyAllListeners()
    {
        // Listeners must not add or remove listeners from their callbacks, or the for-each
        // iterator throws ConcurrentModificationException.
        for(NetworkStateListener listener : listeners)
        {
            notifyListener(listener);
        }
    }

    public final void notifyListener(NetworkStateListener listener)
    {
        // Null entries can sit in the list, since addListener accepts null.
        if(listener != null)
        {
            if(connected)
            {
                listener.onConnected();
            }
            else
            {
                listener.onDisconnected();
            }
        }
    }

    /**
     * Removes the specified listener.
     * @param listener The listener to be removed.
     */
    public void removeListener(NetworkStateListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Broadcasts without extras are ignored.
        if(intent == null || intent.getExtras() == null)
            return;

        // The no-argument constructor leaves the list null, so an instance built that way gets it
        // here.
        if(listeners == null)
        {
            listeners = new ArrayList<NetworkStateListener>();
        }

        // Fetched on every broadcast because the no-argument constructor never sets it.
        mConnectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(updateConnectionState())
        {
            notifyAllListeners();
        }
    }

    /**
     * The listener interface for receiving network state changes
     */
    public interface NetworkStateListener
    {
        public void onConnected();
        public void onDisconnected();
    }

}
