/*
 * Shows a map of circle members' locations, a list of either circle members or circles picked by a
 * spinner, and the device's current address. init pings the tracker service with a local broadcast
 * and, one second later, asks about real-time tracking if no answer came back. That answer leads
 * through a location settings check to starting TrackerService. Member and circle id lists are
 * fetched with signed Retrofit calls, cached in TinyDB and re-read by showMembers and showCircles,
 * and deletes and exits refresh them on success. Location updates arrive as local broadcasts while
 * the fragment is resumed and are drawn as markers, and the last known location is reverse
 * geocoded off the main thread.
 */
package family.comes.first.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import family.comes.first.R;
import family.comes.first.adapter.MyCircleAdapter;
import family.comes.first.api.APIInterface;
import family.comes.first.api.Client;
import family.comes.first.model.RegesteredResponse;
import family.comes.first.model.currentcircle.CurrentCircleResponce;
import family.comes.first.service.TrackerService;
import family.comes.first.ui.ScanQRCodeActivity;
import family.comes.first.util.Signature;
import family.comes.first.util.TinyDB;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the settings icon and the add row, as the spinner's selection
 * listener, and as MyCircleAdapter's delete and exit callback. activity and bundle are not
 * declared here and come from BaseFragment.
 */
public class LocationFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, MyCircleAdapter.CircleDeleteListner {

