/*
 * Stand-in for the interstitial ad services that the game shows between rounds (AppBrain, and an ad
 * unit by its id). No ad service can be reached here, so it shows no ad and logs that none was shown.
 */
package jalsaza.pack.thirtyone.ads;

import android.util.Log;

public final class InterstitialAds {
	private static final String TAG = "InterstitialAds";

	private InterstitialAds() {
	}

	public static void prepare(String unitId, int gameCount) {
		Log.i(TAG, "No ad prepared for unit '" + unitId + "' after game " + gameCount + ": stand-in");
	}

	public static void show() {
		Log.i(TAG, "No interstitial ad shown: stand-in");
	}
}
