/*
 * Drives MainActivity through the test base's startMain and checks three things: what registration
 * leaves in TinyDB, how a failed backend call is reported, and how the bottom tabs swap fragments
 * and selection state. The backend URL is read from a system property, so a test that changes it
 * must do so before startMain.
 */
package family.comes.first.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import family.comes.first.AppTestBase;
import family.comes.first.R;
import family.comes.first.ui.fragment.CircleFragment;
import family.comes.first.ui.fragment.LocationFragment;
import family.comes.first.ui.fragment.PlacesFragment;
import family.comes.first.ui.fragment.ProfileFragment;
import family.comes.first.ui.fragment.SafetyFragment;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    @Test
    public void registrationStoresTheUserAndShowsTheLocationTab() {
        MainActivity main = startMain();
        assertEquals("100001", tinyDB.getString("user_id"));
        assertEquals("C1", tinyDB.getString("current_circle_id"));
        assertEquals(Collections.singletonList("C1"), tinyDB.getListString("my_circle_id"));
        assertTrue(shown(main) instanceof LocationFragment);
        assertTrue(main.findViewById(R.id.nav_location).isSelected());
        assertEquals("100001", text(main, R.id.tv_user_name));
    }

    @Test
    public void backendDownToastsAndStillShowsTheLocationTab() {
        // Port 1 on loopback gives the startup request no backend to reach, so it fails. The
        // asserted toast is how MainActivity reports that, and it still lands on the Location tab.
        System.setProperty("server.url", "http://127.0.0.1:1/");
        MainActivity main = startMain();
        assertEquals("Something went wrong, Please check your Internet Connections", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof LocationFragment);
    }

    @Test
    public void eachTabShowsItsFragmentAndTheShownTabChangesNothing() {
        MainActivity main = startMain();
        Fragment location = shown(main);
        // Reselecting the tab already shown must keep the same fragment instance, so this checks
        // with assertSame rather than by class.
        main.setselectedID(R.id.nav_location);
        idle();
        assertSame(location, shown(main));
        int[] tabs = {R.id.nav_circle, R.id.nav_places, R.id.nav_safety, R.id.nav_profile, R.id.nav_location};
        Class<?>[] fragments = {CircleFragment.class, PlacesFragment.class, SafetyFragment.class, ProfileFragment.class, LocationFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main.findViewById(tabs[i]));
            assertEquals(fragments[i], shown(main).getClass());
            assertTrue(main.findViewById(tabs[i]).isSelected());
            // The modulo wraps the neighbour check, so at the last index (Location) it verifies
            // that Circle, index 0, was deselected.
            assertTrue(!main.findViewById(tabs[(i + 1) % tabs.length]).isSelected());
        }
    }
}
