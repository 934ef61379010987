/*
 * Lets the user into MainActivity only after they either buy a weekly subscription through
 * BillingManager or fully watch a rewarded ad, and then only once five runtime permissions are
 * granted. Purchase outcomes arrive in onPurchasesUpdated. A failed or cancelled purchase leads to
 * the trial dialog or the ad dialog, and cancelling the trial dialog also leads to the ad dialog.
 * Both success paths store a TinyDB flag and call openNextActivity. openNextActivity waits on
 * checkpermissions, and the permission request, rationale and settings round trips all lead back
 * into it.
 */
package family.comes.first.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import family.comes.first.R;
import family.comes.first.ad.Base_am_reward;
import family.comes.first.ad.RewardListner;
import family.comes.first.billing.BillingManager;
import family.comes.first.util.TinyDB;

import java.util.ArrayList;
import java.util.List;

public class StartupActivity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {

    BillingManager billingManager;
    private TextView tvDescription, tvPrivacy, tvTerms, txtFamily, tvSubtext;
    private RelativeLayout layBottom;
    private Button btnStartTrial;
    Base_am_reward rewardedAd;
    TinyDB tinyDB;
    /**
     * Chooses the follow-up after an unsuccessful purchase. It stays true, so onPurchasesUpdated
     * reopens the trial dialog, until that dialog's try button starts a purchase. After that,
     * failures lead to the ad dialog instead.
     */
    boolean firstpayment = true;

