package family.comes.first.ad;

/**
 * Outcome of a rewarded ad; onAdClosed gets true only after a full watch.
 */
public interface RewardListner {
    void onAdClosed(boolean isReward);

    void onAdFailed();

    void onAdopened();
}
