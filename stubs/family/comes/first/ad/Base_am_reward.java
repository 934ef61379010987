// Stand-in for the ad network (host service, not rebuilt); only a test's own call makes it fail.
package family.comes.first.ad;

import android.content.Context;

public class Base_am_reward {
    private static boolean failNext;
    private static boolean closeEarly;

    public Base_am_reward(Context context) {
    }

    public static void failNextLoad() {
        failNext = true;
    }

    public static void closeNextEarly() {
        closeEarly = true;
    }

    public void show(RewardListner listener) {
        boolean fail = failNext;
        boolean early = closeEarly;
        failNext = false;
        closeEarly = false;
        if (fail) {
            listener.onAdFailed();
            return;
        }
        listener.onAdopened();
        listener.onAdClosed(!early);
    }
}
