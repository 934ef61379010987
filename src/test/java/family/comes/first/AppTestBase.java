/*
 * Base class for Robolectric tests that drive the app against an HTTP backend started for each
 * test. Before each test it starts the server, points server.url and geocode.url at it, sets the
 * device id that signedParams reads, and opens the same preferences store the app uses; after each
 * test it stops the server. Retrofit callbacks are posted to the main looper, which is the test
 * thread here, so tests must call waitFor or idle to let responses arrive. The helpers sign and
 * send requests as other devices, drive lists and clicks, and follow started activities.
 */
package family.comes.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import family.comes.first.api.APIInterface;
import family.comes.first.api.Client;
import family.comes.first.ui.MainActivity;
import family.comes.first.util.Signature;
import family.comes.first.util.TinyDB;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

/** Shared set-up: a fresh backend stand-in per test, the settings pointed at it, a device id. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Everything the app may ask for; grantAll grants them all before a screen starts, so screens
     * that check them find them granted.
     */
    protected static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE};
    protected Application app;
    protected TinyDB tinyDB;
    protected BackendServer backend;

    @Before
    public void startBackend() {
        // The port actually in use is read back after start to build the base URL.
        backend = new BackendServer(0);
        backend.start();
        String base = "http://127.0.0.1:" + backend.getPort() + "/";
        // getClient compares this value with its cached base URL, so each test gets a Retrofit
        // instance for its own server.
        System.setProperty("server.url", base);
        System.setProperty("geocode.url", base + "maps/api/geocode/json");
        app = RuntimeEnvironment.getApplication();
        // signedParams reads this value as the device_id header.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Uses the default preferences of the same Application, so values read here are the ones
        // the app wrote.
        tinyDB = new TinyDB(app);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected void grantAll() {
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    /** Runs the main looper (the test thread) until the condition holds, for up to 5 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // The cast needs Robolectric's paused looper mode.
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // poll waits up to 50 ms for a message posted from the HTTP threads, then idle runs
            // every task that is due, such as a Retrofit callback.
            main.poll(50);
            main.idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        // Idling afterwards runs the work the click posted, such as a fragment transaction.
        idle();
    }

    protected static Dialog dialog() {
        // Returns the most recently shown dialog, which may be one shown earlier in the test.
        return ShadowDialog.getLatestDialog();
    }

    /** Starts the main screen with the permissions granted and waits for its first tab. */
    protected MainActivity startMain() {
        grantAll();
        // setup runs create, start and resume; register is sent during create, and the first
        // fragment appears only when its callback runs, hence the wait.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(main) != null);
        return main;
    }

    protected static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Creates and binds the row at position, as the RecyclerView does. */
    protected static View row(RecyclerView list, int position) {
        // Both adapters ignore the view type, so 0 works.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static int rows(RecyclerView list) {
        // -1 tells a list that has no adapter yet apart from an empty list.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    protected static APIInterface api() {
        return Client.getClient().create(APIInterface.class);
    }

    /** Headers signed as the given device and user, the way the app signs its own. */
    protected static Map<String, String> as(String device, String userNo, Map<String, Object> body) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", device);
        // A fixed timestamp keeps the mac the same on every run; headers such as app_id and
        // channel are left out, and they are not signed anyway.
        params.put("_timestamp", "1");
        params.put("user-no", userNo);
        // Uses the same field names as Client.signedParams, so the backend checks these macs the
        // same way as the app's.
        params.put("mac", new Signature.Builder().addFieldName("device_id").addFieldName("_timestamp")
                .addFieldName("user-no").addFieldName("location").build().sign(params, body));
        return params;
    }

    protected static Map<String, Object> body(String... keysAndValues) {
        Map<String, Object> body = new HashMap<>();
        // Reads the arguments two at a time, so body("circleId","c1","userNo","u2") gives
        // {circleId=c1, userNo=u2}; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return body;
    }

    /** Registers another device with the backend and returns its user number. */
    protected static String register(String device) throws IOException {
        // Runs synchronously on the test thread, unlike the app's enqueued calls, and signs with
        // an empty user number, since a new device has none yet.
        return api().register(as(device, "", body()), body()).execute().body().getData().getUserNo();
    }

    /** The owner adds userNo to the circle. */
    protected static void add(String ownerDevice, String owner, String circleId, String userNo) throws IOException {
        Map<String, Object> body = body("circleId", circleId, "userNo", userNo);
        // Fails the test unless the backend reports success.
        assertTrue(api().addMember(as(ownerDevice, owner, body), body).execute().body().isSuccess());
    }

    /** Asserts that from started an activity of the type, and starts it. */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes the next started intent off the queue, so each call consumes one started activity;
        // building the activity from that intent passes its extras along.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

}