    private ImageView srcClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        tinyDB = new TinyDB(this);
        // The activity is passed for both arguments. It implements PurchasesUpdatedListener, and
        // onPurchasesUpdated is where purchase results for the flows started in onClick and
        // showTrailDilog are handled.
        billingManager = new BillingManager(StartupActivity.this, StartupActivity.this);
        rewardedAd = new Base_am_reward(this);
        initView();
    }

    private void initView() {
        txtFamily = findViewById(R.id.txt_family);
        layBottom = findViewById(R.id.lay_bottom);
        btnStartTrial = findViewById(R.id.btn_start_trial);
        tvPrivacy = findViewById(R.id.tv_privacy);
        btnStartTrial.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvSubtext = findViewById(R.id.tv_subtext);
        tvTerms = findViewById(R.id.tv_terms);
        tvTerms.setOnClickListener(this);
        srcClose = findViewById(R.id.src_close);
        srcClose.setOnClickListener(this);
        tvDescription = findViewById(R.id.tv_description);
        // The description can be longer than its view, so it scrolls inside its own bounds.
        tvDescription.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void onClick(View v) {
        // The close icon goes through onBackPressed, so it shows the trial dialog rather than
        // finishing. The start button launches the same weekly subscription flow as the trial
        // dialog's button.
        switch (v.getId()) {

            case R.id.src_close:
                onBackPressed();
                break;
            case R.id.btn_start_trial:
                billingManager.startPurchaseFlow("com.familygps.week", "subs");
                break;
            case R.id.tv_terms:
                startActivity(new Intent(this, TermsActivity.class));
                break;
            case R.id.tv_privacy:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
        }
    }

    /**
     * The close icon calls cancel, not dismiss, so it fires the cancel listener below and leads to
     * the ad dialog, as does Back while the dialog is open. The try button dismisses instead,
     * which skips that listener, then starts the purchase and clears firstpayment.
     */
    public void showTrailDilog() {
        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tryfornow);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btn_try = dialog.findViewById(R.id.btn_try);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        TextView tv_details = dialog.findViewById(R.id.tv_details);
        tv_details.setMovementMethod(new ScrollingMovementMethod());
        btn_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                billingManager.startPurchaseFlow("com.familygps.week", "subs");
                firstpayment = false;
            }
        });
        // The dialog is skipped while the activity is finishing, because its window may already be
        // going away.
        if (!isFinishing()) {
            dialog.show();
        }

        // The listener is set after show() because cancellation can only come later, from a user
        // action or from the close icon.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showAdsDilog();
            }
        });
    }

    /**
     * Unlocks the app through a rewarded ad instead of a purchase. A fully watched ad stores the
     * flag and calls openNextActivity. An ad closed early or failing to load only shows a toast,
     * and the dialog is already dismissed by then.
     */
    private void showAdsDilog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_unlock);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btn_try = dialog.findViewById(R.id.btn_try);
        btn_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                rewardedAd.show(new RewardListner() {
                    @Override
                    public void onAdClosed(boolean isReward) {
                        if (isReward) {
                            // The flag is stored before openNextActivity, so the unlock is
                            // recorded even when missing permissions keep this screen open.
                            tinyDB.putBoolean("bceadsjoi", true);
                            openNextActivity();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(StartupActivity.this, "You should watch full Video Ads", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onAdFailed() {
                        Toast.makeText(StartupActivity.this, "Please check Internet connection and try after sometimes", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAdopened() {

                    }
                });
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * If permissions are missing, this returns without leaving and is called again from the
     * permission result or settings return. finish() takes this screen off the back stack, so Back
     * from MainActivity does not come back here.
     */
    public void openNextActivity() {
        if (checkpermissions()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Returns true only when all five permissions are granted. Otherwise it requests all five
     * under code 123, including any already granted, and returns false. The answer arrives later
     * in onRequestPermissionsResult.
     */
    private boolean checkpermissions() {

        if (ContextCompat.checkSelfPermission(StartupActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(StartupActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(StartupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(StartupActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(StartupActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
        ) {
            return true;
        }
        ActivityCompat.requestPermissions(StartupActivity.this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE}, 123);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        final List<String> perms;
        switch (requestCode) {
            case 123:
                perms = new ArrayList<>();
                // canAskAgain turns false if any denied permission has no rationale to show, and
                // the fallback is then the settings screen. Example: if CAMERA and CALL_PHONE are
                // denied and CALL_PHONE has no rationale, perms holds both and the settings dialog
                // appears.
                boolean canAskAgain = true;
                for (int a = 0; a < permissions.length; a++) {
                    if (grantResults[a] != PackageManager.PERMISSION_GRANTED) {
                        perms.add(permissions[a]);
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[a]))
                            canAskAgain = false;
                    }
                }
                // An empty list, including an interrupted request with no results, goes to
                // openNextActivity, which re-checks and re-requests if anything is still missing.
                if (perms.size() == 0) {
                    openNextActivity();
                } else if (canAskAgain) {
                    AlertDialog.Builder b = new AlertDialog.Builder(StartupActivity.this, R.style.MyAlertDialogStyle);
                    b.setMessage("You should Allow this permission to use this app").setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the denied permissions are asked for again, under the same code
                            // 123, so the answer returns to this method.
                            ActivityCompat.requestPermissions(StartupActivity.this,
                                    perms.toArray(new String[perms.size()]), 123);
                        }
                    });
                    AlertDialog al = b.create();
                    al.show();
                } else {
                    AlertDialog.Builder b = new AlertDialog.Builder(StartupActivity.this, R.style.MyAlertDialogStyle);
                    String s = "You should Allow this permission from Setting to use this app";
                    b.setMessage(s).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in system settings. Coming back from
                            // it, with request code 7, runs openNextActivity again.
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 7);
                        }
                    });
                    AlertDialog al = b.create();
                    al.show();
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so any return from settings triggers a fresh permission
        // check.
        switch (requestCode) {
            case 7:
                openNextActivity();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // BillingManager gets to tear down before the activity goes away.
        billingManager.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never closes this activity directly. It shows the trial dialog, and cancelling that
        // leads on to the ad dialog.
        showTrailDilog();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Success needs an OK response code and at least one PURCHASED entry. A user cancel, an
        // error or a pending purchase falls through to the dialogs.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && hasCompletedPurchase(purchases)) {
            tinyDB.putBoolean("purchased", true);
            billingManager.acknowledgement(billingResult, purchases);
            Toast.makeText(getApplicationContext(), "You are successfully Subscribed", Toast.LENGTH_SHORT).show();
            openNextActivity();
        } else {
            if (firstpayment) showTrailDilog();
            else showAdsDilog();
        }
    }

    /**
     * A null list gives false. Null entries and entries in any other state are skipped, so one
     * PURCHASED entry is enough. Example: [PENDING, PURCHASED] gives true, and [PENDING] gives
     * false.
     */
    private boolean hasCompletedPurchase(@Nullable List<Purchase> purchases) {
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }
}
