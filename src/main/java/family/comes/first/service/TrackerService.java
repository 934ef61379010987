/*
 * A started service that, while alive, receives high-accuracy fused location fixes on the main
 * looper and posts each one to updateLocation with the current circle id from TinyDB. A successful
 * answer is rebroadcast locally so screens can show every member's position. Failures are only
 * logged, and the next fix simply sends again. onDestroy undoes exactly what onCreate registered.
 */
package family.comes.first.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import family.comes.first.api.APIInterface;
import family.comes.first.api.Client;
import family.comes.first.model.LocationResponse;
import family.comes.first.util.TinyDB;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends each location fix to the backend and broadcasts the circle's member locations as
 * "GPSLocationUpdates". Answers the "kya_che?" ping with "ahiya" while it runs.
 */
public class TrackerService extends Service {

    private FusedLocationProviderClient locationClient;

    /**
     * Lets other components learn whether the service is running: they send the ping and listen
     * for the reply, which comes only between onCreate and onDestroy.
     */
    private final BroadcastReceiver ping = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ahiya"));
        }
    };

    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Only the newest fix of a batch is sent; earlier fixes in the same result are
            // dropped.
            sendLocation(locationResult.getLastLocation());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(ping, new IntentFilter("kya_che?"));
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for a fix about every 30 s, but accepts fixes as often as every 5 s when they are
        // available sooner.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // Callbacks arrive on the main looper, the same thread that runs the Retrofit callbacks.
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    private void sendLocation(Location location) {
        Map<String, Object> jsonmap = new HashMap<>();
        // Sent as "lat,lng"; for example 23.02 and 72.57 become "23.02,72.57". As the location
        // field, this value also enters the mac.
        jsonmap.put("location", location.getLatitude() + "," + location.getLongitude());
        jsonmap.put("circleId", new TinyDB(this).getString("current_circle_id"));
        Client.getClient().create(APIInterface.class).updateLocation(Client.signedParams(this, jsonmap), jsonmap).enqueue(new Callback<LocationResponse>() {
            @Override
            public void onResponse(Call<LocationResponse> call, Response<LocationResponse> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    Intent intent = new Intent("GPSLocationUpdates");
                    // The HashMap from user number to "lat,lng" travels as a Serializable extra
                    // under the key Location.
                    intent.putExtra("Location", response.body().getData());
                    LocalBroadcastManager.getInstance(TrackerService.this).sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(Call<LocationResponse> call, Throwable t) {
                Log.e("updateLocation", "onFailure: " + t);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only by starting and stopping it.
        return null;
    }

    @Override
    public void onDestroy() {
        // Without these calls the fused provider and the local broadcast manager would keep
        // references to the destroyed service and go on calling it.
        locationClient.removeLocationUpdates(locationCallback);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ping);
        super.onDestroy();
    }
}
