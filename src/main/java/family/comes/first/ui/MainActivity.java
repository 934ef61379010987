/*
 * Entry screen with a five-tab bar. onCreate wires the tabs and sends register, and only the
 * register callback, on success or failure, shows the first tab. Registration stores the user
 * number, the current circle and the circle list in TinyDB, where signedParams, TrackerService and
 * the scan screen later read them. setselectedID is the one place that changes tabs, both for
 * clicks and for that first selection.
 */
package family.comes.first.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import family.comes.first.R;
import family.comes.first.api.APIInterface;
import family.comes.first.api.Client;
import family.comes.first.model.RegesteredResponse;
import family.comes.first.ui.fragment.CircleFragment;
import family.comes.first.ui.fragment.LocationFragment;
import family.comes.first.ui.fragment.PlacesFragment;
import family.comes.first.ui.fragment.ProfileFragment;
import family.comes.first.ui.fragment.SafetyFragment;
import family.comes.first.util.TinyDB;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the five tabs. Registers with the backend first, then shows the Location tab.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The order is the bar order, and each id is also a value that setselectedID switches on.
     */
    private static final int[] TABS = {R.id.nav_location, R.id.nav_circle, R.id.nav_places, R.id.nav_safety, R.id.nav_profile};
    /**
     * Stays 0 until the first tab is chosen, so the first setselectedID call always swaps in a
     * fragment.
     */
    private int selectedId;
    TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tinyDB = new TinyDB(this);
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        // Sent on every creation of the activity, so the stored ids are refreshed each time the
        // screen is rebuilt.
        register();
    }

    private void register() {
        // The body is empty, so the mac covers only the headers, including whatever user number
        // TinyDB holds at this point.
        Map<String, Object> jsonmap = new HashMap<>();
        Client.getClient().create(APIInterface.class).register(Client.signedParams(this, jsonmap), jsonmap).enqueue(new Callback<RegesteredResponse>() {
            @Override
            public void onResponse(Call<RegesteredResponse> call, Response<RegesteredResponse> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    RegesteredResponse.Data data = response.body().getData();
                    tinyDB.putString("user_id", data.getUserNo());
                    tinyDB.putString("current_circle_id", data.getCircleId());
                    tinyDB.putListString("my_circle_id", data.getCircles());
                } else {
                    Toast.makeText(MainActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                // Runs in both branches, so the screen gets a tab even when registration fails;
                // the stored ids then keep their earlier values.
                setselectedID(R.id.nav_location);
            }

            @Override
            public void onFailure(Call<RegesteredResponse> call, Throwable t) {
                Toast.makeText(MainActivity.this, "Something went wrong, Please check your Internet Connections", Toast.LENGTH_SHORT).show();
                setselectedID(R.id.nav_location);
            }
        });
    }

    @Override
    public void onClick(View v) {
        setselectedID(v.getId());
    }

    /**
     * Marks the tab selected and shows a new instance of its fragment; the tab already shown
     * changes nothing.
     */
    public void setselectedID(int id) {
        // Skipping a reselection keeps the current fragment and its state instead of recreating
        // it.
        if (id == selectedId) {
            return;
        }
        selectedId = id;
        // Exactly one tab ends up selected.
        for (int tab : TABS) {
            findViewById(tab).setSelected(tab == id);
        }
        Fragment fragment;
        switch (id) {
            case R.id.nav_circle:
                fragment = new CircleFragment();
                break;
            case R.id.nav_places:
                fragment = new PlacesFragment();
                break;
            case R.id.nav_safety:
                fragment = new SafetyFragment();
                break;
            case R.id.nav_profile:
                fragment = new ProfileFragment();
                break;
            // nav_location, and any id not in TABS, fall through to the Location tab.
            default:
                fragment = new LocationFragment();
        }
        // replace removes the previous tab's fragment, so returning to a tab builds a fresh
        // instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
