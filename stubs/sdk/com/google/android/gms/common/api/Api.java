/*
 * Stand-in for Api of play-services-base (com.google.android.gms.common.api): names a Play services API
 * (here only LocationServices.API) that a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {
        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }

    public Api() {
    }
}
