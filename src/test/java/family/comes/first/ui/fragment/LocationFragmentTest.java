package family.comes.first.ui.fragment;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.MapView;

import family.comes.first.AppTestBase;
import family.comes.first.R;
import family.comes.first.service.TrackerService;
import family.comes.first.ui.MainActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class LocationFragmentTest extends AppTestBase {

    private ShadowLocationManager gps() {
        return shadowOf(app.getSystemService(LocationManager.class));
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** The real-time dialog that shows when no tracker answered the ping within a second. */
    private static Dialog realTimeDialog() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Returns the dialog only when it is showing and has the checkbox. A different dialog, or
        // none, yields null, which the tracker test expects.
        return dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.checkbox) != null ? dialog() : null;
    }

    private static void confirm(Dialog dialog, boolean checked) {
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(checked);
        click(dialog.findViewById(R.id.btn_confirm));
    }

    @Test
    public void myCircleListsTheOtherMembersAndDeleteRemovesOne() throws IOException {
        String me = register("device-1");
        String other = register("device-2");
        // The other user is added to C1 on the backend before startMain, so the list opens with
        // exactly that one row.
        add("device-1", me, "C1", other);
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.recyler_members);
        waitFor(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals(other, ((TextView) row.findViewById(R.id.tv_id)).getText().toString());
        click(row.findViewById(R.id.tv_action));
        waitFor(() -> rows(list) == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_nodata).getVisibility());
    }

    @Test
    public void othersCircleListsMyOtherCirclesAndExitLeavesOne() throws IOException {
        String me = register("device-1");
        String other = register("device-2");
        add("device-2", other, "C2", me);
        MainActivity main = startMain();
        waitFor(() -> !dialog().isShowing());
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(1);
        RecyclerView list = main.findViewById(R.id.recyler_members);
        waitFor(() -> rows(list) == 1);
        View exit = row(list, 0).findViewById(R.id.tv_action);
        Map<String, Object> body = body("circleId", "C2", "userNo", me);
        // Removing me from C2 on the backend first makes the app's own exit request fail with the
        // toast. Re-adding me then lets the second exit succeed.
        api().deleteMember(as("device-2", other, body), body).execute();
        click(exit);
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        add("device-2", other, "C2", me);
        click(exit);
        waitFor(() -> rows(list) == 0);
        // Only my own circle, C1, stays in TinyDB after leaving C2.
        assertEquals("C1", String.join(",", tinyDB.getListString("my_circle_id")));
    }

    @Test
    public void addressLineShowsTheGeocodedLastLocationAndHidesWithoutOne() {
        MainActivity main = startMain();
        assertEquals(View.GONE, main.findViewById(R.id.tv_location).getVisibility());
        gps().setLastKnownLocation(GPS_PROVIDER, fix(23.0225, 72.5714));
        // Leaving the tab and returning makes the fragment read the last known location set just
        // before.
        click(main.findViewById(R.id.nav_circle));
        click(main.findViewById(R.id.nav_location));
        waitFor(() -> !text(main, R.id.tv_location).isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_location).getVisibility());
        assertEquals("Near 23.0225, 72.5714", text(main, R.id.tv_location));
    }

    @Test
    public void realTimeDialogStartsOrStopsTheTrackerAndAsksForGps() {
        gps().setProviderEnabled(GPS_PROVIDER, true);
        MainActivity main = startMain();
        confirm(realTimeDialog(), true);
        assertEquals(TrackerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        click(main.findViewById(R.id.iv_setting));
        // Unchecking in the settings dialog stops the service started above.
        confirm(dialog(), false);
        assertEquals(TrackerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        gps().setProviderEnabled(GPS_PROVIDER, false);
        click(main.findViewById(R.id.iv_setting));
        // With GPS off, confirming asks for location settings through an IntentSender. Its request
        // code carries fragment bits, so 101 is compared after masking.
        confirm(dialog(), true);
        ShadowActivity.IntentSenderRequest request = shadowOf(main).getLastIntentSenderRequest();
        assertEquals(101, request.requestCode & 0xffff);
        // Cancelling that request shows the toast and starts no tracker.
        shadowOf(main).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("You should to Enable Location for using this app", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void runningTrackerAnswersThePingAndItsFixesShowAsMarkers() {
        // The service is created before MainActivity so it is running to answer the ping, which
        // keeps the real-time dialog from showing.
        ServiceController<TrackerService> tracker = Robolectric.buildService(TrackerService.class).create();
        try {
            MainActivity main = startMain();
            assertEquals(null, realTimeDialog());
            gps().simulateLocation(fix(23.0225, 72.5714));
            MapView map = main.findViewById(R.id.mapView);
            waitFor(() -> map.getChildCount() == 1);
            assertEquals(tinyDB.getString("user_id"), ((TextView) map.getChildAt(0)).getText().toString());
        } finally {
            // Destroyed in finally so the service is torn down even when an assertion fails.
            tracker.destroy();
        }
    }
}
