// Stand-in for the Google mobile ads SDK's RewardItem: the reward of a rewarded video. A test feeds one
// (MobileAds.feed) to fill a rewarded load.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
