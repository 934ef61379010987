/*
 * Drives the Places tab. The places helper opens it and keeps its RecyclerView in a field that
 * cell and names read row by row, and addPlace fills in and confirms whichever add dialog is
 * showing. Tests cover the three seeded places, adding after the ad or, when purchased, without
 * it, duplicates, and editing details.
 */
package family.comes.first.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import family.comes.first.AppTestBase;
import family.comes.first.R;
import family.comes.first.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlacesFragmentTest extends AppTestBase {

    private RecyclerView list;

    private MainActivity places() {
        MainActivity main = startMain();
        click(main.findViewById(R.id.nav_places));
        list = main.findViewById(R.id.recyclerPlaces);
        return main;
    }

    private String cell(int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            names.add(cell(i, R.id.tv_name));
        }
        return names;
    }

    private static void addPlace(String name, String details) {
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_location_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_location)).setText(details);
        click(dialog.findViewById(R.id.btn_confirm));
    }

    @Test
    public void seededPlacesAreListedAndAnAddAfterTheAdSavesALowerCasedPlace() {
        MainActivity main = places();
        assertEquals(List.of("home", "work", "school"), names());
        click(main.findViewById(R.id.btn_add));
        click(dialog().findViewById(R.id.btn_try));
        // The name is trimmed and lower-cased, so " Gym " is listed as gym after the three seeded
        // names.
        addPlace(" Gym ", "Main street");
        assertEquals(List.of("home", "work", "school", "gym"), names());
        assertEquals("Main street", cell(3, R.id.tv_details));

        click(main.findViewById(R.id.btn_add));
        click(dialog().findViewById(R.id.btn_try));
        // Home matches the seeded home regardless of case, so it is refused: the list stays at
        // four and home keeps its empty details.
        addPlace("Home", "elsewhere");
        assertEquals("Already added, Please Add another", ShadowToast.getTextOfLatestToast());
        assertEquals(4, rows(list));
        assertEquals("", cell(0, R.id.tv_details));
    }

    @Test
    public void purchasedAddOpensTheDialogWithoutTheAd() {
        // With purchased set before startup, Add goes straight to the place dialog, so its name
        // field is there with no ad click.
        tinyDB.putBoolean("purchased", true);
        MainActivity main = places();
        click(main.findViewById(R.id.btn_add));
        assertNotNull(dialog().findViewById(R.id.et_location_name));
    }

    @Test
    public void editAfterTheAdSavesNewDetailsUnderTheSameName() {
        places();
        click(row(list, 0).findViewById(R.id.iv_edit));
        Dialog dialog = dialog();
        // The dialog title names the row being edited, and saving keeps the name while replacing
        // only the details.
        assertEquals("Input your home Location", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_location)).setText("12 Park Road");
        click(dialog.findViewById(R.id.btn_confirm));
        assertEquals(List.of("home", "work", "school"), names());
        assertEquals("12 Park Road", cell(0, R.id.tv_details));
    }
}
