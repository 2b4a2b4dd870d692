/* Stand-in for AdMob's reward (no ad server here): the app reads nothing from it. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
