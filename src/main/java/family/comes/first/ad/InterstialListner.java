package family.comes.first.ad;

/**
 * Outcome of an interstitial ad.
 */
public interface InterstialListner {
    void onAdInstallClick();

    void onAdCloseClick();

    void onAdFailedClick();
}
