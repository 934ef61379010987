/*
 * Shows the stored user id and routes the profile actions: QR, privacy and terms screens, a
 * subscription purchase, and sharing a store link to this app. The fragment passes itself to
 * BillingManager as the PurchasesUpdatedListener, so purchase results return to
 * onPurchasesUpdated, which writes the "purchased" flag that gates features elsewhere.
 * BillingManager is created in init and destroyed in onDestroyView. Sharing is started for a
 * result with request code 51, and that result triggers an interstitial ad and then a switch to
 * the location tab.
 */
package family.comes.first.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import family.comes.first.R;
import family.comes.first.ad.Base_am_interstial_new;
import family.comes.first.ad.InterstialListner;
import family.comes.first.billing.BillingManager;
import family.comes.first.ui.PrivacyActivity;
import family.comes.first.ui.QRActivity;
import family.comes.first.ui.TermsActivity;
import family.comes.first.util.TinyDB;

import java.util.List;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, PurchasesUpdatedListener{
    private TextView ivUserid;
    private Button myqr;
    private RelativeLayout layGetAllFeature;
    private ImageView ivFeatures;
    private CardView layShare,layPrivacy,layTermsofuse;
    private ImageView ivShare,ivPolicy,ivTerms;

    BillingManager billingManager;

    TinyDB tinyDB;
    Base_am_interstial_new base_am_interstial_new;
    @Override
    protected void init(View view) {

        // Passing this fragment as the listener is what delivers purchase outcomes to
        // onPurchasesUpdated.
        billingManager = new BillingManager(activity, ProfileFragment.this);
        base_am_interstial_new = new Base_am_interstial_new(activity);
        tinyDB=new TinyDB(activity);
        activity.setselectedID(R.id.nav_profile);
        initView(view);
    }
    private void initView(View view) {
        ivUserid = view.findViewById(R.id.iv_userid);
        myqr = view.findViewById(R.id.myqr);
        layGetAllFeature = view.findViewById(R.id.lay_get_all_feature);
        ivFeatures = view.findViewById(R.id.iv_features);
        layShare = view.findViewById(R.id.lay_share);
        ivShare = view.findViewById(R.id.iv_share);
        layPrivacy = view.findViewById(R.id.lay_privacy);
        ivPolicy = view.findViewById(R.id.iv_policy);
        layTermsofuse = view.findViewById(R.id.lay_termsofuse);
        ivTerms = view.findViewById(R.id.iv_terms);


        ivUserid.setText(tinyDB.getString("user_id"));
        myqr.setOnClickListener(this);
        layPrivacy.setOnClickListener(this);
        layShare.setOnClickListener(this);
        layTermsofuse.setOnClickListener(this);
        layGetAllFeature.setOnClickListener(this);

        // The flag is read only when the view is built, so a purchase made while this screen is
        // open does not hide the icon until the view is recreated.
        if(tinyDB.getBoolean("purchased")){
            ivFeatures.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setActionBar() {

    }

    @Override
    protected int layout() {
        return R.layout.layout_profile;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myqr:
                startActivity(new Intent(activity, QRActivity.class));
                break;
            case R.id.lay_get_all_feature:
            // Starts the subscription flow for this SKU; the outcome arrives later and
            // asynchronously in onPurchasesUpdated.
            billingManager.startPurchaseFlow("com.familygps.week", BillingClient.SkuType.SUBS);
                break;
            case R.id.lay_privacy:
                startActivity(new Intent(activity, PrivacyActivity.class));
                break;
            case R.id.lay_share:

                // The link is built from the running package name so it points to this app's own
                // store listing.
                String referralLink ="Click this link to view my location : (https://play.google.com/store/apps/details?id=" +
                        getActivity().getPackageName() + ")";
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,referralLink);
                // This code must match the check in onActivityResult for the post-share ad to run.
                int share_request_code=51;

                // Calling the fragment's startActivityForResult lets the chooser result reach this
                // fragment's onActivityResult.
                startActivityForResult(Intent.createChooser(shareIntent, "Invite Members"),share_request_code);

                break;
            case R.id.lay_termsofuse:
                startActivity(new Intent(activity, TermsActivity.class));
                break;

        }
    }

    @Override
    public void onDestroyView() {

        // Tears down the billing connection opened in init before the view goes away.
        billingManager.destroy();
        super.onDestroyView();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not examined, so the interstitial runs whether the user shared or backed
        // out of the chooser.
        if(requestCode==51){

            base_am_interstial_new.ShowInterstial(new InterstialListner() {
                @Override
                public void onAdInstallClick() {

                }

                @Override
                public void onAdCloseClick() {

                    // Closing the ad and a failed ad both lead to the location tab, so the user
                    // moves on either way.
                    activity.setselectedID(R.id.nav_location);

                }

                @Override
                public void onAdFailedClick() {
                    activity.setselectedID(R.id.nav_location);
                }
            });
        }

    }
    @Override
    public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases) {
        // Both conditions are needed: an OK response and at least one purchased item; any other
        // response, including a user cancel, falls through to "Payment failed".
        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK && hasPurchasedItem(purchases)) {
            // The flag is stored before acknowledgement so other screens see the unlock straight
            // away.
            tinyDB.putBoolean("purchased", true);
            billingManager.acknowledgement(responseCode, purchases);
            Toast.makeText(activity, "You are successfully Subscribed", Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(activity, "Payment failed", Toast.LENGTH_SHORT).show();

    }

    /**
     * Returns true at the first entry in PURCHASED state; a null list, null entries or only
     * pending purchases give false, e.g. [pending, purchased] gives true.
     */
    private static boolean hasPurchasedItem(List<Purchase> purchases) {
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
