// Stand-in for the ad network (host service, not rebuilt); only a test's own call makes it fail.
package family.comes.first.ad;

import android.content.Context;

public class Base_am_interstial_new {
    private static boolean failNext;

    public Base_am_interstial_new(Context context) {
    }

    public static void failNextLoad() {
        failNext = true;
    }

    public void ShowInterstial(InterstialListner listener) {
        if (failNext) {
            failNext = false;
            listener.onAdFailedClick();
        } else {
            listener.onAdCloseClick();
        }
    }
}
