/*
 * Launches StartupActivity from the package's launcher intent and follows each way out of it.
 * These are the terms and privacy screens, the trial dialog that leads to a rewarded-ad dialog, a
 * purchase already queued in BillingClient, and the runtime permission flow that ends in
 * MainActivity. adDialog repeats the back-then-close sequence that brings up the ad dialog, and
 * answer plays the system's end of a permission request with request code 123. Entry into
 * MainActivity is seen as the next started activity; MainActivity itself is not run.
 */
package family.comes.first.ui;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import family.comes.first.AppTestBase;
import family.comes.first.R;
import family.comes.first.ad.Base_am_reward;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class StartupActivityTest extends AppTestBase {

    private StartupActivity start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartupActivity a = Robolectric.buildActivity(StartupActivity.class, launcher).setup().get();
        // Confirms the launcher intent resolves to StartupActivity, so these tests cover the
        // activity the device would open.
        assertEquals(StartupActivity.class.getName(), launcher.getComponent().getClassName());
        idle();
        return a;
    }

    /** Back gives the trial dialog; closing it gives the ad dialog. */
    private Dialog adDialog(StartupActivity a) {
        a.onBackPressed();
        click(dialog().findViewById(R.id.iv_close));
        return dialog();
    }

    /** Answers the running permission request, as the system does when it ends. */
    private void answer(StartupActivity a, String[] permissions, int[] results) {
        // Activity keeps this flag set while a request is pending and refuses a new request during
        // that time. Clearing it lets the handler's follow-up request go out, as it would once the
        // system has answered.
        ReflectionHelpers.setField(a, "mHasCurrentPermissionsRequest", false);
        a.onRequestPermissionsResult(123, permissions, results);
    }

    @Test
    public void launchShowsStartupScreen() {
        StartupActivity a = start();
        assertEquals(a.getString(R.string.start_trial), ((TextView) a.findViewById(R.id.btn_start_trial)).getText().toString());
        assertEquals(a.getString(R.string.family), ((TextView) a.findViewById(R.id.txt_family)).getText().toString());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirScreens() {
        StartupActivity a = start();
        click(a.findViewById(R.id.tv_terms));
        TermsActivity terms = open(a, TermsActivity.class);
        click(terms.findViewById(R.id.iv_back));
        assertTrue(terms.isFinishing());
        click(a.findViewById(R.id.tv_privacy));
        PrivacyActivity privacy = open(a, PrivacyActivity.class);
        assertEquals(a.getString(R.string.privacy_text), ((TextView) privacy.findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void unpaidSubscriptionOffersTrialThenAdDialog() {
        StartupActivity a = start();
        click(a.findViewById(R.id.btn_start_trial));
        Dialog trial = dialog();
        assertTrue(trial.isShowing());
        click(trial.findViewById(R.id.btn_try));
        Dialog ad = dialog();
        assertTrue(ad.isShowing());
        // The missing tv_details view identifies this second dialog by its layout. No activity has
        // started yet because no ad was watched.
        assertNull(ad.findViewById(R.id.tv_details));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void queuedPurchaseIsStoredAcknowledgedAndOpensMain() {
        grantAll();
        Purchase purchase = new Purchase("com.familygps.week", "token-1", Purchase.PurchaseState.PURCHASED);
        // The purchase is queued before start() so it exists before the activity is built. The
        // trial button click then stores it in TinyDB, acknowledges it and opens MainActivity.
        ReflectionHelpers.<List<Purchase>>getStaticField(BillingClient.class, "QUEUE").add(purchase);
        StartupActivity a = start();
        click(a.findViewById(R.id.btn_start_trial));
        assertTrue(tinyDB.getBoolean("purchased"));
        assertTrue(purchase.isAcknowledged());
        assertEquals("You are successfully Subscribed", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rewardedAdEntersOnlyAfterAFullWatch() {
        grantAll();
        StartupActivity a = start();
        // Armed before the first ad so that ad ends early and is refused with a toast. The second
        // ad is watched through and sets the bceadsjoi flag.
        Base_am_reward.closeNextEarly();
        click(adDialog(a).findViewById(R.id.btn_try));
        assertEquals("You should watch full Video Ads", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        click(adDialog(a).findViewById(R.id.btn_try));
        assertTrue(tinyDB.getBoolean("bceadsjoi"));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsAskAgainThenGoThroughSettings() {
        StartupActivity a = start();
        click(adDialog(a).findViewById(R.id.btn_try));
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        String camera = Manifest.permission.CAMERA;
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        // Results line up with PERMISSIONS by position and two of them are denied. With a
        // rationale allowed for camera and contacts, the positive button asks again for exactly
        // those two.
        answer(a, PERMISSIONS, new int[]{PERMISSION_DENIED, PERMISSION_GRANTED,
                PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED});
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertArrayEquals(new String[]{camera, Manifest.permission.READ_CONTACTS}, shadowOf(a).getLastRequestedPermission().requestedPermissions);

        // A denial with no rationale is Android's sign that the user chose not to be asked again.
        // This time the positive button opens the app's settings screen with request code 7.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(camera, false);
        answer(a, new String[]{camera}, new int[]{PERMISSION_DENIED});
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(7, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Permissions are granted before the settings result comes back, so the result handler
        // finds them granted and opens MainActivity.
        grantAll();
        shadowOf(a).receiveResult(settings.intent, 0, null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void billingHistoryIsHandedToTheFetcher() {
        StartupActivity a = start();
        final Object[] got = new Object[2];
        a.billingManager.setonhistoryfetcher((code, list) -> {
            got[0] = code;
            got[1] = list;
        });
        // These are asserted with no idling after registering, so the history (code OK and an
        // empty list) must reach the fetcher during the call itself. The array holds the values
        // because the lambda can only capture effectively final locals.
        assertEquals(BillingClient.BillingResponseCode.OK, got[0]);
        assertTrue(((List<?>) got[1]).isEmpty());
    }
}
