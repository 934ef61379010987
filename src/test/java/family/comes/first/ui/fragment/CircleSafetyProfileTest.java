/*
 * Covers the Circle, Safety and Profile tabs of MainActivity. That means the Circle banner, the
 * invite share that follows a rewarded ad, picking an SOS contact through a contacts provider
 * registered by the test and calling it, and the Profile links to other screens. tab starts
 * MainActivity and taps one bottom tab. shared checks that a chooser is titled Invite Members and
 * unwraps the intent it carries, and started names the next activity launched.
 */
package family.comes.first.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import family.comes.first.AppTestBase;
import family.comes.first.R;
import family.comes.first.ad.Base_am_reward;
import family.comes.first.ui.MainActivity;
import family.comes.first.ui.PrivacyActivity;
import family.comes.first.ui.QRActivity;
import family.comes.first.ui.TermsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class CircleSafetyProfileTest extends AppTestBase {

    /** The device's contacts, holding one phone number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Returns the same single row for every query, ignoring uri, projection and selection, so
         * whatever contact URI the app looks up resolves to +15550100.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.NUMBER, Phone.DISPLAY_NAME});
            cursor.addRow(new Object[]{"+15550100", "Mom"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported here: insert returns null, and delete and update report zero
         * rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MainActivity tab(int id) {
        MainActivity main = startMain();
        click(main.findViewById(id));
        return main;
    }

    private static Intent shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Invite Members", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // Returns the inner share intent wrapped by the chooser; the tests search its EXTRA_TEXT
        // for the Play Store link.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void circleShowsTheBannerAndSharesTheInviteOnlyAfterAFullAd() {
        MainActivity main = tab(R.id.nav_circle);
        assertEquals("Ad", ((TextView) ((ViewGroup) main.findViewById(R.id.ad_container)).getChildAt(0)).getText().toString());
        // Makes the next rewarded ad close early. The first invite (child) is therefore refused
        // with a toast, while the second (parent) runs a full ad and shares.
        Base_am_reward.closeNextEarly();
        click(main.findViewById(R.id.lay_child));
        click(dialog().findViewById(R.id.btn_try));
        assertEquals("You should watch full Video Ads", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main.findViewById(R.id.lay_parent));
        click(dialog().findViewById(R.id.btn_try));
        String text = shared(shadowOf(main).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=family.comes.first"));
    }

    @Test
    public void safetyPicksTheSosContactAfterTheAdAndCallsIt() {
        // Registered under the contacts authority before the tab opens, so the picker result below
        // is resolved against this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MainActivity main = tab(R.id.nav_safety);
        assertEquals("0 added contacts", text(main, R.id.tv_sos_contacts));
        assertFalse(main.findViewById(R.id.btn_sos).isEnabled());
        click(main.findViewById(R.id.card_emmergencycontacts));
        click(dialog().findViewById(R.id.btn_try));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // FragmentActivity packs a fragment index into the high 16 bits of request codes started
        // from a fragment. Masking with 0xffff recovers the fragment's own code, 92.
        assertEquals(92, pick.requestCode & 0xffff);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The returned URI names row 1, but the provider answers any query with its one row. So
        // the saved SOS number is +15550100 and the count becomes 1.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1")));
        assertEquals("+15550100", tinyDB.getString("SOS"));
        assertEquals("1 added contacts", text(main, R.id.tv_sos_contacts));
        View sos = main.findViewById(R.id.btn_sos);
        assertTrue(sos.isEnabled());
        click(sos);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550100", call.getDataString());
        // With CALL_PHONE denied, the same SOS tap requests the permission instead of starting a
        // call.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        click(sos);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void profileShowsTheUserAndLeadsToEachOfItsScreens() {
        MainActivity main = tab(R.id.nav_profile);
        assertEquals(tinyDB.getString("user_id"), text(main, R.id.iv_userid));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_features).getVisibility());
        click(main.findViewById(R.id.myqr));
        assertEquals(QRActivity.class.getName(), started(main));
        click(main.findViewById(R.id.lay_privacy));
        assertEquals(PrivacyActivity.class.getName(), started(main));
        click(main.findViewById(R.id.lay_termsofuse));
        assertEquals(TermsActivity.class.getName(), started(main));
        click(main.findViewById(R.id.lay_get_all_feature));
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        click(main.findViewById(R.id.lay_share));
        ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(shared(share.intent).getStringExtra(Intent.EXTRA_TEXT).contains("details?id=family.comes.first"));
        // A RESULT_OK from the share chooser sends MainActivity back to the Location tab. idle
        // lets the fragment transaction finish before the check.
        shadowOf(main).receiveResult(share.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(shown(main) instanceof LocationFragment);
    }

    @Test
    public void purchasedProfileHidesTheFeaturesIcon() {
        // The purchased flag is set before startMain so the Profile tab reads it when it builds
        // its view.
        tinyDB.putBoolean("purchased", true);
        assertEquals(View.GONE, tab(R.id.nav_profile).findViewById(R.id.iv_features).getVisibility());
    }
}
