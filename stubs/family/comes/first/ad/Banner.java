// Stand-in for the ad network's banner (host service, not rebuilt); only a test's call may make an ad fail; this never does.
package family.comes.first.ad;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Banner {
    public static void Admob(Context context, RelativeLayout container) {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(0xFFDDDDDD);
        ad.setTextColor(0xFF333333);
        container.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(ad, lp);
    }
}