    private ImageView ivSetting;
    private LinearLayout bottomSheet;
    private LinearLayout layAdd;
    private TextView tvUserName;
    private TextView tvLocation;
    private TextView tvAddUsersInfo;
    private AppCompatSpinner spinner;
    private RecyclerView recylerMembers;
    private TextView tvNodata;
    private CardView listCard;
    private MapView mapView;
    /**
     * Null until onMapReady assigns it, so any use before then throws.
     */
    private GoogleMap googleMap;
    /**
     * Used once, in init, to read the last known location for the address line.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    APIInterface apiInterface;
    TinyDB tinyDB;
    /**
     * Written by pong and read once by the delayed check in showRealtimeLocationDialog_checker.
     */
    boolean trackerAnswered = false;
    /**
     * Listens for the "ahiya" action, which is taken as the tracker service's reply to the
     * "kya_che?" ping sent in init.
     */
    private BroadcastReceiver pong = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            trackerAnswered = true;
            Log.e("ahiya", "onReceive: ");
        }
    };

    @Override
    protected void init(View view) {

        // The receiver must be registered before the ping is sent, because sendBroadcastSync
        // reaches only receivers registered at that moment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pong, new IntentFilter("ahiya"));
        // sendBroadcastSync delivers to matching receivers before it returns. The one second check
        // in showRealtimeLocationDialog_checker relies on trackerAnswered being settled by then.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(new Intent("kya_che?"));

        activity.setselectedID(R.id.nav_location);
        tinyDB = new TinyDB(activity);
        // Kept for getMemberList and getCircle. onDeleteMember and onExitCircle build their own
        // instance through the same Client call.
        apiInterface = Client.getClient().create(APIInterface.class);
        initView(view);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        // getLastLocation can succeed with a null result when the device has no fix, so both that
        // case and a failed task hide the address line.
        mFusedLocationClient.getLastLocation().addOnCompleteListener(activity, new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    Location mLastLocation = task.getResult();
                    Log.e("mGetedLocation", "onComplete: " + mLastLocation);
                    // The network geocoding runs on the AsyncTask's worker thread, and only
                    // onPostExecute touches the TextView.
                    new GetAddressTask(activity).execute(mLastLocation);
                } else {
                    tvLocation.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs after tinyDB and apiInterface are set in init, because it reads user_id from tinyDB and
     * calls getMemberList, which uses both.
     */
    private void initView(View view) {
        bottomSheet = view.findViewById(R.id.bottom_sheet);
        layAdd = view.findViewById(R.id.lay_add);
        tvUserName = view.findViewById(R.id.tv_user_name);
        tvLocation = view.findViewById(R.id.tv_location);
        tvAddUsersInfo = view.findViewById(R.id.tv_add_users_info);
        spinner = view.findViewById(R.id.spinner);
        recylerMembers = view.findViewById(R.id.recyler_members);
        tvNodata = view.findViewById(R.id.tv_nodata);
        listCard = view.findViewById(R.id.list_card);
        mapView = view.findViewById(R.id.mapView);
        // googleMap stays null until onMapReady runs. Code that touches it earlier throws, and
        // mMessageReceiver logs and drops that update.
        onMapInitialization();
        ivSetting = view.findViewById(R.id.iv_setting);
        recylerMembers.setLayoutManager(new LinearLayoutManager(activity));

        // Position 0 is the member list and position 1 is the circle list. onItemSelected and
        // onActivityResult switch on these same positions, so their order must not change.
        List<String> categories = new ArrayList<String>();
        categories.add("My Circle");
        categories.add("Other’s Circle");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        // A Spinner normally reports its initial selection once it is laid out. So showMembers may
        // first render the cached TinyDB list before getMemberList's response replaces it.
        spinner.setOnItemSelectedListener(this);

        tvUserName.setText(tinyDB.getString("user_id"));
        layAdd.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        getMemberList();

        // Must run after the ping in init so that the delayed check sees any answer the ping
        // produced.
        showRealtimeLocationDialog_checker();
    }

    /**
     * Forwards the fragment's lifecycle into the MapView by hand: onCreate with the inherited
     * bundle, then onResume right away so the map draws. A failure in MapsInitializer is only
     * logged.
     */
    private void onMapInitialization() {
        mapView.onCreate(bundle);
        mapView.onResume();
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                // The built-in location dot is turned off, so the only markers are those added by
                // mMessageReceiver.
                googleMap.setMyLocationEnabled(false);
            }
        });
    }

    // Shows the dialog only if the tracker service did not answer the ping within a second
    private void showRealtimeLocationDialog_checker() {

        // The Handler is created on the thread running init, so the check runs there 1000 ms
        // later, whether or not the fragment is still shown.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!trackerAnswered) {
                    showRealtimeLocationDialog();
                }
            }
        }, 1000);
    }

    /**
     * Also reachable from the settings icon. Confirming with the box ticked goes on to the
     * location settings check. Confirming with it unticked stops TrackerService.
     */
    private void showRealtimeLocationDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_auth_real_location);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CheckBox checkbox = dialog.findViewById(R.id.checkbox);
        Button btnConfirm = dialog.findViewById(R.id.btn_confirm);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before either branch, so the settings resolution dialog
                // from showSettingDialog does not open on top of it.
                dialog.dismiss();
                if (checkbox.isChecked()) {
                    showSettingDialog();
                } else {
                    Intent serviceIntent = new Intent(activity, TrackerService.class);
                    activity.stopService(serviceIntent);
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the current circle id from TinyDB and, on a successful reply, caches the member ids
     * and redraws the list. The progress dialog cannot be cancelled and closes on both response
     * and failure.
     */
    private void getMemberList() {

        final ProgressDialog progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // ANDROID_ID identifies the device in the signed parameters.
        String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Milliseconds since the epoch as a decimal string, so 1234567890123 is sent as
        // "1234567890123".
        String timestamp = System.currentTimeMillis() + "";
        // The builder is given four field names, and sign receives both the parameter map and the
        // JSON body map.
        Signature.Builder builder = new Signature.Builder();
        builder.addFieldName("device_id");
        builder.addFieldName("_timestamp");
        builder.addFieldName("user-no");
        builder.addFieldName("location");
        Signature signature = builder.build();

        Map<String, String> params = new HashMap<>();
        params.put("device_id", android_id);
        params.put("Accept-Language", "en");
        params.put("_timestamp", timestamp);
        params.put("app_ver", "29");
        params.put("channel", "999999");
        params.put("user-no", tinyDB.getString("user_id"));
        params.put("app_id", "YOUR_APP_ID");

        Map<String, Object> jsonmap = new HashMap<>();
        jsonmap.put("circleId", tinyDB.getString("current_circle_id"));

        // The mac is computed before it is added to params, so the mac is never part of its own
        // input.
        String mac = signature.sign(params, jsonmap);
        params.put("mac", mac);
        Call<CurrentCircleResponce> call = apiInterface.getMembers(params, jsonmap);
        call.enqueue(new Callback<CurrentCircleResponce>() {
            @Override
            public void onResponse(Call<CurrentCircleResponce> call, Response<CurrentCircleResponce> response) {
                Log.e("getMembers", "onResponse: " + response.body());
                progressDialog.dismiss();
                // A null body, for example from a non-2xx reply, leaves the cached list and the
                // screen unchanged, and so does a body whose isSuccess is false.
                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        // Overwrites the cached list that showMembers reads back.
                        tinyDB.putListString("my_circle_members_list", (ArrayList<String>) response.body().getData());
                        showMembers();
                    }
                }
            }

            @Override
            public void onFailure(Call<CurrentCircleResponce> call, Throwable t) {
                progressDialog.dismiss();
                Log.e("getMembers", "onFailure: " + t);
            }
        });
    }

    /**
     * Renders the cached member ids, minus the user's own id, with the adapter in member mode
     * (true).
     */
    private void showMembers() {
        ArrayList<String> list = tinyDB.getListString("my_circle_members_list");
        // List.remove(Object) drops only the first matching entry. With ["u1","u2"] and user_id
        // "u1", the list shows ["u2"].
        list.remove(tinyDB.getString("user_id"));
        recylerMembers.setAdapter(new MyCircleAdapter(activity, list, true, this));
        // An empty list, including a cache that held only the user's own id, shows the no-data
        // text instead.
        if (list.size() > 0) {
            tvNodata.setVisibility(View.GONE);
        } else {
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as showMembers, but over the cached circle ids, with the adapter in circle mode
     * (false).
     */
    private void showCircles() {
        ArrayList<String> list = tinyDB.getListString("my_circle_id");
        // The current circle is left out, so this view lists only the other circles.
        list.remove(tinyDB.getString("current_circle_id"));
        recylerMembers.setAdapter(new MyCircleAdapter(activity, list, false, this));
        if (list.size() > 0) {
            tvNodata.setVisibility(View.GONE);
        } else {
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setActionBar() {
    }

    @Override
    protected int layout() {
        return R.layout.layout_location;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_setting:
                showRealtimeLocationDialog();
                break;
            case R.id.lay_add:
                // Request code 80 marks the QR scan result in onActivityResult.
                startActivityForResult(new Intent(activity, ScanQRCodeActivity.class), 80);
                break;
        }
    }

    /**
     * Request 80 only re-reads the cached TinyDB list for the selected spinner position and sends
     * no network request, whatever resultCode is. Request 101 is the answer to the location
     * settings resolution started in showSettingDialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 80:
                if (spinner.getSelectedItemPosition() == 0) {
                    showMembers();
                } else {
                    showCircles();
                }
                break;
            case 101:
                // The returned states are not used. Only resultCode decides what happens next.
                LocationSettingsStates.fromIntent(data);
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // Now you can use tracker

                        startTrackerService();

                        break;
                    }
                    // The user declined to turn location on, so the service is not started.
                    case Activity.RESULT_CANCELED: {
                        Toast.makeText(activity, "You should to Enable Location for using this app", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Starts TrackerService, which would then answer later pings.
     */
    private void startTrackerService() {
        Intent serviceIntent = new Intent(activity, TrackerService.class);
        activity.startService(serviceIntent);
    }

    /**
     * Positions match the order of the categories list built in initView.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (i) {
            case 0:
                showMembers();
                Log.e("My circle", "onItemSelected: ");
                break;
            case 1:
                showCircles();
                Log.e("Other’s circle", "onItemSelected: ");
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Called by the adapter to remove a member from the current circle. It signs and sends
     * circleId and userNo in the same way as getMemberList, and on success fetches the member list
     * again, which re-renders it.
     */
    @Override
    public void onDeleteMember(String userNo) {
        final ProgressDialog progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String timestamp = System.currentTimeMillis() + "";
        Signature.Builder builder = new Signature.Builder();
        builder.addFieldName("device_id");
        builder.addFieldName("_timestamp");
        builder.addFieldName("user-no");
        builder.addFieldName("location");
        Signature signature = builder.build();

        Map<String, String> params = new HashMap<>();
        params.put("device_id", android_id);
        params.put("Accept-Language", "en");
        params.put("_timestamp", timestamp);
        params.put("app_ver", "29");
        params.put("channel", "999999");
        params.put("user-no", tinyDB.getString("user_id"));
        params.put("app_id", "YOUR_APP_ID");

        Map<String, Object> jsonmap = new HashMap<>();
        jsonmap.put("circleId",  tinyDB.getString("current_circle_id"));
        jsonmap.put("userNo",  userNo);
        // Signing comes before adding mac, as in getMemberList.
        String mac = signature.sign(params, jsonmap);
        params.put("mac", mac);

        Client.getClient().create(APIInterface.class).deleteMember(params,jsonmap).enqueue(new Callback<RegesteredResponse>() {
            @Override
            public void onResponse(Call<RegesteredResponse> call, Response<RegesteredResponse> response) {
                progressDialog.dismiss();
                Log.e("deleteMember", "onResponse: " + response.body());
                // A null body or an isSuccess of false both show the generic error toast.
                if (response.body() != null && response.body().isSuccess()) {
                    getMemberList();
                } else {
                    Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegesteredResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(activity, "Something went wrong, Please check your Internet Connections", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Leaves the given circle, which need not be the current one. On success the circle list is
     * fetched again through getCircle.
     */
    @Override
    public void onExitCircle(String circle_id) {
        final ProgressDialog progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String timestamp = System.currentTimeMillis() + "";
        Signature.Builder builder = new Signature.Builder();
        builder.addFieldName("device_id");
        builder.addFieldName("_timestamp");
        builder.addFieldName("user-no");
        builder.addFieldName("location");
        Signature signature = builder.build();

        Map<String, String> params = new HashMap<>();
        params.put("device_id", android_id);
        params.put("Accept-Language", "en");
        params.put("_timestamp", timestamp);
        params.put("app_ver", "29");
        params.put("channel", "999999");
        params.put("user-no", tinyDB.getString("user_id"));
        params.put("app_id", "YOUR_APP_ID");

        Map<String, Object> jsonmap = new HashMap<>();
        // The body carries only the circle passed in by the adapter.
        jsonmap.put("circleId",circle_id);

        String mac = signature.sign(params, jsonmap);
        params.put("mac", mac);
        Client.getClient().create(APIInterface.class).exitCircle(params,jsonmap).enqueue(new Callback<RegesteredResponse>() {
            @Override
            public void onResponse(Call<RegesteredResponse> call, Response<RegesteredResponse> response) {
                progressDialog.dismiss();
                Log.e("exitCircle", "onResponse: " + response.body());
                if (response.body() != null && response.body().isSuccess()) {
                    getCircle();
                } else {
                    Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegesteredResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(activity, "Something went wrong, Please check your Internet Connections", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the circle ids for this user, caches them under my_circle_id and redraws the circle
     * list. The request has no JSON body.
     */
    private void getCircle() {

        final ProgressDialog progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String timestamp = System.currentTimeMillis() + "";
        Signature.Builder builder = new Signature.Builder();
        builder.addFieldName("device_id");
        builder.addFieldName("_timestamp");
        builder.addFieldName("user-no");
        builder.addFieldName("location");
        Signature signature = builder.build();

        Map<String, String> params = new HashMap<>();
        params.put("device_id", android_id);
        params.put("_timestamp", timestamp);
        params.put("Accept-Language", "en");
        params.put("app_ver", "29");
        params.put("channel", "999999");
        params.put("app_id", "YOUR_APP_ID");
        params.put("user-no", tinyDB.getString("user_id"));

        // An empty map stands in for the body, so only the parameter map feeds the signature.
        String mac = signature.sign(params, new HashMap<>());
        params.put("mac", mac);
        Call<CurrentCircleResponce> call = apiInterface.getCurrentCircle(params);
        call.enqueue(new Callback<CurrentCircleResponce>() {
            @Override
            public void onResponse(Call<CurrentCircleResponce> call, Response<CurrentCircleResponce> response) {
                progressDialog.dismiss();


                if (response.body() != null && response.body().isSuccess()) {
                    Log.e("getCurrentCirlce", "onResponse: " + response.body());
                    // Replaces the cached circle list that showCircles and onActivityResult read.
                    tinyDB.putListString("my_circle_id", (ArrayList<String>) response.body().getData());
                    showCircles();
                } else {
                    Log.e("getCurrentCircle", "response.body() is null");
                }
            }

            @Override
            public void onFailure(Call<CurrentCircleResponce> call, Throwable t) {
                progressDialog.dismiss();
                Log.e("getCurrentCircle", "onFailure: " + t);
            }
        });

    }

    /**
     * Checks whether the device's location settings meet a high-accuracy request. If they do, the
     * tracker starts at once. If a fix needs the user's consent, the system dialog is shown and
     * its result comes back as request 101. Any other status code does nothing.
     */
    private void showSettingDialog() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // 30 * 1000 = 30000 ms preferred interval and 5000 ms fastest interval. These shape only
        // the settings check made here.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks for the resolution dialog to be shown even when location was previously declined.
        builder.setAlwaysShow(true);

        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(activity).addApi(LocationServices.API).build();
        googleApiClient.connect();

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build());

        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                // Disconnecting first releases the client on both the success and the exception
                // paths.
                googleApiClient.disconnect();
                try {
                    // getResult(ApiException.class) returns normally only when the settings are
                    // satisfied. Otherwise it rethrows the task's ApiException, which is handled
                    // below.
                    LocationSettingsResponse response = task.getResult(ApiException.class);

                    // All location settings are satisfied. The client can initialize location
                    startTrackerService();
                } catch (ApiException exception) {
                    // Only RESOLUTION_REQUIRED is handled, so other status codes leave tracking
                    // off with no message.
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Show the dialog from this fragment and check the
                                // result in onActivityResult().
                                startIntentSenderForResult(resolvable.getResolution().getIntentSender(),
                                        101, null, 0, 0, 0, null);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            } catch (ClassCastException e) {
                                // Ignore, should be an impossible error.
                            }
                            break;
                    }
                }
            }
        });


    }


    // The BroadcastReceiver that listens for member location updates
    boolean focused = true;
    /**
     * Expects the "Location" extra to be a Map from a member key to a "lat,lng" string, and the
     * key becomes the marker title. Each update clears the map first, so only the latest set of
     * positions is shown. For example, {"u2":"12.5,77.25"} gives one marker at 12.5, 77.25, and
     * the bounds cover that single point.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // An unchecked cast, so an extra of another type throws ClassCastException, which
                // the outer catch logs.
                Map<String, String> memberlocation = (Map<String, String>) intent.getSerializableExtra("Location");
                Log.e("onReceive", "onReceive: " + memberlocation);
                if (memberlocation != null) {
                    // An empty map leaves the existing markers and camera untouched.
                    if (memberlocation.size() > 0) {
                        // If the map is not ready yet, googleMap is null and this throws, which
                        // the outer catch logs.
                        googleMap.clear();
                        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (Map.Entry<String, String> entry : memberlocation.entrySet()) {
                            // Entries with a null value are skipped. If every value is null,
                            // builder.build() throws because no point was included, and the outer
                            // catch logs and drops the update.
                            if (entry.getValue() != null) {
                                // Index 0 is latitude and index 1 is longitude. A value without a
                                // comma or with non-numeric parts throws, and the outer catch
                                // logs and drops the rest of the update.
                                LatLng point = new LatLng(Double.parseDouble(entry.getValue().split(",")[0]),
                                        Double.parseDouble(entry.getValue().split(",")[1]));
                                builder.include(point);
                                googleMap.addMarker(new MarkerOptions()
                                        .position(point)
                                        .title(entry.getKey()));
                            }
                        }
                        // Fits every point that was added, so the camera frames all members with a
                        // position.
                        LatLngBounds bounds = builder.build();
                        // On a screen 1080 px wide, this is (int)(1080 * 0.10) = 108 px.
                        int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.10); // offset from edges of the map 10% of screen

                        // newLatLngBounds with only a padding throws if the map view has not been
                        // laid out yet. In that case the markers stay and the camera does not
                        // move.
                        try {
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                            googleMap.animateCamera(cu);
                        } catch (Exception e) {
                        }

                    }
                }
            } catch (Exception e) {
                Log.e("onReceive", "onReceive: " + e);
            }
        }
    };

    /**
     * Registration here pairs with unregistration in onPause, so location updates are drawn only
     * while the fragment is resumed.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("GPSLocationUpdates"));
        super.onResume();
    }

    // Unregister the receivers while the fragment is paused.
    @Override
    public void onPause() {
        // The MapView is paused before the fragment's own onPause, mirroring the order used in
        // onResume.
        mapView.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        // pong is registered only in init, so after the first pause it no longer sets trackerAnswered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pong);
        super.onPause();
    }

    /**
     * Lets the MapView release its resources together with the fragment.
     */
    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Passes low-memory signals on to the MapView.
     */
    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }


    /**
     * Turns one Location into a street address via retrieveData on a worker thread, then shows or
     * hides tvLocation on the main thread.
     */
    private class GetAddressTask extends AsyncTask<Location, Void, String> {
        Context mContext;

        GetAddressTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected String doInBackground(Location... params) {
            // init passes exactly one Location, so only index 0 is read.
            Location loc = params[0];
            return retrieveData(loc.getLatitude(), loc.getLongitude());
        }

        @Override
        protected void onPostExecute(String address) {
            // retrieveData returns "" on every failure, so an empty string hides the line the same
            // way a null would.
            if (address != null && !address.isEmpty()) {
                tvLocation.setVisibility(View.VISIBLE);
                tvLocation.setText(address);
            } else {
                tvLocation.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returns the whole response body as one string, or null when the body is empty. A non-2xx
     * status makes getInputStream throw IOException, which propagates to the caller.
     */
    private String getResponseFromHttpUrl(URL url) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        try {
            InputStream in = urlConnection.getInputStream();

            Scanner scanner = new Scanner(in);
            // \A matches only at the start of input, so the first token is the entire stream.
            scanner.useDelimiter("\\A");

            boolean hasInput = scanner.hasNext();
            if (hasInput) {
                return scanner.next();
            } else {
                return null;
            }
        } finally {
            // Runs on both the return and the exception paths, so the connection is always
            // released.
            urlConnection.disconnect();
        }
    }

    /**
     * The base URL can be overridden through the geocode.url system property. The coordinates use
     * Double's string form, so 12.5 and 77.25 give "?latlng=12.5,77.25" followed by the key
     * parameter.
     */
    private String createUrl(double latitude, double longitude) throws UnsupportedEncodingException {
        return System.getProperty("geocode.url", "https://maps.googleapis.com/maps/api/geocode/json") + "?latlng=" + latitude + "," + longitude + "&key=" + "YOUR_GOOGLE_MAPS_API_KEY";
    }

    /**
     * Returns null if the URL cannot be built. getResponseFromHttpUrl then throws on the null, and
     * retrieveData turns that into "".
     */
    private URL buildUrl(double latitude, double longitude) {
        URL url = null;
        try {
            url = new URL(createUrl(latitude, longitude));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Reverse geocodes one coordinate pair into the first result's formatted address. A status
     * other than "OK" (compared case-insensitively) or any exception yields "".
     */
    private String retrieveData(double latitude, double longitude) {
        try {
            URL url = buildUrl(latitude, longitude);
            String result = getResponseFromHttpUrl(url);
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            if (status.equalsIgnoreCase("OK")) {
                JSONArray results = jsonObject.getJSONArray("results");
                // An "OK" reply with an empty results array throws here, which gives "".
                JSONObject firstResult = results.getJSONObject(0);
                // The returned array is discarded, but the call still requires that the first
                // result has address_components. Without them it throws and "" is returned.
                firstResult.getJSONArray("address_components");
                return firstResult.getString("formatted_address");
            }
        } catch (Exception iox) {
            iox.printStackTrace();
        }
        // Callers treat "" as having no address.
        return "";
    }
}
