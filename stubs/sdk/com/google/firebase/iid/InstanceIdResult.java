/*
 * Stand-in for InstanceIdResult of firebase-iid (com.google.firebase.iid): the token the stand-in
 * FirebaseInstanceId made on this device.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
