// Stand-in for Google Play services (a host service on the device).
package com.google.android.gms.maps;

import android.widget.TextView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/** Each marker is a TextView child of the MapView showing its title. */
public class GoogleMap {
    private final MapView view;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        TextView text = new TextView(view.getContext());
        text.setText(options.getTitle());
        view.addView(text);
        return new Marker();
    }

    public void clear() {
        view.removeAllViews();
    }

    public void animateCamera(CameraUpdate update) {
    }
}
