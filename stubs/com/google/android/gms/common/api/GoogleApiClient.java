// Stand-in for Google Play services (a host service on the device).
package com.google.android.gms.common.api;

import android.content.Context;

/** Nothing to connect to: connect() and disconnect() do nothing. */
public class GoogleApiClient {
    public void connect() {
    }

    public void disconnect() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
