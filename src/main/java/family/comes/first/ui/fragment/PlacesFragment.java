/*
 * Lists saved places from the local database and lets the user add new ones or edit a place's
 * details. Adding is gated: unless TinyDB holds a true "purchased" flag, the user must pass an
 * unlock dialog and a rewarded ad before the add dialog opens. Editing comes in through the
 * adapter's onEdit callback and always goes through a rewarded ad before openEditDialog. Every
 * change is written with save() and then setAdapter re-queries the whole table and installs a
 * fresh adapter, so the list always reflects what is stored.
 */
package family.comes.first.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import family.comes.first.R;
import family.comes.first.ad.Base_am_reward;
import family.comes.first.ad.RewardListner;
import family.comes.first.adapter.PlacesAdapter;
import family.comes.first.model.PlacesModel;
import family.comes.first.util.TinyDB;

import java.util.List;

public class PlacesFragment extends BaseFragment implements View.OnClickListener, PlacesAdapter.PlaceListner {
    private LinearLayout btnAdd;

    private RecyclerView recyclerPlaces;
    TinyDB tinyDB;

    @Override
    protected void init(View view) {
        // TinyDB and the reward-ad helper are built before initView because the click handlers
        // wired there use both.
        tinyDB = new TinyDB(activity);
        base_am_reward=new Base_am_reward(activity);
        activity.setselectedID(R.id.nav_places);
        initView(view);

    }

    /**
     * Set in init and shared by the add path (showAdsDilog) and the edit path (onEdit).
     */
    public  Base_am_reward base_am_reward;

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    protected void setActionBar() {

    }

    @Override
    protected int layout() {
        return R.layout.layout_place;
    }

    private void initView(View view) {
        recyclerPlaces = view.findViewById(R.id.recyclerPlaces);
        // The layout manager is set before setAdapter runs, so the first adapter has a manager to
        // lay out its rows.
        recyclerPlaces.setLayoutManager(new LinearLayoutManager(getActivity()));
        btnAdd = view.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        setAdapter();
    }

    private void setAdapter() {

        // queryList loads every PlacesModel row; an empty table just gives an empty list.
        List<PlacesModel> placesModelList = SQLite.select().from(PlacesModel.class)
                .queryList();

        // Passing the fragment as the PlaceListner routes edit taps from a row back to onEdit.
        PlacesAdapter placesAdapter = new PlacesAdapter(getActivity(), placesModelList, PlacesFragment.this);
        recyclerPlaces.setAdapter(placesAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:

                // Without the purchased flag the add dialog is reached only through the unlock
                // dialog and a fully watched ad; with it, the add dialog opens directly.
                if (!tinyDB.getBoolean("purchased")) {

                    showAdsDilog();

                }else{


                    createPlaceDialog();
                }

                break;
        }
    }

    private void createPlaceDialog() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_addlocsn);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnConfirm = dialog.findViewById(R.id.btn_confirm);

        final EditText et_location_name = dialog.findViewById(R.id.et_location_name);
        final EditText et_location = dialog.findViewById(R.id.et_location);


        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is trimmed and lowercased both for the check below and for storage, so
                // "  Home " becomes "home" and is refused, while "Gym" is saved as "gym".
                String name = et_location_name.getText().toString().trim().toLowerCase();

                // Only these three names are refused; any other name goes on to be saved.
                if (name.equals("work") || name.equals("school") || name.equals("home")) {
                    Toast.makeText(getActivity(), "Already added, Please Add another", Toast.LENGTH_SHORT).show();

                } else {
                    String location = et_location.getText().toString().trim();

                    PlacesModel placesModel = new PlacesModel(name, location);
                    // Saving before setAdapter means the re-query picks up the new row; the dialog
                    // closes only on a successful branch, so a refused name leaves it open for
                    // another try.
                    placesModel.save();
                    dialog.dismiss();
                    setAdapter();
                }
            }
        });

        // The dialog is only shown while the host activity is not finishing, since this can be
        // reached from an ad callback after the activity has started to close.
        if (!getActivity().isFinishing())
            dialog.show();

    }
    private void showAdsDilog() {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_unlock);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnConfirm = dialog.findViewById(R.id.btn_try);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unlock dialog is closed before the ad starts so it does not sit behind the
                // video.
                dialog.dismiss();

                base_am_reward.show(new RewardListner() {
                    @Override
                    public void onAdFailed() {

                       Toast.makeText(activity,"Please check Internet connection and try after sometimes",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAdopened() {

                    }

                    @Override
                    public void onAdClosed(boolean isClosed) {

                        // Only a true isClosed leads to the add dialog; false just shows a message
                        // and the user must tap the add button again.
                        if (isClosed){

                            dialog.dismiss();
                            createPlaceDialog();

                        }else{

                            Toast.makeText(activity,"You should watch full Video Ads",Toast.LENGTH_SHORT).show();

                        }

                    }
                });

            }
        });

        dialog.show();

    }

    @Override
    public void onEdit(final PlacesModel placesModel, final int position) {

        // This path does not read the purchased flag, so each edit request shows a rewarded ad
        // first.
        base_am_reward.show(new RewardListner() {
            @Override
            public void onAdFailed() {
                Toast.makeText(activity,"Please turn on Internet connectivity and try after sometimes",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onAdopened() {

            }

            @Override
            public void onAdClosed(boolean isClosed) {

                // A true isClosed opens the editor for the tapped place; otherwise only a message
                // is shown.
                if (isClosed){
                    openEditDialog(placesModel,position);

                }else{

                    Toast.makeText(activity,"You should watch full ads",Toast.LENGTH_SHORT).show();

                }

            }
        });


    }

    private void openEditDialog(final PlacesModel placesModel, final int position) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_homelocsn);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        final EditText editText = dialog.findViewById(R.id.et_location);

        // The title is built from the stored name, e.g. a place named "gym" shows "Input your gym
        // Location".
        tvTitle.setText("Input your " + placesModel.getLocation_name() + " Location");
        editText.setText(placesModel.getLocation_details());

        Button btnConfirm = dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the details change and the name is kept; unlike the add path, the text is
                // stored without trimming, then saved before the list is reloaded.
                placesModel.setLocation_details(editText.getText().toString());
                placesModel.save();
                setAdapter();
                dialog.dismiss();

            }
        });


        dialog.show();
    }
}
