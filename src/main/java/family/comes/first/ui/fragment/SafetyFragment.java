/*
 * Keeps a single SOS phone number in TinyDB under "SOS" and lets the user call it from the SOS
 * button. The number is chosen from the contacts picker, reached only after contacts permission
 * and a fully watched rewarded ad, and the picker result comes back to onActivityResult.
 * updateContacts reflects the stored number in the label and in whether the SOS button is enabled.
 * When a permission is missing, a tap only requests it, so the action runs on a later tap once it
 * is granted.
 */
package family.comes.first.ui.fragment;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CONTACTS;
import static android.app.Activity.RESULT_OK;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import family.comes.first.R;
import family.comes.first.ad.Base_am_reward;
import family.comes.first.ad.RewardListner;
import family.comes.first.util.TinyDB;

public class SafetyFragment extends BaseFragment {
    private TextView tvSosContacts;
    private Button btnSos;
    private CardView cardEmmergencycontacts;

    TinyDB tinyDB;

     Base_am_reward base_am_reward;

    @Override
    protected void init(View view) {
     // The reward helper and TinyDB are created before initView because its handlers and
     // updateContacts use them.
     base_am_reward =new Base_am_reward(activity);
        tinyDB = new TinyDB(activity);
        initView(view);
    }

    private void initView(View view) {
        activity.setselectedID(R.id.nav_safety);


        tvSosContacts = view.findViewById(R.id.tv_sos_contacts);
        btnSos = view.findViewById(R.id.btn_sos);
        cardEmmergencycontacts = view.findViewById(R.id.card_emmergencycontacts);
        btnSos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkCallPermission()) {

                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // The stored number goes straight into the tel: URI; updateContacts keeps the
                    // button disabled while no number is stored.
                    intent.setData(Uri.parse("tel:" + tinyDB.getString("SOS")));
                    activity.startActivity(intent);
                } else {
                    // The request goes through the host activity, so the grant result is delivered
                    // there and does not retry the call.
                    ActivityCompat.requestPermissions(activity, new String[]{CALL_PHONE}, 101);
                }
            }
        });
        cardEmmergencycontacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkContactPermission()) {

                    showAdsDilog();
                } else {
                    // As with the call permission, this only asks; the picker is reached on the
                    // next tap once access is granted.
                    ActivityCompat.requestPermissions(activity, new String[]{READ_CONTACTS}, 101);

                }
            }
        });
        // Sets the initial label and button state from any number saved earlier.
        updateContacts();
    }

    private void updateContacts() {
        // Only one number is ever stored, so the label is either "1" or "0"; picking a new contact
        // replaces the old one.
        if (!tinyDB.getString("SOS").isEmpty()) {
            btnSos.setEnabled(true);
            tvSosContacts.setText("1 added contacts");

        } else {

            tvSosContacts.setText("0 added contacts");
            btnSos.setEnabled(false);

        }

    }

    @Override
    protected void setActionBar() {

    }

    @Override
    protected int layout() {
        return R.layout.layout_safety;
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the picker, only logs and leaves
        // the stored number unchanged.
        if (resultCode == RESULT_OK) {
            switch (reqCode) {
                // 92 matches the request code used when launching the picker after the ad.
                case 92:
                    Cursor cursor = null;
                    try {

                        Uri contactData = data.getData();
                        // The picked URI is a phone data row, which carries both the number and
                        // the display name columns read below.
                        cursor = activity.getContentResolver().query(contactData, null, null, null, null);
                        cursor.moveToFirst();
                        // Fetch the phone number

                        int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                        String number = cursor.getString(phoneIndex);
                        String name = cursor.getString(nameIndex);
                        Log.e("Name and number is", name + "," + number);

                        // Only the number is kept; the name is used only for the log line.
                        tinyDB.putString("SOS", number);
                        updateContacts();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The cursor is closed on both success and failure paths.
                        if (cursor != null) cursor.close();
                    }


                    break;

            }
        } else {

            Log.e("Failed", "Not able to pick contact");

        }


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
                // The unlock dialog is closed before the ad plays.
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

                        if (isClosed){

                            dialog.dismiss();
                            Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                            // Using the fragment's startActivityForResult sends the picked contact
                            // back to this fragment's onActivityResult with code 92.
                            startActivityForResult(i, 92);


                        }else{

                            // Skipping the ad leaves the picker closed; the user has to start
                            // again from the emergency contacts card.
                            Toast.makeText(activity,"You should watch full Video Ads",Toast.LENGTH_SHORT).show();

                        }

                    }
                });

            }
        });

        dialog.show();

    }
}
