// Stand-in for Google Play services (a host service on the device).
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    public static final Object API = new Object();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
