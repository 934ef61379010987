/*
 * Home fragment whose child and parent cards both open the same unlock dialog. When a rewarded ad
 * is fully watched, it opens a share chooser with an invite message built from the app's package
 * name. init first marks the circle navigation item selected in MainActivity, then loads a banner
 * and wires the cards.
 */
package family.comes.first.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import family.comes.first.R;
import family.comes.first.ad.Banner;
import family.comes.first.ad.Base_am_reward;
import family.comes.first.ad.RewardListner;

public class CircleFragment extends BaseFragment {

    private CardView layChild;
    private CardView layParent;
    Base_am_reward base_am_reward;

    @Override
    protected void init(View view) {
        // The ad object is built here from the activity stored by BaseFragment, so it exists only
        // after onCreateView has run init.
        base_am_reward = new Base_am_reward(activity);
        activity.setselectedID(R.id.nav_circle);
        initView(view);
    }

    private void initView(View view) {
        // The banner is placed into the layout's ad_container view.
        Banner.Admob(activity, view.findViewById(R.id.ad_container));
        layChild = view.findViewById(R.id.lay_child);
        layParent = view.findViewById(R.id.lay_parent);
        // Both cards open the same unlock dialog and share the same ad path.
        layChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdsDilog();
            }
        });
        layParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdsDilog();
            }
        });
    }

    /**
     * A fully watched ad leads to shareInvitee. An ad closed early or failing to load only shows a
     * toast.
     */
    private void showAdsDilog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_unlock);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btn_try = dialog.findViewById(R.id.btn_try);
        btn_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                base_am_reward.show(new RewardListner() {
                    @Override
                    public void onAdClosed(boolean isReward) {
                        if (isReward) {
                            shareInvitee();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(activity, "You should watch full Video Ads", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onAdFailed() {
                        Toast.makeText(activity, "Please check Internet connection and try after sometimes", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAdopened() {

                    }
                });
            }
        });
        dialog.show();

    }

    private void shareInvitee() {
        // The message includes the store page for whatever package name this app was built with.
        String share = "Click this link to view my location : (https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + ")";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, share);

        // createChooser always shows a picker titled "Invite Members" instead of sending straight
        // to a default app.
        startActivity(Intent.createChooser(intent, "Invite Members"));
    }

    @Override
    protected int layout() {
        return R.layout.layout_home;
    }

    @Override
    protected void setActionBar() {

    }
}
